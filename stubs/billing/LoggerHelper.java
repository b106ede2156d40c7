// Stand-in for Play Billing's logging helper: builds the success event that the client logs.
package billing;

import com.google.android.gms.internal.play_billing.E0_2;
import com.google.android.gms.internal.play_billing.zzil;

public final class LoggerHelper {

  public static E0_2 successPayload(int apiType, zzil action) {

    E0_2 event = new E0_2();
    event.type = apiType;
    event.action = action;
    return event;
  }
}
