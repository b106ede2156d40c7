package com.lanrano.inapp;

import com.android.billingclient.api.Purchase;

import java.util.Date;

/**
 * Runs once connected: reports the purchases the store holds, of subscriptions when subs is set
 * and of one-time products when inApp is set, so a purchase made earlier unlocks again.
 */
public final class ToggleClickListener implements ResultCallback {

  public final InAppPlay play;

  public final boolean subs;

  public final boolean inApp;

  public ToggleClickListener(InAppPlay play, boolean subs, boolean inApp) {

    this.play = play;
    this.subs = subs;
    this.inApp = inApp;
  }

  @Override
  public void onResult(boolean success) {

    // A failed connection reports nothing.
    if (!success) {

      return;
    }

    // Subscriptions are reported before one-time products.
    if (this.subs) {

      report("subs");
    }

    if (this.inApp) {

      report("inapp");
    }
  }

  private void report(String productType) {

    // "subs" and "inapp" are Play Billing's product types.
    for (Object value : this.play.billingClient.queryPurchases(productType)) {

      Purchase purchase = (Purchase) value;

      // 1 is PURCHASED; a pending purchase unlocks nothing yet.
      if (purchase.getPurchaseState() == 1) {

        PurchaseRecord record = new PurchaseRecord(purchase.getOrderId(), purchase.getProducts().get(0),
          purchase.getPurchaseState(), new Date(purchase.getPurchaseTime()), purchase);

        // These records are posted with 1, where onPurchasesUpdated uses 0.
        this.play.handler.post(new PurchaseRecordTask(this.play, record, 1));
      }
    }
  }
}
