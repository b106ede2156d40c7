// Stand-in for Play Billing's ProductDetails.SubscriptionOfferDetails: one offer of a
// subscription, its token and its pricing phases.
package billing;

public final class SubscriptionOffer {

  public final String offerToken;

  public final RequestParams phases;

  public SubscriptionOffer(String offerToken, RequestParams phases) {

    this.offerToken = offerToken;
    this.phases = phases;
  }
}
