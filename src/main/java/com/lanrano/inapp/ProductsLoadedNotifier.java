/*
 * Reports failed product loading by calling onProductsLoaded(null) on the listener of the
 * ProductDetailsQuery held in o.
 */
package com.lanrano.inapp;

public final class ProductsLoadedNotifier implements Runnable {

  /**
   * 0 when the query could not start, 1 when the details response was not OK; both values make the
   * same call.
   */
  public final int n;

  public final Object o;

  public ProductsLoadedNotifier(int n, Object o) {

    this.n = n;
    this.o = o;
  }

  @Override
  public final void run() {

    switch (this.n) {

      case 0: {

        ProductDetailsQuery bodyDetailsResponseListener = (ProductDetailsQuery) this.o;
        BillingCallback purchaseManagerListener = (BillingCallback)
          bodyDetailsResponseListener.play.listener;

        purchaseManagerListener.onProductsLoaded(null);

        break;
      }
      default: {

        ProductDetailsQuery bodyDetailsResponseListener = (ProductDetailsQuery) this.o;
        BillingCallback purchaseManagerListener = (BillingCallback)
          bodyDetailsResponseListener.play.listener;

        purchaseManagerListener.onProductsLoaded(null);
      }
    }
  }
}
