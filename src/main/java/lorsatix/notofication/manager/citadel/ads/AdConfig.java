package lorsatix.notofication.manager.citadel.ads;

/**
 * Ad unit ids and the switch for ads. No ids are known, so each one is empty; the screens test
 * them against "" to choose their fallbacks.
 */
public class AdConfig {
    public static String facebookId = "";
    public static String facebookRewardedId = "";
    public static String fbNativeId = "";
    public static String fbInterstitialId = "";
    public static String admobNativeId = "";
    public static String admobNativeBackupId = "";
    public static String admobInterstitialId = "";
    public static boolean adsEnabled = true;
}
