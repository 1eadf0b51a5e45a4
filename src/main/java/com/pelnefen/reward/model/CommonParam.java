/*
 * Holds one set of request fields that the caller fills through setters. The class has no getters,
 * so its values can only be read from the fields themselves. @Keep stops shrinking from renaming
 * those fields, so their names stay the keys in the JSON.
 */
package com.pelnefen.reward.model;

import android.support.annotation.Keep;

/**
 * The device, app and user fields sent, as JSON, in the reward pages' sign (RewardParamEncoder).
 */
@Keep
public class CommonParam {
    /**
     * The field names mix snake_case and camelCase. Since the names are the output keys, renaming
     * any field changes what is sent.
     */
    private String app_id;
    private String versionName;
    private int versionCode;
    private int osversion;
    private String model;
    private String modeldefault;
    private String net;
    /**
     * Kept as a string, so the caller chooses its format and units.
     */
    private String stamptime;
    private String uid;
    private String i;
    private String ai;
    private String sim;
    private String brand;
    /**
     * An int rather than a boolean, so it is written as a number.
     */
    private int baoming;
    private String mobile;
    private String packageName;

    /**
     * Every setter only stores its value and checks nothing. A string that is never set stays
     * null, and an int that is never set stays 0.
     */
    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setOsversion(int osversion) {
        this.osversion = osversion;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setModeldefault(String modeldefault) {
        this.modeldefault = modeldefault;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public void setStamptime(String stamptime) {
        this.stamptime = stamptime;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setI(String i) {
        this.i = i;
    }

    public void setAi(String ai) {
        this.ai = ai;
    }

    public void setSim(String sim) {
        this.sim = sim;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setBaoming(int baoming) {
        this.baoming = baoming;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
