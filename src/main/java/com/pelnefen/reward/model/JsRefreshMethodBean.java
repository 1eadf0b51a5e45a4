/*
 * Holds two independent strings, js and suffix, with plain getters and setters. @Keep stops code
 * shrinking from removing or renaming the class.
 */
package com.pelnefen.reward.model;

import android.support.annotation.Keep;

@Keep
public class JsRefreshMethodBean {
    private String js;
    private String suffix;

    public String getJs() {
        return js;
    }

    public void setJs(String js) {
        this.js = js;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
}
