// Stand-in for a small play-services holder class that the code uses for several things (play
// services can't be had here): its kind c and one value d_2. Kind 7 builds an ad request (see
// l0.e_2), kind 11 carries the activity of the consent form's dismiss callback (d_2), and a
// location result is delivered in one (TaskRunner case 3).
package com.google.android.gms.internal.location;

public final class c {
    public final int c;
    public Object d_2;

    public c(int kind) {
        this.c = kind;
    }

    public c(int kind, Object value) {
        this.c = kind;
        this.d_2 = value;
    }
}
