// Stand-in for Play Billing's ProductDetails: a product of the store with its offers.
package billing;

import org.json.JSONObject;

import java.util.List;

public final class ProductInfo {

  public final String productId;

  public final JSONObject json;

  // Null for one-time products.
  public final List subscriptionOffers;

  private final OneTimeOffer oneTime;

  public ProductInfo(String productId, JSONObject json, List subscriptionOffers, OneTimeOffer oneTime) {

    this.productId = productId;
    this.json = json;
    this.subscriptionOffers = subscriptionOffers;
    this.oneTime = oneTime;
  }

  public OneTimeOffer oneTimeOffer() {

    return this.oneTime;
  }
}
