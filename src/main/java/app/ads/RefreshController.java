/*
 * Banner container that cycles through a list of ad units, loading one at a time into a cached
 * host view and animating it in and out. start drives the flow: with no current ad, loadNextAd
 * picks the next non-null adapter, and loadAdapter creates its view and posts message 1 with it,
 * or message 3 on failure, to the main-thread handler. loadBanner then builds and requests the
 * banner inside the current host. showAd schedules message 2 after refreshDelay, adds the view and
 * posts the show animation, while hideAd animates it out. clearAd, pause and destroyAd undo these
 * steps, and setConsent restarts loading from the first adapter when consent changes.
 */
package app.ads;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.lanrano.ads.Admob;

import app.ads.manager.RefreshCallback;
import app.weather.handler.MessageHandler;
import app.weather.view.TaskRunner;
import app.weather.view.TypedAnimatorListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;

public abstract class RefreshController extends FrameLayout {
    /**
     * All of adapters, rootView and handler are null when enabled is false, and the public entry
     * points check enabled or adapters first.
     */
    public final AdapterInfo[] adapters;
    public final boolean enabled;
    public final MessageHandler handler;
    public final View rootView;
    public RefreshResult currentAd;
    public RefreshResult lastAdView;
    public boolean adAttached;
    public boolean adFailed;
    public boolean adLoading;
    public boolean adShown;
    public boolean adTimedOut;
    public HashMap adViewCache;
    /**
     * Index of the next adapter to try; loadNextAd leaves it just past the one it chose.
     */
    public int adIndex;
    public int lastHeight;
    /**
     * Delay in milliseconds before the refresh message 2; 0 or less schedules no refresh.
     */
    public long refreshDelay;
    public boolean consentSet;
    public boolean destroyed;
    public boolean exhausted;
    public boolean lastConsent;
    public boolean landscape;
    public boolean loadingNext;
    public boolean resumed;
    // Adapter whose load waits until the view is attached to a window; null = none pending
    public AdapterInfo pendingAdapter;
    public boolean animating;
    public boolean showAlpha;
    public boolean smartBanner;
    public boolean started;
    public boolean viewAdded;
    public boolean visible;

    /**
     * The reflection lookup runs once per process, and a missing method leaves monkeyMethod null.
     */
    public static boolean monkeyChecked;
    public static Method monkeyMethod;

    public RefreshController(Context context, AdapterInfo[] adapters) {
        super(context);
        this.adIndex = 0;
        // The controller is disabled when it has no adapters or when the app runs under the test
        // monkey.
        if (adapters.length > 0 && !isMonkey()) {
            this.enabled = true;
            Configuration config = getContext().getResources().getConfiguration();
            this.landscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
            this.rootView = ((Activity) context).findViewById(android.R.id.content);
            // The constructor needs a laid-out content view, because its width sizes smart
            // banners. Calling it too early throws.
            if (this.rootView.getWidth() == 0) {
                throw new RuntimeException("AdsManager was initialized with rootView.getWidth() == 0. Initialize AdsManager in a post() method.");
            }
            this.adapters = adapters;
            Looper looper = Looper.getMainLooper();
            // The handler gets this as its RefreshCallback, so a concrete subclass must implement
            // that interface or construction fails with ClassCastException.
            this.handler = new MessageHandler((RefreshCallback) this, looper);
        } else {
            this.enabled = false;
            this.rootView = null;
            this.adapters = null;
            this.handler = null;
        }
    }

