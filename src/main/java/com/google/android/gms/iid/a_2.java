package com.google.android.gms.iid;

/**
 * A listener that takes no action on the answer it is handed: the consume request and the menu's
 * settings holder are given one where nothing has to follow.
 */
public final class a_2 {
}
