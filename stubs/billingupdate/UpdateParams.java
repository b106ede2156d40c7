// Stand-in for Play Billing's BillingFlowParams.SubscriptionUpdateParams (no subscription is
// replaced here, so it holds nothing).
package billingupdate;

public final class UpdateParams {
}
