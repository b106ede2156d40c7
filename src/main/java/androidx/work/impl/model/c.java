package androidx.work.impl.model;

import entry.ShareInfo;
import share.IntentUtil;

/**
 * A pair (an app class under an SDK-like name). As the share data: d_2 is the IntentUtil that
 * builds the text, f the ShareInfo it is built from.
 */
public final class c {
    /**
     * Object fields, because what the pair holds depends on how it was made.
     */
    public Object d_2;
    public Object f;

    public c(ShareInfo info) {
        // Each share pair gets its own IntentUtil.
        this.d_2 = new IntentUtil();
        this.f = info;
    }

    /**
     * An empty pair that the caller fills: kind 3 holds the product (d_2) and offer token (f) of
     * a purchase flow (BillingFlowLauncher).
     */
    public c(int kind) {
    }
}
