// Stand-in for Play Billing's ProductDetails.PricingPhase. The caller shows offerId as the price,
// so it holds the formatted price (Play's getFormattedPrice()).
package billing;

public final class PricePhase {

  public final String offerId;

  public PricePhase(String formattedPrice) {

    this.offerId = formattedPrice;
  }
}
