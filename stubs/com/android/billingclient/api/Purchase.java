// Stand-in for Play Billing's Purchase (Play Billing can't be had here): a purchase on record in
// the stand-in store (billing.PlayBillingClient).
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {

  private final String orderId;

  private final String productId;

  private final String purchaseToken;

  private final long purchaseTime;

  public Purchase(String orderId, String productId, String purchaseToken, long purchaseTime) {

    this.orderId = orderId;
    this.productId = productId;
    this.purchaseToken = purchaseToken;
    this.purchaseTime = purchaseTime;
  }

  public String getOrderId() {

    return this.orderId;
  }

  public List<String> getProducts() {

    return Collections.singletonList(this.productId);
  }

  public String getPurchaseToken() {

    return this.purchaseToken;
  }

  public long getPurchaseTime() {

    return this.purchaseTime;
  }

  // 1 is Play's PurchaseState.PURCHASED; the stand-in store holds only completed purchases.
  public int getPurchaseState() {

    return 1;
  }
}
