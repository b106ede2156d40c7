// Stand-in for a Play Billing logging message or its builder (Play Billing can't be had here);
// builds a C0 (a failed call): its result and the api type.
package com.google.android.gms.internal.play_billing;

public final class B0_2 extends X_2 {

  public B0_2(C0 message) {

    super(message);
  }

  public void d(F0 result) {

    ((C0) this.d).result = (G0_2) result.d;
  }

  public void f(int type) {

    ((C0) this.d).type = type;
  }
}
