// Stand-in for a Play Billing logging message or its builder (Play Billing can't be had here);
// builds a G0_2 (a call's result) and sets its reason.
package com.google.android.gms.internal.play_billing;

public final class F0 extends X_2 {

  public F0(G0_2 message) {

    super(message);
  }

  public void d(zzie reason) {

    ((G0_2) this.d).reason = reason;
  }
}
