/*
 * Holds one offer id, taken from a one-time offer or a pricing phase.
 */
package com.lanrano.inapp;

public final class OfferId {

  public final String offerId;

  public OfferId(String offerId) {

    this.offerId = offerId;
  }
}
