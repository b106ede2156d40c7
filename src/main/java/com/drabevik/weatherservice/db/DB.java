package com.drabevik.weatherservice.db;

import android.content.Context;
import android.util.AtomicFile;

import com.drabevik.weatherservice.WeatherService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The service's places and their weather, kept in one file of the app's private storage. Places
 * the user removed stay (hidden) while a widget still shows them.
 */
public final class DB {
    /**
     * The file name is fixed, so save always overwrites the one file that load reads.
     */
    private static final String FILE_NAME = "weather.db";
    /**
     * Load drops the whole file when this does not match, so bump it whenever the field order in
     * save or in DBItem.write changes.
     */
    private static final int VERSION = 1;

    private final ArrayList<DBItem> items = new ArrayList<>();
    private int lastId;
    private String updateTag;
    private long updateTime;
    // the place that message 22 is adding to the user's list, until its first weather comes
    private String addingWuId;
    private boolean addingSelects;

    public static DB load(Context context) {
        DB db = new DB();
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (!file.exists()) {
            return db;
        }
        // Read through AtomicFile because save writes through it, so a finished write is what gets
        // read.
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new AtomicFile(file).openRead()))) {
            // A file of another version gives an empty DB rather than an error.
            if (in.readInt() != VERSION) {
                return db;
            }
            db.lastId = in.readInt();
            db.updateTag = in.readBoolean() ? in.readUTF() : null;
            db.updateTime = in.readLong();
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                DBItem item = DBItem.read(in);
                // Items from the file count as stored, so isNewItem is false for them.
                item.stored = true;
                db.items.add(item);
            }
        } catch (IOException e) {
            // A truncated or unreadable file gives a fresh empty DB, not the items read so far.
            return new DB();
        }
        return db;
    }

    /**
     * Static and synchronized, so two saves never write the file at the same time, even from
     * different DB objects.
     */
    public static synchronized void save(Context context, DB db) {
        AtomicFile file = new AtomicFile(new File(context.getFilesDir(), FILE_NAME));
        FileOutputStream stream = null;
        try {
            stream = file.startWrite();
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(stream));
            out.writeInt(VERSION);
            out.writeInt(db.lastId);
            out.writeBoolean(db.updateTag != null);
            if (db.updateTag != null) {
                out.writeUTF(db.updateTag);
            }
            out.writeLong(db.updateTime);
            out.writeInt(db.items.size());
            for (DBItem item : db.items) {
                item.write(out);
            }
            // Flush the buffer before finishWrite, or its last bytes never reach the file.
            out.flush();
            file.finishWrite(stream);
            // Items count as stored only once the write has finished.
            for (DBItem item : db.items) {
                item.stored = true;
            }
        } catch (IOException e) {
            if (stream != null) {
                // failWrite drops the partial file and keeps the previous one.
                file.failWrite(stream);
            }
        }
    }

    /** A new item with the next id; it joins the DB through putItem. */
    public DBItem newItem() {
        // lastId is saved with the file, so ids go on counting from the last saved one after a
        // reload.
        return new DBItem(++this.lastId);
    }

    /**
     * Adds the item, or replaces the stored item with the same id. The place that addLocation
     * announced joins the user's list (and is selected if asked) when it comes.
     */
    public void putItem(DBItem item) {
        for (int i = 0, size = this.items.size(); i < size; i++) {
            if (this.items.get(i).getId() == item.getId()) {
                // The new object keeps the selection of the one it replaces.
                item.selected = this.items.get(i).selected;
                this.items.set(i, item);
                return;
            }
        }
        this.items.add(item);
        // Only a newly added item can complete the add that addLocation started, and a null
        // location id never matches. addingWuId is not saved, so a pending add does not survive a
        // reload.
        if (item.getWuId() != null && item.getWuId().equals(this.addingWuId)) {
            this.addingWuId = null;
            item.markFavorite();
            if (this.addingSelects) {
                select(item);
            }
        }
    }

    public ArrayList<DBItem> getItems(boolean favoritesOnly) {
        ArrayList<DBItem> list = new ArrayList<>(this.items.size());
        for (DBItem item : this.items) {
            // The list is new, but the items in it are the DB's own objects.
            if (!favoritesOnly || item.isFavorite()) {
                list.add(item);
            }
        }
        return list;
    }

    public boolean hasItems() {
        for (DBItem item : this.items) {
            if (item.isFavorite()) {
                return true;
            }
        }
        return false;
    }

    public DBItem getItem(int id) {
        for (DBItem item : this.items) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    /** The place with this location id, other than the auto-location item. */
    public DBItem findItem(String wuId) {
        for (DBItem item : this.items) {
            if (!item.isCurrentLocation() && wuId != null && wuId.equals(item.getWuId())) {
                return item;
            }
        }
        return null;
    }

    public DBItem getAutoLocationItem() {
        for (DBItem item : this.items) {
            if (item.isCurrentLocation()) {
                return item;
            }
        }
        return null;
    }

    /** The selected place, else the first of the user's places; null when there is none. */
    public DBItem getCurrentItem() {
        DBItem first = null;
        for (DBItem item : this.items) {
            if (item.isFavorite()) {
                if (item.isSelected()) {
                    return item;
                }
                // With no selected place, the earliest user's place in list order wins.
                if (first == null) {
                    first = item;
                }
            }
        }
        return first;
    }

    /**
     * Returns 1 when a place the user had removed comes back (saved, and selected if asked), 2
     * when the place is in the list already, and 3 when it is new and must be fetched: it joins
     * the list when its first weather comes (putItem).
     */
    public int addLocation(Context context, String wuId, boolean select) {
        DBItem item = findItem(wuId);
        if (item == null) {
            // Only one add waits at a time; a second call replaces the first.
            this.addingWuId = wuId;
            this.addingSelects = select;
            return 3;
        }
        if (item.isFavorite()) {
            return 2;
        }
        item.markFavorite();
        if (select) {
            select(item);
        }
        // Nothing is saved for results 2 and 3.
        save(context, this);
        return 1;
    }

    /**
     * Stores the item in the user's list (enabled) or takes it out of it; a removed item stays only
     * while a widget shows it. The selection moves to the first remaining place if needed.
     */
    public void commitItem(Context context, int id, boolean enabled, boolean persist) {
        DBItem item = getItem(id);
        if (item == null) {
            return;
        }
        if (enabled) {
            item.markFavorite();
        } else {
            item.setFavorite(false);
            // Clear the flag first, so an item a widget still shows stays hidden.
            if (!WeatherService.hasActiveWidgets(context, item)) {
                this.items.remove(item);
            }
            // Once deselected and no longer a favourite, the item cannot be picked again by
            // getCurrentItem.
            if (item.isSelected()) {
                item.selected = false;
                DBItem current = getCurrentItem();
                if (current != null) {
                    current.selected = true;
                }
            }
        }
        // With persist false, nothing is saved here.
        if (persist) {
            save(context, this);
        }
    }

    /** Returns false when there is no such place or it is already selected. */
    public boolean selectItem(Context context, int id) {
        DBItem item = getItem(id);
        if (item == null || item.isSelected()) {
            return false;
        }
        select(item);
        save(context, this);
        return true;
    }

    private void select(DBItem selected) {
        for (DBItem item : this.items) {
            // Afterwards exactly this item is selected, even if it is not a favourite.
            item.selected = item == selected;
        }
    }

    /** The language of the last fetch. */
    public String getUpdateTag() {
        return this.updateTag;
    }

    public void setUpdateTag(String tag) {
        this.updateTag = tag;
    }

    /** When the last fetch started. */
    public long getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(long time) {
        this.updateTime = time;
    }
}
