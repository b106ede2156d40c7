// Stand-in for Play Billing's BillingResult (Play Billing can't be had here): a response code and
// its debug message.
package billing;

public final class BillingResponse {

  public final int responseCode;

  public final String debugMessage;

  public BillingResponse(int responseCode, String debugMessage) {

    this.responseCode = responseCode;
    this.debugMessage = debugMessage;
  }
}
