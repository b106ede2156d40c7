/*
 * Relays show-time events from loaded full-screen ads to the app's ad objects, and the type field
 * picks how target is cast in each callback. For types 0 and 1, the target is an
 * InterstitialLoadCallback or a RewardLoadCallback, and each event becomes a notifyProgress
 * message on that callback's ad: e reports shown = true, while c and a report shown = false. For
 * type 2, e and a log a line and forward to a remote call on the target's d field, and c does
 * nothing. Type 1's a also passes on and clears the reward flag.
 */
package app.ads;

import android.os.RemoteException;

import com.lanrano.ads.AdmobInt;
import com.lanrano.ads.AdmobReward;
import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.android.gms.internal.ads.Za;
import com.google.android.gms.internal.ads.lr;

import L0.w_2;
import l0.q_2;

public final class AdCallbackAdapter extends q_2 {
    // target stored as Object: can be InterstitialLoadCallback (0), RewardLoadCallback (1), or lr (2)
    public final Object target;
    public final int type;

    /**
     * The type must match the target's class, because every callback casts target by type alone: 0
     * for InterstitialLoadCallback and 1 for RewardLoadCallback.
     */
    public AdCallbackAdapter(q_2 target, int type) {
        this.type = type;
        this.target = target;
    }

    // type 2: target is the adapter's mediation listener
    public AdCallbackAdapter(AbstractAdViewAdapter adapter, x0.q_2 target) {
        this.type = 2;
        this.target = target;
    }

    @Override
    public void c() {
        // For ad types this reports value 0 with shown = false, the same message that a sends for
        // an unrewarded close.
        switch (type) {
            case 0: {
                AdmobInt parent = ((InterstitialLoadCallback) target).ad;
                parent.notifyProgress(0, false);
                return;
            }
            case 1: {
                AdmobReward parent = ((RewardLoadCallback) target).ad;
                parent.notifyProgress(0, false);
                return;
            }
            // Any type other than 0 or 1 does nothing here, while e and a send every such type
            // into their mediation branch.
            default:
            case 2:
                return;
        }
    }

    @Override
    public final void e() {
        switch (type) {
            case 0: {
                AdmobInt parent = ((InterstitialLoadCallback) target).ad;
                parent.notifyProgress(0, true);
                return;
            }
            case 1: {
                AdmobReward parent = ((RewardLoadCallback) target).ad;
                parent.notifyProgress(0, true);
                return;
            }
            default: {
                lr lrWrapper = (lr) target;
                // getClass throws NullPointerException on a null target before any forwarding.
                lrWrapper.getClass();
                w_2.d("#008 Must be called on the main UI thread.");
                v0.i_2.d("Adapter called onAdOpened.");
                // A RemoteException is logged and swallowed, so the callback returns normally even
                // when the remote side fails.
                try {
                    ((Za) lrWrapper.d).p();
                } catch (RemoteException ex) {
                    v0.i_2.k(ex, "#007 Could not call remote method.");
                }
                return;
            }
        }
    }

    @Override
    public final void a() {
        switch (type) {
            case 0: {
                AdmobInt parent = ((InterstitialLoadCallback) target).ad;
                parent.notifyProgress(0, false);
                return;
            }
            case 1: {
                AdmobReward parent = ((RewardLoadCallback) target).ad;
                // The reward flag is read and then cleared, so the next show starts unrewarded.
                // For example, rewarded = true posts message 2 with arg1 0 and arg2 1, and a later
                // close without a reward posts arg2 0.
                boolean rewarded = parent.rewarded;
                parent.notifyProgress(rewarded ? 1 : 0, false);
                parent.rewarded = false;
                return;
            }
            default: {
                lr lrWrapper = (lr) target;
                lrWrapper.getClass();
                w_2.d("#008 Must be called on the main UI thread.");
                v0.i_2.d("Adapter called onAdClosed.");
                // Same pattern as e: log, forward, and swallow a RemoteException.
                try {
                    ((Za) lrWrapper.d).c();
                } catch (RemoteException ex) {
                    v0.i_2.k(ex, "#007 Could not call remote method.");
                }
                return;
            }
        }
    }
}
