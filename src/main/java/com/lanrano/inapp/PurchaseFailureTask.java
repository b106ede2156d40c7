/*
 * Tells the owner's listener, cast to BillingCallback, that a purchase ended with no record and no
 * product id; every kind makes the same onPurchaseFinished(null, null) call.
 */
package com.lanrano.inapp;

public final class PurchaseFailureTask implements Runnable {

  public final int kind;

  public final InAppPlay play;

  public PurchaseFailureTask(InAppPlay play, int kind) {

    this.kind = kind;
    this.play = play;
  }

  @Override
  public final void run() {

    switch (this.kind) {

      case 0: {

        BillingCallback purchaseListener = (BillingCallback)
          this.play.listener;

        purchaseListener.onPurchaseFinished(null, null);

        break;
      }
      default: {

        BillingCallback purchaseListener = (BillingCallback)
          this.play.listener;

        purchaseListener.onPurchaseFinished(null, null);
      }
    }
  }
}
