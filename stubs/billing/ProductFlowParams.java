// Stand-in for Play Billing's BillingFlowParams.ProductDetailsParams, built from its builder
// (androidx.work.impl.model.c: d_2 the ProductInfo, f the offer token).
package billing;

import androidx.work.impl.model.c;

public final class ProductFlowParams {

  public final ProductInfo product;

  public final String offerToken;

  public ProductFlowParams(c builder) {

    this.product = (ProductInfo) builder.d_2;
    this.offerToken = (String) builder.f;
  }
}
