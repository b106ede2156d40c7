package entry;

/**
 * Links the menu to its "More apps" item: the layout the panel goes into, the more-apps host,
 * the menu itself and the item's SettingsHolder. added is set once the menu has been attached.
 */
public final class MenuEntry {
    /**
     * The other fields are untyped, so each reader casts them to what it expects.
     */
    public boolean added;
    public Object container;
    public Object bridge;
    public Object menu;
    public Object holder;
}
