/*
 * Runs one of several unrelated jobs as a Callable, picked by kind. Kind 0 wraps a JavaScript
 * reply proxy in a holder. Kind 1 probes the billing service for its highest accepted API levels,
 * sets the client's capability flags and reports success or failure to the SetupTask. Kind 2
 * fetches view signals, kind 3 builds an ad result for a container's package, and any other kind
 * extracts data from a content Uri. Each case casts the payload without checking, so a payload of
 * the wrong type throws ClassCastException. Kind 1 reads the client's state and service under its
 * lock, then writes the level flags on the client.
 */
package app.compat;

import billing.BillingConnection;
import billing.ErrorUtils;
import billing.ResponseResult;
import billing.Results;
import billing.SetupTask;

import ads.AdContainer;
import ads.ServiceRegistry;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.internal.ads.h5;
import com.google.android.gms.internal.ads.i5;
import com.google.android.gms.internal.ads.j5;
import com.google.android.gms.internal.ads.q4;
import com.google.android.gms.internal.ads.r4;
import com.google.android.gms.internal.play_billing.E0_2;
import com.google.android.gms.internal.play_billing.G0_2;
import com.google.android.gms.internal.play_billing.W0_2;
import com.google.android.gms.internal.play_billing.X_2;
import com.google.android.gms.internal.play_billing.Y0;
import com.google.android.gms.internal.play_billing.Z0_2;
import com.google.android.gms.internal.play_billing.c;
import com.google.android.gms.internal.play_billing.n;
import com.google.android.gms.internal.play_billing.zzie;

import java.util.concurrent.Callable;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;

import content.ContentResolverClient;
import content.ContentUriExtractor;
import ipc.BinderProxy;

public final class ReplyProxyTask implements Callable {
    /**
     * Picks the case in call(); any value other than 0 to 3 falls to the Uri case.
     */
    public final int kind;
    public final Object payload;

