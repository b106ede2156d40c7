// Stand-in for a Play Billing logging message or its builder (Play Billing can't be had here);
// the details of a logged call (its product type).
package com.google.android.gms.internal.play_billing;

public final class N0_2 {

  public int type;

  public static X_2 o() {

    return new X_2(new N0_2());
  }

  public static void n(N0_2 details, int type) {

    details.type = type;
  }

  @Override
  public String toString() {

    return "type=" + this.type;
  }
}
