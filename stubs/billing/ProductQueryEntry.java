// Stand-in for Play Billing's QueryProductDetailsParams.Product: one requested product.
package billing;

public final class ProductQueryEntry {

  public final String productId;

  public final String productType;

  public ProductQueryEntry(ProductQueryEntryBuilder builder) {

    this.productId = builder.productId;
    this.productType = builder.productType;
  }
}
