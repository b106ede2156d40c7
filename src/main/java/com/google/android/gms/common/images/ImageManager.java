/*
 * Declares a final class that only holds state: static values shared by all instances, plus
 * per-instance Android and concurrency handles.
 */
package com.google.android.gms.common.images;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.c.os;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public final class ImageManager {
    /**
     * A bare Object with no state, shared by every instance.
     */
    static final Object a = new Object();
    static HashSet b = new HashSet();
    Context c;
    Handler d;
    ExecutorService e;
    b f;
    os g;
    Map h;
    Map i;
    Map j;
}
