package rentebex.handler;

import rentebex.config.PlansConfig;
import rentebex.config.PublicizesConfig;
import rentebex.config.PublicizesPlansConfig;
import rentebex.factorys.PublicizesFactory;
import rentebex.modules.BaseAd;
import rentebex.modules.ZAd;
import rentebex.utils.ZLog;

/**
 * Reads the ad config and the ad points, makes the ad modules, and shows an ad point's ad on a
 * platform picked by the point's weights.
 */
public class PublicizesHandler {

    private static PublicizesHandler _instance;
    public PublicizesConfig config;
    public PublicizesPlansConfig plans;

    /**
     * Made lazily without locking; init must run on this instance before the other methods are
     * used.
     */
    public static PublicizesHandler getInstance() {
        if (_instance == null) {
            _instance = new PublicizesHandler();
        }
        return _instance;
    }

    /**
     * @param configUrl asset of the ad platforms' module classes
     * @param plansUrl  asset of the ad points and platform settings
     */
    public void init(String configUrl, String plansUrl) {
        // Until init runs, config and plans are null, so isAvailable, show and close would throw.
        config = new PublicizesConfig(configUrl);
        plans = new PublicizesPlansConfig(plansUrl);
        PublicizesFactory.init();
        PublicizesFactory.initZAd(PublicizesConfig.adPlatfromNames, "ad");
        PublicizesFactory.initZAd(PublicizesConfig.adPlatfromNames, "banner");
        PublicizesFactory.initZAd(PublicizesConfig.adPlatfromNames, "video");
    }

    public Boolean isAvailable(String adPoint) {
        PlansConfig plan = plans.getPlansConfig(adPoint);
        // An unknown ad point is reported as not available instead of failing.
        return plan != null && plan.isAvailable(plans.getTag(adPoint));
    }

    /**
     * Shows the ad point's ad; false when the point is unknown or no platform has one ready.
     */
    public Boolean show(String adPoint) {
        PlansConfig plan = plans.getPlansConfig(adPoint);
        if (plan == null) {
            ZLog.error("广告位不存在：" + adPoint);
            return false;
        }
        String tag = plans.getTag(adPoint);
        // Null here means the weights gave no platform with an ad for this tag.
        String platform = plan.getWeightAdPlatformKey(tag);
        if (platform == null) {
            ZLog.log("广告位[" + adPoint + "]无可用广告");
            return false;
        }
        ZAd ad = PublicizesFactory.getZAdFormClass(config.getZAdClassName(platform, tag));
        // No module was made for this platform and tag. This returns false without logging, unlike
        // the two cases above.
        if (ad == null) {
            return false;
        }
        // True only means onShow was called on the module, not that an ad was seen.
        ad.onShow();
        return true;
    }

    /**
     * Closes the ad point's ads on every platform of its plan, e.g. to hide a banner.
     */
    public void close(String adPoint) {
        PlansConfig plan = plans.getPlansConfig(adPoint);
        if (plan == null) {
            return;
        }
        String tag = plans.getTag(adPoint);
        // Every platform of the plan is closed, not just the weighted pick, because the shown
        // platform is not recorded.
        for (String platform : plan.getAdPlatfromNameList()) {
            ZAd ad = PublicizesFactory.getZAdFormClass(config.getZAdClassName(platform, tag));
            // Only BaseAd modules can close. Other ZAd modules and nulls are skipped.
            if (ad instanceof BaseAd) {
                ((BaseAd) ad).onClose();
            }
        }
    }
}
