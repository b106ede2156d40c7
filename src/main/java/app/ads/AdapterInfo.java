package app.ads;

/**
 * createAdView instantiates adapterClass; loadBanner uses adapterName as the banner's ad unit id.
 */
public final class AdapterInfo {
    public final Class adapterClass;
    public final String adapterName;

    public AdapterInfo(Class adapterClass, String adapterName) {
        this.adapterClass = adapterClass;
        this.adapterName = adapterName;
    }
}
