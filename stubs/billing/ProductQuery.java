// Stand-in for Play Billing's QueryProductDetailsParams: the products asked for.
package billing;

import java.util.List;

public final class ProductQuery {

  public List products;
}
