// Stand-in for Play Billing's BillingClient (Play Billing can't be had here). It answers unpaid:
// it lists the app's two subscriptions with prices, a launched purchase flow ends as cancelled by
// the user, and it holds no purchase. Only a test's own call to reportPurchase makes it report
// one. Answers come later on the main thread, as the real client's do.
package billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import billingconsume.ConsumeRequest;
import billingresult.ProductInfoResult;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.C0;
import com.google.android.gms.internal.play_billing.E0_2;
import com.google.android.gms.internal.play_billing.zzie;
import com.lanrano.inapp.BillingCallback;
import com.lanrano.inapp.ProductDetailsQuery;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PlayBillingClient {

  // The store's catalogue: product id and formatted price of each subscription.
  private static final String[][] SUBSCRIPTIONS = {
    {"com.macropich.swan.sub_monthly", "$1.99"},
    {"com.macropich.swan.sub_annual", "$14.99"},
  };

  private static final BillingResponse OK = new BillingResponse(0, "");

  private static final BillingResponse USER_CANCELED = new BillingResponse(1, "User canceled.");

  // The client made last; reportPurchase reports to it.
  private static PlayBillingClient current;

  public boolean subscriptionsSupported = true;

  private final String packageName;

  private final PurchasesListener listener;

  private final Handler handler = new Handler(Looper.getMainLooper());

  private final ArrayList<Purchase> owned = new ArrayList<>();

  private boolean connected;

  public PlayBillingClient(Context context, PurchasesListener listener) {

    this.packageName = context.getPackageName();
    this.listener = listener;
    current = this;
  }

  /**
   * Test hook: the store reports a completed purchase of productId to the client made last, as
   * Play does when the user pays. Nothing of the program calls it.
   */
  public static void reportPurchase(String productId) {

    PlayBillingClient client = current;
    Purchase purchase = new Purchase("GPA.test-" + client.owned.size(), productId,
      "token-" + productId, System.currentTimeMillis());
    client.owned.add(purchase);
    client.handler.post(() -> client.listener.onPurchasesUpdated(OK, Collections.singletonList(purchase)));
  }

  public boolean isConnected() {

    return this.connected;
  }

  /**
   * This always connects with OK; the real client can also answer with an error code.
   */
  public void startConnection(BillingCallback connectionListener) {

    this.connected = true;
    this.handler.post(() -> connectionListener.onBillingResult(OK));
  }

  public void queryProductDetails(ProductQuery query, ProductDetailsQuery responseListener) {

    ArrayList found = new ArrayList();

    for (Object value : query.products) {

      ProductQueryEntry entry = (ProductQueryEntry) value;

      for (String[] sub : SUBSCRIPTIONS) {

        if (sub[0].equals(entry.productId) && "subs".equals(entry.productType)) {

          found.add(subscription(sub[0], sub[1]));
        }
      }
    }

    this.handler.post(() -> responseListener.onProductDetailsResponse(OK, new ProductInfoResult(found)));
  }

  private ProductInfo subscription(String productId, String price) {

    JSONObject json = new JSONObject();

    try {

      json.put("productId", productId);
      json.put("type", "subs");
      json.put("packageName", this.packageName);

    } catch (JSONException e) {

      throw new IllegalStateException(e);
    }

    ArrayList phases = new ArrayList();
    phases.add(new PricePhase(price));

    ArrayList offers = new ArrayList();
    offers.add(new SubscriptionOffer(productId + ":base", new RequestParams(phases)));

    return new ProductInfo(productId, json, offers, null);
  }

  /**
   * The flow is accepted, and then ends as cancelled by the user: nothing is bought.
   */
  public BillingResponse launchBillingFlow(Activity activity, MenuEntry params) {

    if (!this.connected) {

      return UnitsRow.serviceDisconnected;
    }

    this.handler.post(() -> this.listener.onPurchasesUpdated(USER_CANCELED, null));
    return OK;
  }

  /**
   * responseListener is never called here, while Play Billing's consume always answers its
   * listener with a result and the token.
   */
  public void consume(ConsumeRequest request, com.google.android.gms.iid.a_2 responseListener) {

    for (int i = this.owned.size() - 1; i >= 0; i--) {

      if (this.owned.get(i).getPurchaseToken().equals(request.token)) {

        this.owned.remove(i);
      }
    }
  }

  /**
   * The purchases on record of one product type; the stand-in store sells only subscriptions.
   */
  public List queryPurchases(String productType) {

    return "subs".equals(productType) ? new ArrayList(this.owned) : new ArrayList();
  }

  public void logError(zzie reason, int apiType, BillingResponse result) {

    Log.d("BillingClient", "api=" + apiType + " " + reason + " code=" + result.responseCode);
  }

  public void logSuccess(E0_2 event) {

    Log.d("BillingClient", String.valueOf(event));
  }

  public void logFailure(C0 failure) {

    Log.d("BillingClient", String.valueOf(failure));
  }
}
