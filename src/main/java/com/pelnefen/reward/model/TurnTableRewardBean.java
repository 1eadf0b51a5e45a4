/*
 * Holds the outcome of one turntable reward draw as nine private fields: credit and mycredit, item
 * and log ids, an icon string, rate, bei, vonum and vtype. Each field has a plain getter and
 * setter. No field depends on another and nothing is computed, so values stay exactly as set. The
 * ints default to 0 and icon to null until assigned.
 */
package com.pelnefen.reward.model;

import android.support.annotation.Keep;

@Keep
public class TurnTableRewardBean {

    private int credit;
    private int itemid;
    private int logid;
    private String icon;
    private int mycredit;
    private int rate;
    /**
     * Shares the bei name with HongbaoBean, but the two classes share no code, so a change to one
     * does not carry over to the other.
     */
    private int bei;
    private int vonum;
    private int vtype;

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public int getItemid() {
        return itemid;
    }

    public void setItemid(int itemid) {
        this.itemid = itemid;
    }

    public int getLogid() {
        return logid;
    }

    public void setLogid(int logid) {
        this.logid = logid;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getMycredit() {
        return mycredit;
    }

    public void setMycredit(int mycredit) {
        this.mycredit = mycredit;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public int getBei() {
        return bei;
    }

    public void setBei(int bei) {
        this.bei = bei;
    }

    public int getVonum() {
        return vonum;
    }

    public void setVonum(int vonum) {
        this.vonum = vonum;
    }

    public int getVtype() {
        return vtype;
    }

    public void setVtype(int vtype) {
        this.vtype = vtype;
    }
}