    public ReplyProxyTask(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0: {
                JsReplyProxyBoundaryInterface replyProxy = (JsReplyProxyBoundaryInterface) this.payload;
                ReplyProxyHolder holder = new ReplyProxyHolder();
                holder.proxy = replyProxy;
                // Case 0 only wraps the proxy in a new holder and leaves the proxy itself
                // untouched.
                return holder;
            }
            case 1: {
                SetupTask purchaseContext = (SetupTask) this.payload;
                // The client's lock guards connectionState and service, and both are read only
                // inside it below.
                BillingConnection billingClient = (BillingConnection) purchaseContext.client;
                boolean wasConnecting;
                synchronized (billingClient.lock) {
                    // State 3 ends the task at once, returning null without delivering any result
                    // to the SetupTask.
                    if (billingClient.connectionState == 3) {
                        return null;
                    }
                    // wasConnecting records whether the state was 1. It later picks which setup
                    // event is logged and is passed to getAttemptNumber and to every reportFailure
                    // call.
                    wasConnecting = billingClient.connectionState == 1;
                }
                Bundle subsBundle;
                if (!TextUtils.isEmpty(null)) {
                    subsBundle = new Bundle();
                    subsBundle.putString("accountName", null);
                    n.b(subsBundle, billingClient.libraryVersion, billingClient.sessionId, billingClient.extraParams);
                } else {
                    subsBundle = null;
                }

                // result holds the service's latest answer, where 0 means the level asked for was
                // accepted. responseCode gathers the reason that is reported if setup fails.
                int result = 3;
                zzie responseCode = zzie.REASON_UNSPECIFIED;
                c billingService = null;
                // The service is read once under the lock, so every probe below talks to the same
                // binder even if another thread replaces the field.
                synchronized (billingClient.lock) {
                    billingService = billingClient.service;
                }
                // Without a service, the client drops to state 0, the failure is logged as a reset
                // to null and the disconnected result is delivered; no probe runs.
                if (billingService == null) {
                    billingClient.setConnectionState(0);
                    responseCode = zzie.SERVICE_RESET_TO_NULL;
                    ResponseResult billingResult = Results.disconnected;
                    billingClient.logFailure(billingResult, responseCode);
                    purchaseContext.deliverResult(billingResult);
                } else {
                    billingClient = (BillingConnection) purchaseContext.client;
                    String packageName = billingClient.context.getPackageName();

                    // Probe the highest supported billing API level, first for subscriptions, then for in-app items.
                    try {
                        // Subscription levels are tried from 25 downward, and the first level
                        // answered with 0 is kept. E.g. nonzero answers at 25 and 24 and 0 at 23
                        // stop the loop with i at 23.
                        int i = 25;

                        while (true) {
                            boolean belowMinimum = i < 3;

                            if (belowMinimum) {
                                // No level from 3 up was accepted, so i becomes 0, which makes
                                // subscriptions unsupported below.
                                i = 0;
                                break;
                            }

                            // Without a bundle the query is a raw binder transaction with code 1
                            // that writes the level, the package name and "subs" in that order.
                            // The reply's first int is the answer, and the reply is recycled.
                            if (subsBundle == null) {
                                BinderProxy proxy = (com.google.android.gms.internal.play_billing.a_2) billingService;
                                Parcel parcel = proxy.obtainData();
                                parcel.writeInt(i);
                                parcel.writeString(packageName);
                                parcel.writeString("subs");
                                Parcel parcelResult = proxy.transact(parcel, 1);
                                result = parcelResult.readInt();
                                parcelResult.recycle();
                            } else {
                                result = ((com.google.android.gms.internal.play_billing.a_2) billingService).f3(i, packageName, "subs", subsBundle);
                            }

                            if (result == 0) {
                                n.h("BillingClient", "highestLevelSupportedForSubs: " + i);
                                break;
                            }

                            i--;
                        }

                        int finalLevel = 3;
                        // Subscriptions count as supported only when some level of 3 or more was
                        // accepted.
                        billingClient.subscriptionsSupported = i >= finalLevel;

                        if (i < finalLevel) {
                            responseCode = zzie.SUBSCRIPTIONS_NOT_SUPPORTED;
                            n.h("BillingClient", "In-app billing API does not support subscription on this device.");
                        }

                        // The in-app probe restarts at 25. The do-while repeats only through
                        // continue, one level lower each time, and leaves through the break after
                        // the flags are set.
                        i = 25;

                        do {
                            if (i >= 3) {
                                if (subsBundle == null) {
                                    BinderProxy proxy = (com.google.android.gms.internal.play_billing.a_2) billingService;
                                    Parcel parcel2 = proxy.obtainData();
                                    parcel2.writeInt(i);
                                    parcel2.writeString(packageName);
                                    parcel2.writeString("inapp");
                                    Parcel parcelResult3 = proxy.transact(parcel2, 1);
                                    result = parcelResult3.readInt();
                                    parcelResult3.recycle();
                                } else {
                                    result = ((com.google.android.gms.internal.play_billing.a_2) billingService).f3(i, packageName, "inapp", subsBundle);
                                }

                                // A refused level steps down and probes again; once i is below 3
                                // the probe is skipped.
                                if (result != 0) {
                                    i--;
                                    continue;
                                }

                                // Only an accepted level is written to the client.
                                billingClient.inAppApiLevel = i;
                                n.h("BillingClient", "mHighestLevelSupportedForInApp: " + i);
                            }

                            // i now holds the level just accepted or, when every level was
                            // refused, the level the client already held.
                            i = billingClient.inAppApiLevel;
                            billingClient.inAppApiLevel = i;
                            int finalLevel2 = 26;
                            // Each capability flag is set when the level reaches its threshold.
                            // E.g. a level of 20 sets the flags for 20, 19, 17, 16, 15, 14, 9 and
                            // 6 and clears those for 21, 24 and 26.
                            billingClient.level26Supported = i >= finalLevel2;
                            billingClient.level24Supported = i >= 24;
                            finalLevel = 21;
                            billingClient.level21Supported = i >= finalLevel;
                            finalLevel = 20;
                            billingClient.level20Supported = i >= finalLevel;
                            finalLevel = 19;
                            billingClient.level19Supported = i >= finalLevel;
                            finalLevel = 17;
                            billingClient.level17Supported = i >= finalLevel;
                            finalLevel = 16;
                            billingClient.level16Supported = i >= finalLevel;
                            finalLevel = 15;
                            billingClient.level15Supported = i >= finalLevel;
                            finalLevel = 14;
                            billingClient.level14Supported = i >= finalLevel;
                            finalLevel = 9;
                            billingClient.level9Supported = i >= finalLevel;
                            finalLevel = 6;
                            billingClient.level6Supported = i >= finalLevel;

                            // This reason replaces any subscription reason set earlier.
                            if (i < 3) {
                                responseCode = zzie.ONE_TIME_PRODUCT_NOT_SUPPORTED;
                                n.i("BillingClient", "In-app billing API version 3 is not supported on this device.");
                            }

                            int resultCode = result;
                            // handleSetupResult receives the last in-app answer, whether it was
                            // accepted or refused.
                            BillingConnection.handleSetupResult(billingClient, resultCode);
                            break;
                        } while (true);

                    } catch (Exception exception) {
                        // Any exception thrown by a probe or a flag step ends setup here.
                        n.j("BillingClient", "Exception while checking if billing is supported; try to reconnect", exception);
                        // DeadObjectException is a subclass of RemoteException, so it must be
                        // tested first; in the reverse order a dead service would be reported as a
                        // plain remote exception.
                        boolean deadObject = exception instanceof DeadObjectException;
                        zzie reason = deadObject
                                ? zzie.IS_BILLING_SUPPORTED_DEAD_OBJECT_EXCEPTION
                                : exception instanceof RemoteException
                                ? zzie.IS_BILLING_SUPPORTED_REMOTE_EXCEPTION
                                : exception instanceof SecurityException
                                ? zzie.IS_BILLING_SUPPORTED_SECURITY_EXCEPTION
                                : zzie.IS_BILLING_SUPPORTED_SERVICE_CALL_EXCEPTION;

                        // Only the generic service-call reason carries a text description of the
                        // exception.
                        String errorDetails = reason.equals(zzie.IS_BILLING_SUPPORTED_SERVICE_CALL_EXCEPTION)
                                ? ErrorUtils.describe(exception)
                                : null;

                        ((BillingConnection) purchaseContext.client).setConnectionState(0);
                        // A dead service yields the disconnected result and every other exception
                        // a service error. The state has already been reset to 0 before the
                        // failure is reported and delivered.
                        purchaseContext.reportFailure(deadObject ? Results.disconnected : Results.serviceError, reason, errorDetails, wasConnecting);
                        purchaseContext.deliverResult(deadObject ? Results.disconnected : Results.serviceError);
                        return null;
                    }
                    // A nonzero final answer means the last in-app level probed was refused, so
                    // setup fails as billing unavailable with the reason gathered above.
                    if (result != 0) {
                        ResponseResult billingResult2 = Results.billingUnavailable;
                        purchaseContext.reportFailure(billingResult2, responseCode, null, wasConnecting);
                        purchaseContext.deliverResult(billingResult2);
                    } else {
                        try {
                            // The attempt number, when known, is attached to whichever of the two
                            // setup events is built below.
                            Long acknowledgeTryNumber = purchaseContext.getAttemptNumber(wasConnecting);
                            if (wasConnecting) {
                                X_2 builder2 = E0_2.t();
                                builder2.c();
                                E0_2.s((E0_2) builder2.d, 6);
                                Y0 builder4 = Z0_2.r();
                                builder4.d(false);
                                builder4.e();
                                if (acknowledgeTryNumber != null) {
                                    long longValue = acknowledgeTryNumber.longValue();
                                    builder4.c();
                                    Z0_2.p((Z0_2) builder4.d, longValue);
                                }
                                billingClient = (BillingConnection) purchaseContext.client;
                                builder2.c();
                                E0_2.r((E0_2) builder2.d, (Z0_2) builder4.a());
                                billingClient.logSetupEvent((E0_2) builder2.a());
                            } else {
                                X_2 builder22 = W0_2.p();
                                X_2 builder32 = G0_2.s();
                                builder32.c();
                                G0_2.r((G0_2) builder32.d, 0);
                                builder22.c();
                                W0_2.n((W0_2) builder22.d, (G0_2) builder32.a());
                                if (acknowledgeTryNumber != null) {
                                    long longValue = acknowledgeTryNumber.longValue();
                                    builder22.c();
                                    W0_2.o((W0_2) builder22.d, longValue);
                                }
                                ((BillingConnection) purchaseContext.client).logger.log((W0_2) builder22.a());
                            }
                        } catch (Throwable throwable) {
                            // A logging failure is only logged, so the success result below is
                            // still delivered.
                            n.j("BillingClient", "Unable to log.", throwable);
                        }
                        purchaseContext.deliverResult(Results.success);
                    }
                }
                return null;
            }
            case 2: {
                com.google.android.gms.ads.nonagon.signalgeneration.a_2 adsWebViewAdapter = (com.google.android.gms.ads.nonagon.signalgeneration.a_2) this.payload;
                // Case 2 returns the adapter's view signals as the task result.
                return adsWebViewAdapter.getViewSignals();
            }
            case 3: {
                AdContainer adContainerClient = (AdContainer) this.payload;
                // Case 3 builds its result only from the container's package name and context.
                String packageName2 = adContainerClient.info.packageName;
                Context context = adContainerClient.context;
                h5 adInfoClient = new h5();
                adInfoClient.d = packageName2;
                adInfoClient.c = false;
                q4 adIdClient = q4.x();
                adInfoClient.f = adIdClient;
                int version = r4.zza;
                i5 adInfo = i5.u(context, adInfoClient);
                return new j5(adInfo);
            }
            default: {
                ContentUriExtractor contentUriExtractor;
                ContentResolverClient contentResolverClient = ContentUriExtractor.resolverClient;
                contentUriExtractor = ServiceRegistry.instance.uriExtractor;
                Uri imageUri = (Uri) this.payload;
                // Every kind outside 0 to 3 treats the payload as a Uri and returns what
                // ContentUriExtractor.extract gives for it.
                return ContentUriExtractor.extract(imageUri);
            }
        }
    }
}
