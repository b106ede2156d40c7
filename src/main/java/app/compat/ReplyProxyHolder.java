/*
 * Mutable holder for a JavaScript reply proxy, filled by ReplyProxyTask kind 0.
 */
package app.compat;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;

public final class ReplyProxyHolder {
    public JsReplyProxyBoundaryInterface proxy;
}
