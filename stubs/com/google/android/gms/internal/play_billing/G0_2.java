// Stand-in for a Play Billing logging message or its builder (Play Billing can't be had here);
// a call's result: code, message and reason.
package com.google.android.gms.internal.play_billing;

public final class G0_2 {

  public int code;

  public String message;

  public zzie reason;

  public static F0 s() {

    return new F0(new G0_2());
  }

  public static void r(G0_2 result, int code) {

    result.code = code;
  }

  public static void o(G0_2 result, String message) {

    result.message = message;
  }

  @Override
  public String toString() {

    return "code=" + this.code + " reason=" + this.reason + " message=" + this.message;
  }
}
