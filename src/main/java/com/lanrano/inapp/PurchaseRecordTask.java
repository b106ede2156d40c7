package com.lanrano.inapp;

/**
 * Both kinds pass the record on, with its product id: 0 after a purchase flow, 1 for a purchase
 * found on record.
 */
public final class PurchaseRecordTask implements Runnable {

  public final int kind;

  public final InAppPlay play;
  public final PurchaseRecord record;

  public PurchaseRecordTask(InAppPlay play, PurchaseRecord record, int kind) {

    this.kind = kind;
    this.play = play;
    this.record = record;
  }

  @Override
  public final void run() {

    switch (this.kind) {

      case 0: {

        BillingCallback purchaseListener = (BillingCallback)
          this.play.listener;

        purchaseListener.onPurchaseFinished(this.record, (String)this.record.purchaseId);

        break;
      }
      default: {

        BillingCallback purchaseListener = (BillingCallback)
          this.play.listener;

        purchaseListener.onPurchaseFinished(this.record, (String)this.record.purchaseId);
      }
    }
  }
}
