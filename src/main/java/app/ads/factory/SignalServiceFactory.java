/*
 * Builds one of three ad-signal objects on demand, chosen by the `kind` fixed at construction.
 * Each `f()` call pulls a Context from `contextProvider` and a second input from `inputProvider`,
 * then returns a fresh object. Kind 0 yields `y_2` and kind 1 yields `A_2`; both use an
 * `AdsEnvironment` read from the input provider. Every other kind yields `F_2` from a `Cl`
 * component and the shared `Sd.a` value. The runtime type of `inputProvider` must match the kind.
 */
package app.ads.factory;

import android.content.Context;

import androidx.work.impl.model.y_2;

import com.google.android.gms.ads.nonagon.signalgeneration.A_2;
import com.google.android.gms.ads.nonagon.signalgeneration.F_2;
import com.google.android.gms.internal.ads.AC;
import com.google.android.gms.internal.ads.Af;
import com.google.android.gms.internal.ads.BC;
import com.google.android.gms.internal.ads.Cl;
import com.google.android.gms.internal.ads.GC;
import com.google.android.gms.internal.ads.K7;
import com.google.android.gms.internal.ads.O7;
import com.google.android.gms.internal.ads.Rd;
import com.google.android.gms.internal.ads.Sd;
import com.google.android.gms.internal.ads.mr;
import com.google.android.gms.internal.ads.vf;

import java.util.ArrayList;

import ads.client.ClientRegistry;
import ads.common.AdsEnvironment;

public final class SignalServiceFactory implements BC {
    /**
     * Selects the branch in `f()`; only 0 and 1 are matched explicitly, so any other value, for
     * example 2 or -1, takes the default branch.
     */
    public final int kind;
    public final vf contextProvider;
    /**
     * Read as an `Af` for kinds 0 and 1 and as an `AC` otherwise; a mismatch throws
     * ClassCastException when `f()` runs.
     */
    public final GC inputProvider;

    public SignalServiceFactory(vf contextProvider, GC inputProvider, int kind) {
        this.kind = kind;
        this.contextProvider = contextProvider;
        this.inputProvider = inputProvider;
    }

    @Override // com.google.android.gms.internal.ads.BC
    public final Object f() {
        int kind = this.kind;
        GC inputProvider = this.inputProvider;
        vf contextProvider = this.contextProvider;

        switch (kind) {
            case 0: {
                // Kind 0 obtains the Context through `f()` with a cast, while the other kinds call
                // `a()`.
                Context context = (Context) contextProvider.f();
                AdsEnvironment environment = (AdsEnvironment) ((Af) inputProvider).f();
                return new y_2(context, environment);
            }
            case 1: {
                Context context = contextProvider.a();
                K7 flag = O7.a;
                // Kind 1 passes the list returned by the flag registry on the global client
                // registry instance.
                ArrayList list = ClientRegistry.instance.flagRegistry.p();
                AdsEnvironment environment = ((Af) inputProvider).a();
                return new A_2(context, list, environment);
            }
            default: {
                Context context = contextProvider.a();
                Cl component = (Cl) ((AC) inputProvider).f();
                Rd shared = Sd.a;
                // `Sd.a` is passed through `mr.u` before being handed to `F_2`.
                mr.u(shared);
                return new F_2(context, component, shared);
            }
        }
    }
}
