// Stand-in for Play Billing's broadcast actions (Play Billing can't be had here).
package com.google.android.gms.internal.play_billing;

public enum zzil {
  BROADCAST_ACTION_UNSPECIFIED
}
