/*
 * Pairs a product id and its ProductInfo with the OfferId list and token of one offer;
 * BillingFlowLauncher reads details and offerToken to launch a purchase.
 */
package com.lanrano.inapp;

import billing.ProductInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ProductOffer {

  public final String productId;

  public final List refs;

  public final String offerToken;

  public final ProductInfo details;

  public ProductOffer(String productId, ArrayList refs, String offerToken,
                      ProductInfo details) {

    this.productId = productId;
    // Read-only view, so later changes to the passed ArrayList still show through refs.
    this.refs = Collections.unmodifiableList(refs);
    this.offerToken = offerToken;
    this.details = details;
  }
}
