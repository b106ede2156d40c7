/*
 * Holds one purchase's transaction id, purchase id, state, date and Purchase, and prints them in
 * toString.
 */
package com.lanrano.inapp;

import com.android.billingclient.api.Purchase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * kind picks the shape: 0 holds strings, a date and a Purchase. The fields are typed Serializable
 * or Object.
 */
public final class PurchaseRecord {

  /**
   * Holds the transaction id, printed under the label transactionId.
   */
  public final Serializable ids;

  public final Serializable purchaseId;

  public final Object purchaseDate;

  public final Object purchase;

  /**
   * The only non-final field, so toString prints its current value.
   */
  public int state;

  public final int kind;


  public PurchaseRecord(String transactionId, String purchaseId, int state,
                        Date purchaseDate, Purchase purchase) {

    // The only constructor sets kind 0, so toString gives, e.g., "id: p1, state: 1, transactionId:
    // t1, purchaseDate: " followed by the Date's own text.
    this.kind = 0;
    this.ids = transactionId;
    this.purchaseId = purchaseId;
    this.state = state;
    this.purchaseDate = purchaseDate;
    this.purchase = purchase;
  }
  @Override
  public String toString() {

    switch (this.kind) {

      case 0: {

        return "id: " + this.purchaseId + ", state: " + this.state +
          ", transactionId: " + this.ids + ", purchaseDate: " +
          this.purchaseDate;
      }
      default: {

        return super.toString();
      }
    }
  }
}
