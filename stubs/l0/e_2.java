// Stand-in for the ads SDK's AdRequest (the ads SDK can't be had here), built from its builder
// (com.google.android.gms.internal.location.c kind 7). The stand-in banner needs nothing from it.
package l0;

import com.google.android.gms.internal.location.c;

public final class e_2 {
    public final c builder;

    public e_2(c builder) {
        this.builder = builder;
    }
}
