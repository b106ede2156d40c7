// Stand-in for a Play Billing logging message or its builder (Play Billing can't be had here);
// the log entry of a successful call.
package com.google.android.gms.internal.play_billing;

public final class E0_2 {

  public int type;

  public zzil action;

  public N0_2 details;

  public static X_2 t() {

    return new X_2(new E0_2());
  }

  public static void s(E0_2 event, int type) {

    event.type = type;
  }

  public static void p(E0_2 event, N0_2 details) {

    event.details = details;
  }

  @Override
  public String toString() {

    return "success api=" + this.type + " " + (this.action != null ? this.action + " " : "") + this.details;
  }
}