    public static boolean isMonkey() {
        if (!monkeyChecked) {
            monkeyChecked = true;
            try {
                monkeyMethod = ActivityManager.class.getMethod("isUserAMonkey");
            } catch (Exception ex) {
            }
        }
        if (monkeyMethod == null) {
            return false;
        }
        try {
            // Any reflection failure counts as not a monkey.
            return (Boolean) monkeyMethod.invoke(null);
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Returns the usable content width in dp. On API 28+ it subtracts, per side, the larger of the
     * navigation-bar inset (API 30+ only) and the cutout safe inset. For example, 1080 px with a
     * right inset of 126 and density 3.0 gives (1080 - 126) / 3 = 318 dp.
     */
    private int getSmartBannerScreenWidth() {
        int width = this.rootView.getWidth();
        int apiLevel = Build.VERSION.SDK_INT;
        if (apiLevel >= 28) {
            WindowInsets insets = this.rootView.getRootWindowInsets();
            if (insets != null) {
                int leftInset = 0;
                int rightInset = 0;
                if (apiLevel >= 30) {
                    Insets navInsets = insets.getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars());
                    leftInset = navInsets.left;
                    rightInset = navInsets.right;
                }
                DisplayCutout displayCutout = insets.getDisplayCutout();
                if (displayCutout != null) {
                    leftInset = Math.max(leftInset, displayCutout.getSafeInsetLeft());
                    rightInset = Math.max(rightInset, displayCutout.getSafeInsetRight());
                }
                width -= (leftInset + rightInset);
            }
        }
        float density = getResources().getDisplayMetrics().density;
        return (int) (width / density);
    }

    /**
     * No-op hook.
     */
    public void setVisibilityCB(VisibilityCallback callback) {
    }

    private void setInitialState(View view) {
        // Alpha 0 in fade mode, INVISIBLE in slide mode; BannerRunnable makes the view visible
        // again.
        if (this.showAlpha) {
            view.setAlpha(0.0f);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Tears down the current banner but leaves its RefreshResult in adViewCache for reuse.
     * Resetting loadReported lets callbacks for the next load through again.
     */
    public final void clearAd() {
        // Nothing is torn down when there is no current ad, so this is safe to call repeatedly.
        RefreshResult current = this.currentAd;
        if (current == null) return;
        this.adLoading = false;
        if (current.adEnabled) {
            current.adEnabled = false;
            l0.i_2 adView = ((Admob) current).adView;
            if (adView != null) {
                adView.c();
            }
        }
        if (this.viewAdded) {
            this.viewAdded = false;
            removeView(this.currentAd);
        }
        Admob ad = (Admob) this.currentAd;
        l0.g_2 adView = ad.adView;
        if (adView != null) {
            try {
                // removeView failures are ignored so that the listener is still detached and the
                // banner view still released.
                ad.removeView(ad.adView);
            } catch (Exception ex) {
            }
            adView.setAdListener(null);
            adView.a();
            ad.adView = null;
        }
        ad.loadReported = false;
        this.currentAd = null;
        this.adShown = false;
    }

    /**
     * One instance per adapter is cached, so each ad unit loads into its own view. A missing
     * constructor, a failing constructor or a wrong type yields null.
     */
    public final RefreshResult createAdView(AdapterInfo adapter) {
        // The cache key is the AdapterInfo instance itself, since AdapterInfo does not override
        // equals. The adapter class needs a public (Context, AdapterInfo, Handler) constructor.
        if (adapter == null) return null;
        Class adClass = adapter.adapterClass;
        if (this.adViewCache == null) {
            this.adViewCache = new HashMap(this.adapters.length);
        }
        RefreshResult cached = (RefreshResult) this.adViewCache.get(adapter);
        if (cached != null) return cached;
        try {
            Constructor ctor = adClass.getConstructor(Context.class, AdapterInfo.class, Handler.class);
            Object instance = ctor.newInstance(getContext(), adapter, this.handler);
            if (!(instance instanceof RefreshResult)) return null;
            RefreshResult result = (RefreshResult) instance;
            this.adViewCache.put(adapter, result);
            return result;
        } catch (Exception ex) {
            return null;
        }
    }

    public final int getSmartBannerHeight() {
        // Returns 0 until a banner has been shown at least once, because lastAdView stays null
        // until then.
        if (this.lastAdView != null) {
            Context ctx = getContext();
            return Admob.getAdSize(ctx, getSmartBannerScreenWidth()).a(ctx);
        }
        return 0;
    }

    public void pause() {
        // The failure flags are cleared even when the controller was not started, so the next
        // start retries.
        this.adFailed = false;
        this.adTimedOut = false;
        this.exhausted = false;
        if (!this.started || !this.enabled) return;
        this.started = false;
        // Dropping message 2 cancels the pending refresh, so no new banner loads while paused.
        this.handler.removeMessages(2);
        if (!this.adShown) {
            return;
        }
        hideAd();
    }

    public final void loadNextAd() {
        // Re-entry is blocked while loadingNext stays set; this method sets it but never clears
        // it.
        if (this.loadingNext) return;
        AdapterInfo[] adapters = this.adapters;
        int count = adapters.length;
        // After the last adapter the index wraps to 0 and the controller stops as exhausted; a
        // later start tries from the first adapter again.
        if (this.adIndex >= count) {
            this.adIndex = 0;
            this.started = false;
            this.exhausted = true;
            return;
        }
        int index = this.adIndex;
        // Null entries are skipped and adIndex moves with each step. For example, [null, A, B]
        // from index 0 picks A and leaves adIndex at 2. If only nulls remain, nothing loads and
        // the next call reports exhaustion.
        while (index < count) {
            AdapterInfo adapter = adapters[index];
            index++;
            this.adIndex = index;
            if (adapter == null) continue;
            this.loadingNext = true;
            // A view that has never been attached cannot load yet, so the adapter is parked until
            // onAttachedToWindow.
            if (getWindowAttachCount() == 0) {
                this.pendingAdapter = adapter;
            } else {
                loadAdapter(adapter);
            }
            break;
        }
    }

    public final void loadAdapter(AdapterInfo adapter) {
        // After destroyAd nothing more is loaded.
        if (this.destroyed) return;
        // getClass throws NullPointerException on a null adapter.
        adapter.getClass();
        RefreshResult view = createAdView(adapter);
        if (view == null) {
            this.handler.sendEmptyMessage(3);
        } else if (RefreshResult.getOSVersion() >= 22) {
            this.handler.sendMessage(Message.obtain(null, 1, view));
        } else {
            this.handler.sendEmptyMessage(3);
        }
    }

    public int getRootViewHeight() {
        return this.rootView.getHeight();
    }

    public final void hideAd() {
        // Calls while already hidden return early, so the pause and the animation run once per
        // show.
        if (!this.visible) return;
        this.visible = false;
        // The hidden banner cannot take focus. The caller must ensure currentAd is non-null while
        // visible.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        RefreshResult ad = this.currentAd;
        if (ad.adEnabled) {
            ad.adEnabled = false;
            l0.i_2 adView = ((Admob) ad).adView;
            if (adView != null) {
                adView.c();
            }
        }
        ObjectAnimator animator;
        if (this.showAlpha) {
            animator = ObjectAnimator.ofFloat(ad, "alpha", ad.getAlpha(), 0.0f);
            animator.setDuration(300L);
        } else {
            // The slide ends one container height down, below the visible area.
            animator = ObjectAnimator.ofFloat(ad, "y", ad.getY(), getHeight());
            animator.setDuration(400L);
        }
        animator.setAutoCancel(true);
        // The listener receives this controller and the animated ad for the end of the hide.
        animator.addListener(new TypedAnimatorListener(4, this, ad));
        animator.start();
    }

    public final void showAd() {
        // The refresh is scheduled on every call, including when the ad is already visible.
        if (this.refreshDelay > 0L) {
            this.handler.sendEmptyMessageDelayed(2, this.refreshDelay);
        }
        if (this.visible) return;
        this.visible = true;
        setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
        // The view is added only once per current ad. It starts hidden so BannerRunnable can
        // animate it in.
        if (!this.viewAdded) {
            setInitialState(this.currentAd);
            this.viewAdded = true;
            addView(this.currentAd);
        }
        // Posting on the ad view runs the show later on the UI thread, after the view has been
        // added.
        this.currentAd.post(new BannerRunnable(this, 1));
    }

    public final void destroyAd() {
        if (!this.enabled) return;
        // Setting destroyed first makes any later loadAdapter call return at once.
        this.destroyed = true;
        if (this.resumed) {
            if (this.adShown) {
                RefreshResult ad = this.currentAd;
                if (ad != null && ad.adEnabled) {
                    ad.adEnabled = false;
                    l0.i_2 adView = ((Admob) ad).adView;
                    if (adView != null) {
                        adView.c();
                    }
                }
            }
            this.resumed = false;
        }
        clearAd();
        // Pending load, refresh and failure messages are dropped, and the cache is released, so
        // nothing touches the torn-down views.
        this.handler.removeMessages(2);
        this.handler.removeMessages(1);
        this.handler.removeMessages(3);
        this.adViewCache = null;
    }

    public final void setConsent(boolean consent, boolean force) {
        AdapterInfo[] adapters = this.adapters;
        if (adapters == null) return;
        // A change counts when forced or when consent differs from the last value. The very first
        // call also reloads because consentSet is still false.
        boolean changed = true;
        if (!force && this.lastConsent == consent) {
            changed = false;
        }
        this.lastConsent = consent;
        if (changed || !this.consentSet) {
            for (AdapterInfo adapter : adapters) {
                if (adapter != null) adapter.getClass();
            }
            // A shown ad is discarded and the rotation restarts from the first adapter, but
            // loading resumes only if the controller was started.
            if (this.adShown) {
                boolean wasStarted = this.started;
                clearAd();
                this.adIndex = 0;
                this.started = false;
                this.visible = false;
                if (wasStarted) {
                    this.consentSet = true;
                    start(this.refreshDelay);
                }
            } else if (this.started) {
                // consentSet is set before start, because start loads only once consent is known.
                this.consentSet = true;
                start(this.refreshDelay);
            }
        }
        this.consentSet = true;
    }

    public void start(long delay) {
        if (!this.enabled) return;
        // Repeating start with the same delay while an ad is shown changes nothing. A delay of -1
        // or less keeps the current refreshDelay.
        if (this.started && this.refreshDelay == delay && this.adShown) return;
        this.started = true;
        if (delay > -1L) {
            this.refreshDelay = delay;
        }
        this.handler.removeMessages(2);
        this.exhausted = false;
        this.adFailed = false;
        this.adTimedOut = false;
        if (this.lastAdView != null) {
            Configuration config = getContext().getResources().getConfiguration();
            boolean isLandscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
            // If the orientation changed while a banner was loading, that banner view is discarded
            // so that loadBanner can rebuild it for the new width.
            if (this.adLoading) {
                if (isLandscape != this.landscape) {
                    this.adShown = false;
                    this.adLoading = false;
                    Admob ad = (Admob) this.currentAd;
                    l0.g_2 adView = ad.adView;
                    if (adView != null) {
                        try {
                            ad.removeView(ad.adView);
                        } catch (Exception ex) {
                        }
                        adView.setAdListener(null);
                        adView.a();
                        ad.adView = null;
                    }
                    ad.loadReported = false;
                }
            }
            this.landscape = isLandscape;
        }
        // With an ad shown, start only re-shows it. Otherwise it loads only after consent: the
        // next adapter when there is no host view, or a banner into the existing idle host.
        if (this.adShown) {
            showAd();
        } else if (this.consentSet) {
            if (this.currentAd == null) {
                loadNextAd();
            } else if (!this.adLoading) {
                loadBanner();
            }
        }
    }

    public final void loadBanner() {
        // adLoading stays true until clearAd, or until start discards a banner after an
        // orientation change.
        if (this.adLoading) return;
        this.adLoading = true;
        // The smart-banner width is set before applyInsets and before the ad size is chosen,
        // because both read it.
        if (this.smartBanner) {
            this.currentAd.setUseSmartBanner(getSmartBannerScreenWidth());
        }
        this.adAttached = true;

        Admob ad = (Admob) this.currentAd;

        // Null insets make applyInsets fall back to this controller's root window insets.
        ad.applyInsets(this, null);

        if (Build.VERSION.SDK_INT >= 31) {
            // The insets listener is installed only once per ad view. Margins are then recomputed
            // on each insets change.
            if (!ad.insetsListenerSet) {
                ad.insetsListenerSet = true;
                ad.setOnApplyWindowInsetsListener(new InsetsListener(ad, this, 0));
            }
        }

        try {
            l0.g_2 bannerView = new l0.g_2(ad.getContext());
            ad.adView = bannerView;

            l0.f_2 size;
            if (ad.smartBannerEnabled) {
                size = Admob.getAdSize(ad.getContext(), ad.getSmartBannerWidth());
            } else {
                // Without a smart banner, the fixed size constant l0.f_2.i is used.
                size = l0.f_2.i;
            }
            bannerView.setAdSize(size);

            bannerView.setAdUnitId(ad.adInfo.unitId);

            bannerView.setAdListener(new AdmobLoadListener(ad));

            ad.addView(bannerView);

            com.google.android.gms.internal.location.c reqBuilder = new com.google.android.gms.internal.location.c(7);
            bannerView.b(new l0.e_2(reqBuilder));
        } catch (Exception ex) {
            if (ad.loadReported) return;
            ad.loadReported = true;
            ad.handler.sendEmptyMessage(3);
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The parked adapter is posted rather than loaded directly, and then cleared, so it loads
        // only once.
        AdapterInfo pending = this.pendingAdapter;
        if (pending != null) {
            post(new TaskRunner(14, this, pending));
            this.pendingAdapter = null;
        }
    }

    public void setShowWithAlphaAnimation(boolean alpha) {
        this.showAlpha = alpha;
    }
}
