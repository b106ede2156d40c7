package com.lanrano.inapp;

/**
 * Where a purchase stands: busy from the buy tap until the store's answer is passed on, waiting
 * while that answer is still due. BillingCallback clears both when the purchase ends.
 */
public final class PurchaseState {

  /**
   * While set, InAppPlay.purchase ignores new buy taps.
   */
  public boolean busy;

  public boolean waiting;
}
