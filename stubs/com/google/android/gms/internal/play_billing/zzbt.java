// Stand-in for Play Billing's immutable list (Play Billing can't be had here): w copies a list.
package com.google.android.gms.internal.play_billing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class zzbt {

  public static List w(Collection items) {

    return Collections.unmodifiableList(new ArrayList(items));
  }
}
