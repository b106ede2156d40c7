package app.ads;

import com.lanrano.ads.Admob;

/**
 * Only the first of b (message 3) or h (message 4) posts anything; later calls are ignored until
 * clearAd resets adLoaded.
 */
public final class AdmobLoadListener extends l0.b_2 {
    public final Admob admob;

    public AdmobLoadListener(Admob admob) {
        this.admob = admob;
    }

    @Override
    public final void b(l0.j_2 error) {
        Admob admob = this.admob;
        if (admob.adLoaded) return;
        admob.adLoaded = true;
        admob.handler.sendEmptyMessage(3);
    }

    @Override
    public final void h() {
        Admob admob = this.admob;
        if (admob.adLoaded) return;
        admob.adLoaded = true;
        admob.handler.sendEmptyMessage(4);
    }
}
