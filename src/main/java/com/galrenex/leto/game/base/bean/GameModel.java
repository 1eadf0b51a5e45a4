/*
 * Holds one game's data as plain fields with getters. It implements Serializable, so a whole model
 * can be passed as an Intent or Bundle extra; every field type here (String, int and the LetoScene
 * enum) is serializable. Of the private fields only id, name and scene have setters. The others
 * keep their defaults, null or 0, unless filled by reflection, as happens when the object is
 * deserialized.
 */
package com.galrenex.leto.game.base.bean;

import com.galrenex.leto.game.base.LetoScene;

import java.io.Serializable;

/**
 * A game or mini app as the game center describes it: id, name, icon, APK, share texts and the
 * switches of its features.
 */
public class GameModel implements Serializable {
    private String id;
    private String name;
    private String icon;
    private String client_key;
    /**
     * Null until setScene is called. As an enum it is serialized by name, so renaming a LetoScene
     * constant stops saved models from being read back.
     */
    private LetoScene scene;
    private String apkurl;
    private String apkpackagename;
    private int is_cps;
    private String splash_pic;
    private int is_kp_ad;
    private int is_more;
    private String share_url;
    private String share_msg;
    private String share_title;
    private int share_type;
    private int is_collect;
    private int classify;
    private int highrewardcoin;
    private int is_like;
    /**
     * The only public field, with no getter or setter: callers read and write it directly.
     */
    public int is_open_ad;
    private int game_reward_type;
    private int is_show_hb;
    private int is_show_task;
    private int is_show_withdrawicon;
    private int default_x;
    private int default_y;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the same id as getId, since the game id serves as its app id, so setId changes both.
     */
    public String getAppId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public String getClientKey() {
        return client_key;
    }

    /**
     * Null unless setScene was called or a deserialized model carried a scene.
     */
    public LetoScene getScene() {
        return scene;
    }

    public void setScene(LetoScene scene) {
        this.scene = scene;
    }

    public String getApkurl() {
        return apkurl;
    }

    public String getApkpackagename() {
        return apkpackagename;
    }

    public int getIs_cps() {
        return is_cps;
    }

    public String getSplash_pic() {
        return splash_pic;
    }

    public int getIs_kp_ad() {
        return is_kp_ad;
    }

    public int getIs_more() {
        return is_more;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getShare_msg() {
        return share_msg;
    }

    public String getShare_title() {
        return share_title;
    }

    public int getShare_type() {
        return share_type;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public int getClassify() {
        return classify;
    }

    public int getHighrewardcoin() {
        return highrewardcoin;
    }

    public int getIs_like() {
        return is_like;
    }

    public int getGame_reward_type() {
        return game_reward_type;
    }

    public int getIs_show_hb() {
        return is_show_hb;
    }

    public int getIs_show_task() {
        return is_show_task;
    }

    public int getIs_show_withdrawicon() {
        return is_show_withdrawicon;
    }

    public int getDefault_x() {
        return default_x;
    }

    public int getDefault_y() {
        return default_y;
    }
}
