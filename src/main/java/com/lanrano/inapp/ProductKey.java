/*
 * Wraps the product id that ProductDetailsQuery queries and matches responses against.
 */
package com.lanrano.inapp;

public final class ProductKey {

  public final String productId;

  public ProductKey(String productId) {

    this.productId = productId;
  }
}
