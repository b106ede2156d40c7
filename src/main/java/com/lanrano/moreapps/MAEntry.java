package com.lanrano.moreapps;

import java.io.Serializable;

/**
 * One app of the catalogue, kept inside the serialized DB cache.
 */
public final class MAEntry implements Serializable {
    /**
     * A fixed serialVersionUID keeps old caches readable when fields are added. A removed field or
     * a changed field type may not read back.
     */
    private static final long serialVersionUID = 1L;

    public String pack;
    public String title;
    public String desc;
    public String marketId;
    public String marketWebId;
    public int order;
    public int category;
    public long modified;
    public long imageModified;
    public boolean isPaid;
}
