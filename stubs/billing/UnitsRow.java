// Stand-in for Play Billing's BillingResults constants: the answers of the subscription support
// check. Codes are Play's: 0 OK, -1 SERVICE_DISCONNECTED, -2 FEATURE_NOT_SUPPORTED.
package billing;

public final class UnitsRow {

  public static final BillingResponse serviceDisconnected = new BillingResponse(-1, "Service connection is disconnected.");

  public static final BillingResponse featureSupported = new BillingResponse(0, "");

  public static final BillingResponse featureNotSupported = new BillingResponse(-2, "Client does not support subscriptions.");
}
