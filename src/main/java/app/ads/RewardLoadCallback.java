/*
 * Receives the result of a rewarded-ad load for one AdmobReward. A failure reports
 * notifyState(false). A success stores the ad and wires an AdCallbackAdapter of type 1 into it,
 * then reports notifyState(true).
 */
package app.ads;

import com.lanrano.ads.AdmobReward;
import com.google.android.gms.internal.ads.ad;

public final class RewardLoadCallback extends E0.b_2 {
    public final AdmobReward ad;

    public RewardLoadCallback(AdmobReward ad) {
        this.ad = ad;
    }

    @Override
    public final void b(l0.j_2 error) {
        this.ad.notifyState(false);
    }

    @Override
    public final void d(Object result) {
        // Any other result type throws ClassCastException before state is reported.
        ad loaded = (ad) result;
        AdmobReward admobReward = this.ad;
        admobReward.rewardedAd = loaded;

        AdCallbackAdapter callback = new AdCallbackAdapter(this, 1);
        // The show callback is installed before the load is reported, so the ad shows with it in
        // place.
        loaded.c.c = callback;

        this.ad.notifyState(true);
    }
}
