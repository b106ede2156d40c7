// Stand-in for the consent SDK's (UMP) provider (the consent SDK can't be had here): a() gives
// what it holds.
package com.google.android.gms.internal.consent_sdk;

public final class C_2 {
    private final Object value;

    public C_2(Object value) {
        this.value = value;
    }

    public Object a() {
        return this.value;
    }
}
