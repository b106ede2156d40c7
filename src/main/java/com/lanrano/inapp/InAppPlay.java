package com.lanrano.inapp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import billing.BillingResponse;
import billing.PlayBillingClient;
import billing.PurchasesListener;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The Google Play store client. Every request first waits for the connection, and every answer
 * reaches listener (a BillingCallback whose payload is the PurchaseManager) on the main thread.
 */
public final class InAppPlay implements PurchasesListener {

  public final Handler handler;

  public final Object listener;

  public final PlayBillingClient billingClient;

  // The offer whose purchase flow is open; null when none is.
  public ProductOffer pendingOffer;

  // Set once the first connection has been set up.
  public boolean ready;

  public InAppPlay(Activity activity, BillingCallback listener) {

    // Every answer is posted through this handler, so it reaches the main thread.
    this.handler = new Handler(Looper.getMainLooper());
    this.listener = listener;
    // The application context keeps the client from holding the activity.
    this.billingClient = new PlayBillingClient(activity.getApplicationContext(), this);
  }

  /**
   * Connects, checks that subscriptions are supported and reports the purchases on record.
   */
  public void connect() {

    runWhenConnected(new BillingCallback(1, this, null));
  }

  /**
   * Calls task at once while connected; otherwise connects first and tells task whether that
   * worked.
   */
  public void runWhenConnected(ResultCallback task) {

    // While connected, task runs at once on the caller's thread.
    if (this.billingClient.isConnected()) {

      task.onResult(true);

    } else {

      this.billingClient.startConnection(new BillingCallback(2, this, task));
    }
  }

  public void queryProducts(ArrayList products) {

    runWhenConnected(new ProductDetailsQuery(this, products));
  }

  public void purchase(Activity activity, ProductOffer offer) {

    // The listener's owner must be a PurchaseState, or this cast throws.
    PurchaseState state = (PurchaseState) ((BillingCallback) this.listener).owner;

    // One purchase at a time: a second tap while the first is open does nothing.
    if (state.busy) {

      return;
    }

    // Both flags are set before connecting, so a tap during the connection is refused as well.
    state.busy = true;
    state.waiting = true;

    runWhenConnected(new BillingFlowLauncher(this, offer, activity));
  }

  /**
   * The end of a launched purchase flow. Each completed purchase is reported with its record,
   * and a one-time product is consumed so that it can be bought again. A flow that ended without
   * one reports the pending offer's product with no record.
   */
  @Override
  public void onPurchasesUpdated(BillingResponse result, List purchases) {

    ProductOffer offer = this.pendingOffer;
    // The offer is cleared first, so a later answer is not tied to it.
    this.pendingOffer = null;

    // A response code other than 0 (OK), or no purchase list, reports failure for the offer. The
    // offer is null when none was pending.
    if (result.responseCode != 0 || purchases == null) {

      this.handler.post(new ResultDispatchTask(1, this, offer));
      return;
    }

    boolean reported = false;

    for (Object value : purchases) {

      Purchase purchase = (Purchase) value;

      // 1 is PURCHASED; a pending purchase unlocks nothing yet.
      if (purchase.getPurchaseState() != 1) {

        continue;
      }

      // Only the purchase's first product is reported.
      PurchaseRecord record = new PurchaseRecord(purchase.getOrderId(), purchase.getProducts().get(0),
        purchase.getPurchaseState(), new Date(purchase.getPurchaseTime()), purchase);

      this.handler.post(new PurchaseRecordTask(this, record, 0));
      reported = true;

      // An offer without an offerToken is a one-time product, which is consumed here.
      if (offer != null && offer.offerToken == null) {

        runWhenConnected(new BillingCallback(0, this, purchase));
      }
    }

    // When every purchase was still pending, the flow is reported as failed.
    if (!reported) {

      this.handler.post(new PurchaseFailureTask(this, 0));
    }
  }
}
