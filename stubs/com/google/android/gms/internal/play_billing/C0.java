// Stand-in for a Play Billing logging message or its builder (Play Billing can't be had here);
// the log entry of a failed call.
package com.google.android.gms.internal.play_billing;

public final class C0 {

  public G0_2 result;

  public int type;

  public N0_2 details;

  public static B0_2 v() {

    return new B0_2(new C0());
  }

  public static void r(C0 message, N0_2 details) {

    message.details = details;
  }

  @Override
  public String toString() {

    return "failure api=" + this.type + " " + this.result + " " + this.details;
  }
}
