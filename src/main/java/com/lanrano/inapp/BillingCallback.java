/*
 * Routes billing events according to the kind given at construction. Billing results go to the
 * owner's handler as a ResultDispatchTask, purchase and product events go to the PurchaseManager
 * held as payload, and onResult either consumes a finished Purchase (kind 0) or checks and logs
 * subscription support, then posts a ResultNotifier, marks the owner ready and queues a
 * ToggleClickListener through runWhenConnected.
 */
package com.lanrano.inapp;

import billing.BillingResponse;
import billing.LoggerHelper;
import billing.PlayBillingClient;
import billing.UnitsRow;
import billingconsume.ConsumeRequest;
import billing.PurchaseManager;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.B0_2;
import com.google.android.gms.internal.play_billing.C0;
import com.google.android.gms.internal.play_billing.E0_2;
import com.google.android.gms.internal.play_billing.F0;
import com.google.android.gms.internal.play_billing.G0_2;
import com.google.android.gms.internal.play_billing.N0_2;
import com.google.android.gms.internal.play_billing.X_2;
import com.google.android.gms.internal.play_billing.zzie;
import com.google.android.gms.internal.play_billing.zzil;

import java.util.ArrayList;

public final class BillingCallback implements ResultCallback {

  /**
   * Selects the onResult branch: 0 consumes a purchase, and any other value runs the
   * subscription-support check.
   */
  public final int kind;

  /**
   * Cast to InAppPlay in onBillingResult and onResult but to PurchaseState in onPurchaseFinished,
   * so the object passed here decides which methods can run without a ClassCastException.
   */
  public final Object owner;

  /**
   * Cast to Purchase for kind 0, to PurchaseManager for purchase and product events, and to
   * ResultCallback when ResultDispatchTask handles a billing result.
   */
  public final Object payload;

  public BillingCallback(int kind, Object owner, Object payload) {

    this.kind = kind;
    this.owner = owner;
    this.payload = payload;
  }

  public void onIdle() {
  }

  public void onBillingResult(BillingResponse billingResult) {

    InAppPlay play = (InAppPlay)this.owner;

    // Handling is deferred to the handler; ResultDispatchTask kind 2 later turns response code 0
    // into onResult(true) on the payload and any other code into onResult(false).
    play.handler.post(new ResultDispatchTask(2, this, billingResult));
  }

  public void onPurchaseFinished(PurchaseRecord record, String productId) {

    PurchaseState ps = (PurchaseState)this.owner;

    // Both flags are cleared before the manager is called, so they stay false even if
    // purchaseFinished throws; record and productId may be null, as the failure tasks pass.
    ps.busy = false;
    ps.waiting = false;

    PurchaseManager ph = (PurchaseManager)this.payload;
    ph.purchaseFinished(record, productId);
  }

  public void onProductsLoaded(ArrayList offers) {

    // offers is null when loading failed, as ProductsLoadedNotifier sends, and otherwise the
    // possibly empty ProductOffer list built by ProductDetailsQuery.
    PurchaseManager ph = (PurchaseManager)this.payload;
    ph.productsLoaded(offers);
  }


  @Override
  public void onResult(boolean success) {

    switch (this.kind) {

      case 0: {

        Purchase purchase = (Purchase)this.payload;
        InAppPlay play = (InAppPlay)this.owner;

        if (success) {

          PlayBillingClient billingClient = play.billingClient;

          String purchaseToken = purchase.getPurchaseToken();
          // A purchase without a token throws before any consume request is built; when success is
          // false nothing is consumed.
          if (purchaseToken == null) {

            throw new IllegalArgumentException("Purchase token must be set");
          }

          ConsumeRequest consumeParams = new ConsumeRequest(2, false);
          consumeParams.token = purchaseToken;

          billingClient.consume(consumeParams, new com.google.android.gms.iid.a_2());
        }

        break;
      }
      default: {

        InAppPlay play = (InAppPlay)this.owner;

        // ok stays false unless success is true and the chosen result has response code 0.
        boolean ok = false;

        if (success) {

          PlayBillingClient billingClient = play.billingClient;

          // Check subscription support and log the outcome.
          BillingResponse result;

          // While disconnected, subscription support is not consulted; the result's code picks an
          // error log or a success log, and a Throwable from the success log is caught so the
          // notifier below is still posted.
          if (!billingClient.isConnected()) {

            result = UnitsRow.serviceDisconnected;

            if (result.responseCode != 0) {

              billingClient.logError(zzie.SERVICE_CONNECTION_NOT_READY, 5, result);

            } else {

              try {

                billingClient.logSuccess(LoggerHelper.successPayload(5, zzil.BROADCAST_ACTION_UNSPECIFIED));

              } catch (Throwable e) {

                com.google.android.gms.internal.play_billing.n.j("BillingClient", "Unable to log.", e);
              }
            }

          } else {

            result = billingClient.subscriptionsSupported ? UnitsRow.featureSupported : UnitsRow.featureNotSupported;

            zzie reason = zzie.SUBSCRIPTIONS_NOT_SUPPORTED;

            // While connected, a nonzero code sends a failure event carrying the code, debug
            // message and SUBSCRIPTIONS_NOT_SUPPORTED reason; code 0 sends a success event
            // instead.
            if (result.responseCode != 0) {

              C0 failure;

              try {

                B0_2 failureBuilder = C0.v();

                F0 resultBuilder = G0_2.s();
                int responseCode = result.responseCode;
                resultBuilder.c();
                G0_2.r((G0_2) resultBuilder.d, responseCode);
                String debugMessage = result.debugMessage;
                resultBuilder.c();
                G0_2.o((G0_2) resultBuilder.d, debugMessage);
                resultBuilder.d(reason);

                failureBuilder.d(resultBuilder);
                failureBuilder.f(5);

                X_2 detailsBuilder = N0_2.o();
                detailsBuilder.c();
                N0_2.n((N0_2) detailsBuilder.d, 2);
                N0_2 details = (N0_2) detailsBuilder.a();

                failureBuilder.c();
                C0.r((C0) failureBuilder.d, details);

                failure = (C0) failureBuilder.a();

              } catch (Exception e) {

                com.google.android.gms.internal.play_billing.n.j("BillingLogger",
                        "Unable to create logging payload", e);
                // For either event, an exception while building it leaves the event null, and the
                // log call still receives that null.
                failure = null;
              }

              billingClient.logFailure(failure);

            } else {

              E0_2 successEvent;

              try {

                X_2 successBuilder = E0_2.t();
                successBuilder.c();
                E0_2.s((E0_2) successBuilder.d, 5);

                X_2 detailsBuilder = N0_2.o();
                detailsBuilder.c();
                N0_2.n((N0_2) detailsBuilder.d, 2);
                N0_2 details = (N0_2) detailsBuilder.a();

                successBuilder.c();
                E0_2.p((E0_2) successBuilder.d, details);

                successEvent = (E0_2) successBuilder.a();

              } catch (Exception e) {

                com.google.android.gms.internal.play_billing.n.j("BillingLogger",
                        "Unable to create logging payload", e);
                successEvent = null;
              }

              billingClient.logSuccess(successEvent);
            }
          }

          ok = result.responseCode == 0;
        }

        // These three steps run whether or not success is true, so ready is set even after a
        // failed check.
        play.handler.post(new ResultNotifier(this, success, ok));
        play.ready = true;
        play.runWhenConnected(new ToggleClickListener(play, true, false));
      }
    }
  }
}
