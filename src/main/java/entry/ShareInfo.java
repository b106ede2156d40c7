package entry;

/**
 * What Share sends: the app's package and its store ids (the same triple as a more-apps row).
 */
public final class ShareInfo {
    public final String pack;
    public final String marketId;
    public final String marketWebId;

    /**
     * The same order as a more-apps row's tag: pack, marketId, marketWebId.
     */
    public ShareInfo(String pack, String marketId, String marketWebId) {
        this.pack = pack;
        this.marketId = marketId;
        this.marketWebId = marketWebId;
    }
}
