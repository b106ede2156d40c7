/*
 * Reports a purchase that did not go through the billing flow: every kind calls the listener's
 * onPurchaseFinished with a null record and the launcher's product id, which BillingCallback
 * forwards to its PurchaseManager after clearing the busy and waiting flags.
 */
package com.lanrano.inapp;

public final class PurchaseRetryTask implements Runnable {

  /**
   * Set by BillingFlowLauncher: 0 when the offer has no ProductInfo, 1 when launchBillingFlow
   * returns a nonzero code, 2 when the prior step failed.
   */
  public final int kind;
  public final BillingFlowLauncher launcher;

  public PurchaseRetryTask(BillingFlowLauncher launcher, int kind) {

    this.kind = kind;
    this.launcher = launcher;
  }

  @Override
  public final void run() {

    switch (this.kind) {

      case 0: {

        BillingFlowLauncher billingFlowLauncher = this.launcher;
        BillingCallback purchaseManagerListener = (BillingCallback)
          billingFlowLauncher.play.listener;

        purchaseManagerListener.onPurchaseFinished(
          null, billingFlowLauncher.offer.productId);

        break;
      }
      case 1: {

        BillingFlowLauncher billingFlowLauncher = this.launcher;
        BillingCallback purchaseManagerListener = (BillingCallback)
          billingFlowLauncher.play.listener;

        purchaseManagerListener.onPurchaseFinished(
          null, billingFlowLauncher.offer.productId);

        break;
      }
      default: {

        BillingFlowLauncher billingFlowLauncher = this.launcher;
        BillingCallback purchaseManagerListener = (BillingCallback)
                billingFlowLauncher.play.listener;

        purchaseManagerListener.onPurchaseFinished(
          null, billingFlowLauncher.offer.productId);
      }
    }
  }
}
