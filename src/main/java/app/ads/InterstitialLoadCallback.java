/*
 * Receives the result of an interstitial load for one AdmobInt. A failure reports
 * notifyState(false). A success stores the loaded ad and wires an AdCallbackAdapter of type 0 so
 * show events come back as progress messages, then reports notifyState(true).
 */
package app.ads;

import android.os.RemoteException;

import com.lanrano.ads.AdmobInt;
import com.google.android.gms.internal.ads.oa;

import ads.client.L_2;
import ads.client.t_2;

public final class InterstitialLoadCallback extends E0.b_2 {
    public final AdmobInt ad;

    public InterstitialLoadCallback(AdmobInt ad) {
        this.ad = ad;
    }

    @Override
    public final void b(l0.j_2 error) {
        this.ad.notifyState(false);
    }

    @Override
    public final void d(Object result) {
        // The result is expected to be this interstitial class; any other type throws
        // ClassCastException before state is reported.
        oa interstitial = (oa) (w0.a_2) result;
        AdmobInt admobInt = this.ad;
        admobInt.interstitialAd = interstitial;

        AdCallbackAdapter callback = new AdCallbackAdapter(this, 0);

        try {
            L_2 inner = interstitial.c;
            // With no inner callback object, no show events are wired, but the load is still
            // reported as successful.
            if (inner != null) {
                inner.s2(new t_2(callback));
            }
        } catch (RemoteException ex) {
            // A failed registration is only logged, so the load still counts as successful below.
            v0.i_2.k(ex, "#007 Could not call remote method.");
        }

        // Reported last, so the stored ad and its callback exist before the manager reacts.
        this.ad.notifyState(true);
    }
}
