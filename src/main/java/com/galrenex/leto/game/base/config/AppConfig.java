/*
 * Holds one running game's settings. The app id and user id are fixed when it is built, and the
 * game center's fields are filled one by one through setters. Of those fields, the login code,
 * icon URL and classify can be read back, and isHighCoin is derived from highrewardcoin. Once the
 * setters have run, triggerUpdatedEvent posts this object on the default EventBus.
 */
package com.galrenex.leto.game.base.config;

import org.greenrobot.eventbus.EventBus;

/**
 * The running game's settings: its id, the user, and what the game center says about it.
 */
public class AppConfig {
    private final String appId;
    private final String userId;
    private String apkUrl;
    private String packageName;
    private String gameName;
    private int isCPS;
    private String splashUrl;
    private int isKpAd;
    private int isMore;
    private String iconUrl;
    private String shareUrl;
    private String shareMessage;
    private String shareTitle;
    private int shareType;
    private int isCollect;
    private int classify;
    private int highrewardcoin;
    private boolean guessYouLikeEnabled;
    private boolean adEnabled;
    private int game_reward_type;
    private int is_show_hb;
    private int is_show_task;
    private int is_show_withdrawicon;
    private int default_x;
    private int default_y;
    /**
     * Starts as an empty string, so getCode returns "" rather than null until setCode is first
     * called.
     */
    private String code = "";

    /**
     * Only the two final ids are set here. Every other field keeps its Java default (null, 0 or
     * false) until its setter runs.
     */
    public AppConfig(String appId, String userId) {
        this.appId = appId;
        this.userId = userId;
    }

    public String getAppId() {
        return appId;
    }

    /** The login code last given to this app for the user. */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Tells the subscribers that the game's settings changed.
     */
    public void triggerUpdatedEvent() {
        // Posts this instance itself, so a subscriber reads the fields as they are when it handles
        // the event. Call it after the setters, or subscribers see stale or default values.
        EventBus.getDefault().post(this);
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setIsCPS(int isCPS) {
        this.isCPS = isCPS;
    }

    public void setSplashUrl(String splashUrl) {
        this.splashUrl = splashUrl;
    }

    public void setIsKpAd(int isKpAd) {
        this.isKpAd = isKpAd;
    }

    public void setIsMore(int isMore) {
        this.isMore = isMore;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setShareMessage(String shareMessage) {
        this.shareMessage = shareMessage;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public void setClassify(int classify) {
        this.classify = classify;
    }

    public void setHighrewardcoin(int highrewardcoin) {
        this.highrewardcoin = highrewardcoin;
    }

    public void setGuessYouLikeEnabled(boolean guessYouLikeEnabled) {
        this.guessYouLikeEnabled = guessYouLikeEnabled;
    }

    public void setAdEnabled(boolean adEnabled) {
        this.adEnabled = adEnabled;
    }

    public void setGame_reward_type(int game_reward_type) {
        this.game_reward_type = game_reward_type;
    }

    public void setIs_show_hb(int is_show_hb) {
        this.is_show_hb = is_show_hb;
    }

    public void setIs_show_task(int is_show_task) {
        this.is_show_task = is_show_task;
    }

    public void setIs_show_withdrawicon(int is_show_withdrawicon) {
        this.is_show_withdrawicon = is_show_withdrawicon;
    }

    public void setDefault_x(int default_x) {
        this.default_x = default_x;
    }

    public void setDefault_y(int default_y) {
        this.default_y = default_y;
    }

    public int getClassify() {
        return classify;
    }

    /** Whether the game gives high coin rewards (highrewardcoin 1). */
    public boolean isHighCoin() {
        // Only exactly 1 counts. The default 0, which holds when the setter never ran, gives
        // false, and so does 2.
        return highrewardcoin == 1;
    }
}
