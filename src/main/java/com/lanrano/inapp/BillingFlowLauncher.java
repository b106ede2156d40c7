/*
 * Launches the purchase flow for one ProductOffer once a prior step reports through onResult. On
 * success it wraps the offer's ProductInfo and offer token into a single ProductFlowParams,
 * records the offer as the owner's pendingOffer, and calls launchBillingFlow with the stored
 * Activity. Missing details, a nonzero launch response while an offer is pending, or success false
 * each post a PurchaseRetryTask, which reports the product id with a null record.
 */
package com.lanrano.inapp;

import android.app.Activity;
import android.text.TextUtils;

import androidx.work.impl.model.c;

import billing.MenuEntry;
import billing.PlayBillingClient;
import billing.ProductFlowParams;
import billing.ProductInfo;
import billingupdate.UpdateParams;

import com.google.android.gms.internal.play_billing.zzbt;

import java.util.ArrayList;
import java.util.Iterator;

public final class BillingFlowLauncher implements ResultCallback {

  public final InAppPlay play;
  public final ProductOffer offer;
  public final Activity activity;

  public BillingFlowLauncher(InAppPlay play, ProductOffer product,
                                     Activity activity) {

    this.play = play;
    this.offer = product;
    this.activity = activity;
  }

  @Override
  public final void onResult(boolean success) {

    InAppPlay play = this.play;

    if (success) {

      ProductOffer product = this.offer;

      ProductInfo details = product.details;

      // Without ProductInfo nothing is launched and pendingOffer is left as it was.
      if (details == null) {

        play.handler.post(new PurchaseRetryTask(this, 0));

        return;
      }

      ArrayList productDetailsParamsList = new ArrayList(1);

      c productDetailsParamsBuilder = new c(3);
      productDetailsParamsBuilder.d_2 = details;

      // The one-time offer's token, if present, is taken first; a non-null token on the
      // ProductOffer then replaces it.
      if (details.oneTimeOffer() != null) {

        details.oneTimeOffer();

        String offerToken = details.oneTimeOffer().offerToken;

        if (offerToken != null) {

          productDetailsParamsBuilder.f = offerToken;
        }
      }

      String selectedOfferToken = product.offerToken;

      // Example: a null offerToken keeps the one-time token, "" throws, and any other string
      // replaces it.
      if (selectedOfferToken != null) {

        if (!TextUtils.isEmpty(selectedOfferToken)) {

          productDetailsParamsBuilder.f = selectedOfferToken;

        } else {

          throw new IllegalArgumentException("offerToken can not be empty");
        }
      }

      if (((ProductInfo)productDetailsParamsBuilder.d_2) == null) {

        throw new NullPointerException(
                "ProductDetails is required for constructing ProductDetailsParams.");
      }

      productDetailsParamsList.add(new ProductFlowParams(productDetailsParamsBuilder));

      ArrayList productDetailsParamsList2 = new ArrayList(productDetailsParamsList);

      // Set before launching so the check after the launch can tell whether the offer is still
      // pending.
      play.pendingOffer = product;

      PlayBillingClient billingClient = play.billingClient;

      if (productDetailsParamsList2.isEmpty()) {

        throw new IllegalArgumentException("Details of the products must be provided.");
      }
      Iterator it = productDetailsParamsList2.iterator();
      while (it.hasNext()) {

        if (((ProductFlowParams) it.next()) == null) {

          throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
        }
      }

      MenuEntry paramsBuilder = new MenuEntry();

      // True only when the first product's JSON has a non-empty packageName.
      paramsBuilder.packageNameSet = !productDetailsParamsList2.isEmpty() && !((ProductFlowParams)
              productDetailsParamsList2.get(0)).product.json.optString("packageName").isEmpty();

      paramsBuilder.extraId = null;

      boolean containsSubscriptionProducts = !(TextUtils.isEmpty(null) && TextUtils.isEmpty(null));

      if (containsSubscriptionProducts && !TextUtils.isEmpty(null)) {

        throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
      }

      paramsBuilder.updateParams = new UpdateParams();
      paramsBuilder.extraParams = new ArrayList();
      paramsBuilder.productParams = zzbt.w(productDetailsParamsList2);

      int responseCode = billingClient.launchBillingFlow(this.activity, paramsBuilder).responseCode;

      // A nonzero code clears pendingOffer and posts retry kind 1; if pendingOffer is already null
      // here, nothing is posted.
      if (responseCode != 0 && play.pendingOffer != null) {

        play.pendingOffer = null;

        play.handler.post(new PurchaseRetryTask(this, 1));
      }

    } else {

      // The pending offer is dropped and retry kind 2 reports the product id.
      play.pendingOffer = null;

      play.handler.post(
              new PurchaseRetryTask(this, 2));
    }
  }
}
