package net;

import java.util.ArrayList;

/**
 * The fields of a catalogue request, in the order they were put, as {key, value} pairs.
 */
public final class RequestParams {
    /**
     * Duplicates are kept: a key put twice appears twice, in put order.
     */
    public final ArrayList<String[]> entries = new ArrayList<>();

    public void put(String key, String value) {
        entries.add(new String[]{key, value});
    }
}
