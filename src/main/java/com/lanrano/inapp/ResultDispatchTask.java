/*
 * Delivers a billing outcome when run from the owner's handler, with n choosing how o and v are
 * cast and which listener method is called.
 */
package com.lanrano.inapp;

import billing.BillingResponse;

import java.util.ArrayList;

public final class ResultDispatchTask implements Runnable {

  /**
   * 1: o is an InAppPlay and v a ProductOffer; 0: o is a ProductDetailsQuery and v the offer list;
   * any other value: o is a BillingCallback and v a BillingResponse.
   */
  public final int n;
  public final Object o;
  public final Object v;

  public ResultDispatchTask(int n, Object o, Object v) {

    this.n = n;
    this.o = o;
    this.v = v;
  }

  @Override
  public final void run() {

    switch (this.n) {

      case 1: {

        InAppPlay playListener = (InAppPlay) this.o;
        ProductOffer product = (ProductOffer) this.v;
        BillingCallback billingListener = (BillingCallback) playListener.listener;
        // A null product reports a null product id.
        billingListener.onPurchaseFinished(null, product != null ? product.productId : null);

        break;
      }
      case 0: {

        ProductDetailsQuery bodyDetailsResponseListener = (ProductDetailsQuery) this.o;
        BillingCallback billingListener = (BillingCallback)
          bodyDetailsResponseListener.play.listener;

        billingListener.onProductsLoaded((ArrayList) this.v);

        break;
      }
      default: {

        BillingCallback sip = (BillingCallback) this.o;

        BillingResponse billingResult = (BillingResponse) this.v;
        int responseCode = billingResult.responseCode;

        // Code 0 maps to onResult(true) on the callback's payload; any other code, e.g. 1, maps to
        // onResult(false).
        if (responseCode == 0) {

          ResultCallback listener = (ResultCallback) sip.payload;
          listener.onResult(true);

        } else {

          ResultCallback listener = (ResultCallback) sip.payload;
          listener.onResult(false);
        }
      }
    }
  }
}
