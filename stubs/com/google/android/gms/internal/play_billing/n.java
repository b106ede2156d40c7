// Stand-in for Play Billing's internal logger (Play Billing can't be had here).
package com.google.android.gms.internal.play_billing;

import android.util.Log;

public final class n {

  public static void j(String tag, String message, Throwable error) {

    Log.w(tag, message, error);
  }
}
