/*
 * Handles a view click according to kind: kind 1 opens an app or its store listing, using the
 * context of a SettingsContainer target, and kind 2 dismisses a Dialog target. Any other kind does
 * nothing. The target must be the type its kind casts to, or the click throws ClassCastException.
 */
package com.google.android.gms.ads.internal.overlay;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.overlay.SettingsContainer;

/**
 * The app's small click handlers (an app class in an SDK-like package), chosen by kind.
 */
public final class ClickAction implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 1: {
                // A "More apps" row: its tag is {pack} for an installed app, which is opened, or
                // {pack, marketId, marketWebId}, whose store page is opened.
                Context context = ((SettingsContainer) target).getContext();
                // A tag that is not a String[] throws ClassCastException here.
                String[] tag = (String[]) view.getTag();
                if (tag == null) return;
                Intent intent;
                if (tag.length == 1) {
                    intent = context.getPackageManager().getLaunchIntentForPackage(tag[0]);
                    // getLaunchIntentForPackage returns null when the package is not installed or
                    // has no launcher activity, and the click then does nothing.
                    if (intent == null) return;
                } else {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + tag[1]));
                }
                // Needed because the context may not be an Activity, and starting an activity from
                // another kind of context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // The store's web page is tried only when the tag has a third entry. Otherwise
                    // a failed start, including a failed app launch, ends silently.
                    if (tag.length > 2) {
                        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + tag[2]));
                        web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(web);
                        } catch (ActivityNotFoundException ignored) {
                        }
                    }
                }
                break;
            }
            // The target must be a Dialog.
            case 2:
                ((Dialog) target).dismiss();
                break;
            default:
                break;
        }
    }
}
