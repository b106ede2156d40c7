/*
 * Success-or-failure callback implemented by BillingCallback, BillingFlowLauncher and
 * ProductDetailsQuery.
 */
package com.lanrano.inapp;

public interface ResultCallback {

  void onResult(boolean success);
}
