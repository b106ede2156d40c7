/*
 * Queries product details for a list of ProductKey ids and turns the answer into ProductOffer
 * objects for the owner's listener. onResult builds one entry of type subs per key, checks the
 * list is non-empty and single-typed, and passes a new ProductDetailsQuery for the same owner and
 * keys as the response callback. onProductDetailsResponse matches each returned ProductInfo to a
 * requested id and posts the offers through ResultDispatchTask kind 0; a nonzero response, or
 * success false in onResult, posts a ProductsLoadedNotifier that reports null.
 */
package com.lanrano.inapp;

import billing.BillingResponse;
import billing.OneTimeOffer;
import billing.PricePhase;
import billing.ProductInfo;
import billing.ProductQuery;
import billing.ProductQueryEntry;
import billing.ProductQueryEntryBuilder;
import billing.RequestParams;
import billing.SubscriptionOffer;
import billingresult.ProductInfoResult;

import com.google.android.gms.internal.play_billing.zzbt;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class ProductDetailsQuery implements ResultCallback {

  public final InAppPlay play;
  /**
   * Elements are cast to ProductKey without a check, so any other element type throws
   * ClassCastException.
   */
  public final ArrayList products;

  public ProductDetailsQuery(InAppPlay play, ArrayList products) {

    this.play = play;
    this.products = products;
  }

  @Override
  public void onResult(boolean success) {

    InAppPlay play = this.play;

    if (success) {

      ArrayList products = this.products;

      // Build a subscription query for the requested products.

      ArrayList productsList = new ArrayList(products.size());

      for (Object obj : products) {

        ProductKey product = (ProductKey) obj;

        ProductQueryEntryBuilder builder = new ProductQueryEntryBuilder();
        builder.productId = product.productId;
        // Every entry gets type subs, so the set of types collected below holds one value.
        builder.productType = "subs";

        if ("first_party".equals("subs")) {

          throw new IllegalArgumentException("Serialized doc id must be provided for first party products.");
        }
        // One ProductKey with a null id stops the whole query with an exception.
        if (builder.productId == null) {

          throw new IllegalArgumentException("Product id must be provided.");
        }
        if (builder.productType == null) {

          throw new IllegalArgumentException("Product type must be provided.");
        }

        productsList.add(new ProductQueryEntry(builder));
      }

      ProductQuery query = new ProductQuery();

      // An empty key list throws here instead of sending an empty query.
      if (productsList.isEmpty()) {

        throw new IllegalArgumentException("Product list cannot be empty.");
      }

      HashSet productTypes = new HashSet();

      for (Object obj : productsList) {

        ProductQueryEntry entry = (ProductQueryEntry) obj;

        // play_pass_subs entries are left out of the type set, so they may be mixed with one other
        // type.
        if (!"play_pass_subs".equals(entry.productType)) {

          productTypes.add(entry.productType);
        }
      }

      if (productTypes.size() > 1) {

        throw new IllegalArgumentException("All products should be of the same product type.");
      }

      if ((query.products = zzbt.w(productsList)) == null) {

        throw new IllegalArgumentException("Product list must be set to a non empty list.");
      }

      ProductQuery params = new ProductQuery();
      params.products = query.products;

      play.billingClient.queryProductDetails(params, new ProductDetailsQuery(play, products));

    } else {

      play.handler.post(new ProductsLoadedNotifier(0, this));
    }
  }

  public void onProductDetailsResponse(BillingResponse billingResult, ProductInfoResult productDetailsResult) {

    if (billingResult.responseCode == 0) {

      ArrayList products = this.products;

      // Match the returned details with the requested products.

      ArrayList result = new ArrayList(products.size());

      // For each returned product the keys are scanned and break stops at the first match, so
      // duplicate keys still yield one set of offers per product; returned products with no
      // matching key are skipped.
      for (Object value : productDetailsResult.products) {

        ProductInfo details = (ProductInfo) value;

        for (Object obj : products) {

          ProductKey product = (ProductKey) obj;

          if (product.productId.equals(details.productId)) {

            OneTimeOffer offerDetails = details.oneTimeOffer();
            String productId = details.productId;

            // A one-time offer yields one ProductOffer with its offer id and no token; otherwise
            // there is one ProductOffer per subscription offer, e.g. two offers with 1 and 2
            // pricing phases give two ProductOffers holding 1 and 2 OfferIds.
            if (offerDetails != null) {

              ArrayList offerReferences = new ArrayList(1);

              String offerId = offerDetails.offerId;

              offerReferences.add(new OfferId(offerId));

              ProductOffer offer = new ProductOffer(productId, offerReferences, null, details);

              result.add(offer);

            } else {

              List subsOfferDetails = details.subscriptionOffers;

              for (Object value2 : subsOfferDetails) {

                SubscriptionOffer subsOfferDetailsItem =
                  (SubscriptionOffer) value2;

                RequestParams billingPhases = subsOfferDetailsItem.phases;

                ArrayList offerReferences = new ArrayList(billingPhases.items.size());

                for (Object value3 : billingPhases.items) {

                  PricePhase billingPhase = (PricePhase) value3;

                  String offerId = billingPhase.offerId;

                  offerReferences.add(new OfferId(offerId));
                }

                String offerToken = subsOfferDetailsItem.offerToken;

                ProductOffer offer = new ProductOffer(
                  productId, offerReferences, offerToken, details);

                result.add(offer);
              }
            }

            break;
          }
        }
      }

      // When nothing matched, an empty list is delivered rather than null.
      play.handler.post(new ResultDispatchTask(0, this, result));

    } else {

      play.handler.post(new ProductsLoadedNotifier(1, this));
    }
  }
}
