package app.ads;

/**
 * createAdView instantiates adapterClass; loadBanner uses unitId as the banner's ad unit id.
 */
public final class AdapterInfo {
    public final Class adapterClass;
    public final String unitId;

    public AdapterInfo(Class adapterClass, String unitId) {
        this.adapterClass = adapterClass;
        this.unitId = unitId;
    }
}
