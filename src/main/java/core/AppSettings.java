package core;

/**
 * The app's ad configuration.
 */
public final class AppSettings {
    /** The rewarded ad unit; this is the ad network's published test unit. */
    private static final String REWARDED_AD_UNIT_ID = "ca-app-pub-3940256099942544/5224354917";
    /**
     * Built eagerly, so instance() needs no locking.
     */
    private static final AppSettings INSTANCE = new AppSettings();

    private AppSettings() {
    }

    public static AppSettings instance() {
        return INSTANCE;
    }

    public String getRewardedAdUnitId() {
        return REWARDED_AD_UNIT_ID;
    }
}
