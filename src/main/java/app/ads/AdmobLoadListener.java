package app.ads;

import com.lanrano.ads.Admob;

/**
 * Only the first of b (message 3) or h (message 4) posts anything; later calls are ignored until
 * clearAd resets loadReported.
 */
public final class AdmobLoadListener extends l0.b_2 {
    public final Admob admob;

    public AdmobLoadListener(Admob admob) {
        this.admob = admob;
    }

    @Override
    public final void b(l0.j_2 error) {
        if (this.admob.loadReported) return;
        this.admob.loadReported = true;
        this.admob.handler.sendEmptyMessage(3);
    }

    @Override
    public final void h() {
        if (this.admob.loadReported) return;
        this.admob.loadReported = true;
        this.admob.handler.sendEmptyMessage(4);
    }
}
