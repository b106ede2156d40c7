// Stand-in for Play Billing's PurchasesUpdatedListener: told how a launched purchase flow ended.
package billing;

import java.util.List;

public interface PurchasesListener {

  void onPurchasesUpdated(BillingResponse result, List purchases);
}
