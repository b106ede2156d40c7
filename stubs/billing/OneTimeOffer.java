// Stand-in for Play Billing's ProductDetails.OneTimePurchaseOfferDetails. offerId holds the
// formatted price, which is what the caller shows.
package billing;

public final class OneTimeOffer {

  public final String offerId;

  public final String offerToken;

  public OneTimeOffer(String formattedPrice, String offerToken) {

    this.offerId = formattedPrice;
    this.offerToken = offerToken;
  }
}
