// Stand-in for Play Billing's QueryProductDetailsResult: the product details found.
package billingresult;

import java.util.List;

public final class ProductInfoResult {

  public final List products;

  public ProductInfoResult(List products) {

    this.products = products;
  }
}
