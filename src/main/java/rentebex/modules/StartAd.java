package rentebex.modules;

/**
 * 开屏广告 module.
 */
public abstract class StartAd extends BaseAd {
}
