package com.lanrano.inapp;

import billing.PurchaseManager;

/**
 * Posted once the store connection is set up: subscriptions are offered only when the connection
 * succeeded and the store supports them.
 */
public final class ResultNotifier implements Runnable {

  public final BillingCallback callback;

  public final boolean success;

  public final boolean subsOk;

  public ResultNotifier(BillingCallback callback, boolean success, boolean subsOk) {

    this.callback = callback;
    this.success = success;
    this.subsOk = subsOk;
  }

  @Override
  public final void run() {

    // The callback's owner must be the InAppPlay, and its listener's payload a PurchaseManager.
    InAppPlay play = (InAppPlay) this.callback.owner;
    // available is false when the connection failed or subscriptions are unsupported. Each run
    // overwrites it.
    BillingCallback purchaseManagerListener = (BillingCallback) play.listener;

    ((PurchaseManager) purchaseManagerListener.payload).available = this.success && this.subsOk;
  }
}
