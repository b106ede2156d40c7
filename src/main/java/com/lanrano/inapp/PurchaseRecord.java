package com.lanrano.inapp;

import com.android.billingclient.api.Purchase;
import com.google.common.reflect.m_2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * kind picks the shape: 0 holds strings, a date and a Purchase, while 1 holds arrays. That is why
 * the fields are typed Serializable or Object.
 */
public final class PurchaseRecord {

  public final Serializable ids;

  public final Serializable purchaseId;

  public final Object purchaseDate;

  public final Object purchase;

  public int state;

  public final int kind;


  public PurchaseRecord(String transactionId, String purchaseId, int state,
                        Date purchaseDate, Purchase purchase) {

    this.kind = 0;
    this.ids = transactionId;
    this.purchaseId = purchaseId;
    this.state = state;
    this.purchaseDate = purchaseDate;
    this.purchase = purchase;
  }
  /**
   * Array lengths come from d_2's size, and purchase becomes an all-zero int array of that length.
   */
  public PurchaseRecord(m_2 placeBuilder) {

    this.kind = 1;
    // If f is shorter than d_2 the trailing slots are null. If it is longer, toArray allocates an
    // array of f's size.
    this.ids = ((ArrayList<String>)placeBuilder.f).toArray(new String[((ArrayList<Double>)placeBuilder.d_2).size()]);
    double[] d1 = new double[((ArrayList<Double>)placeBuilder.d_2).size()];
    for (int index = 0; index < d1.length; index++)
      d1[index] = ((ArrayList<Double>)placeBuilder.d_2).get(index).doubleValue();
    this.purchaseId = d1;
    d1 = new double[((ArrayList<Double>)placeBuilder.g).size()];
    for (int index = 0; index < d1.length; index++)
      d1[index] = ((ArrayList<Double>)placeBuilder.g).get(index).doubleValue();

    this.purchaseDate = d1;
    this.purchase = new int[((ArrayList<Double>)placeBuilder.d_2).size()];
    this.state = 0;
  }

  /**
   * Only kind 0 has custom text; kind 1 falls back to Object.toString.
   */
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
