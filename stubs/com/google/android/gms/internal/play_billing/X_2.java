// Stand-in for a Play Billing logging message or its builder (Play Billing can't be had here);
// the base builder: d holds the message being built, a() returns it.
package com.google.android.gms.internal.play_billing;

public class X_2 {

  public final Object d;

  public X_2(Object message) {

    this.d = message;
  }

  public void c() {
  }

  public Object a() {

    return this.d;
  }
}
