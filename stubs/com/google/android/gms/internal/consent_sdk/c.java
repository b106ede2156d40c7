// Stand-in for the consent SDK's (UMP) component graph (the consent SDK can't be had here):
// c(context) gives the app's graph, whose n provides the privacy options form loader (l_2).
package com.google.android.gms.internal.consent_sdk;

import android.content.Context;

public final class c {
    private static c graph;

    public final C_2 n;

    private c() {
        this.n = new C_2(new l_2());
    }

    public static synchronized c c(Context context) {
        if (graph == null) {
            graph = new c();
        }
        return graph;
    }
}
