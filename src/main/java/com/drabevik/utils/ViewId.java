/*
 * Hands out descending ids: the counter starts at 32000 and decrements first, so the first id is
 * 31999.
 */
package com.drabevik.utils;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewId {
	private static final int MAX = 32000;
	private static AtomicInteger seq;
	
	public static int getId() {
		if (seq == null) {
			seq = new AtomicInteger(MAX);
		}
		
		return seq.decrementAndGet();
	}
}
