// Stand-in for Play Billing's ProductDetails.PricingPhases: the phases of one offer, in order.
package billing;

import java.util.List;

public final class RequestParams {

  public final List items;

  public RequestParams(List items) {

    this.items = items;
  }
}
