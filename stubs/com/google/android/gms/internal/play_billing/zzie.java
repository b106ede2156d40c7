// Stand-in for Play Billing's failure reasons (Play Billing can't be had here).
package com.google.android.gms.internal.play_billing;

public enum zzie {
  SERVICE_CONNECTION_NOT_READY,
  SUBSCRIPTIONS_NOT_SUPPORTED
}
