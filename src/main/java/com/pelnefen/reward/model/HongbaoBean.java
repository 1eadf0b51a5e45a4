/*
 * Holds one entry of a timed reward list. Each entry has an item id, a full cooldown length, a
 * current cooldown count, a coin amount, a multiplier and an invite flag, all exposed through
 * getters and setters. The six-argument constructor sets every field at once. buildFakeData uses
 * that constructor to produce a fixed nine-entry list whose cooldowns rise from entry to entry.
 */
package com.pelnefen.reward.model;

import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class HongbaoBean {

    private int itemid;
    /**
     * buildFakeData fills this with products of 60, for example 5*60 = 300 for item 1.
     */
    private int cdtime;
    private int now_cdtime;
    private int coins_num;
    private int bei;
    private boolean isCanInvite;

    public int getCoins_num() {
        return coins_num;
    }

    public void setCoins_num(int coins_num) {
        this.coins_num = coins_num;
    }

    public int getBei() {
        return bei;
    }

    public void setBei(int bei) {
        this.bei = bei;
    }

    public int getItemid() {
        return itemid;
    }

    public void setItemid(int itemid) {
        this.itemid = itemid;
    }

    public int getCdtime() {
        return cdtime;
    }

    public void setCdtime(int cdtime) {
        this.cdtime = cdtime;
    }

    public int getNow_cdtime() {
        return now_cdtime;
    }

    public void setNow_cdtime(int now_cdtime) {
        this.now_cdtime = now_cdtime;
    }

    public boolean isCanInvite() {
        return isCanInvite;
    }

    public void setCanInvite(boolean canInvite) {
        isCanInvite = canInvite;
    }

    /**
     * Argument order differs from field order: isCanInvite comes fourth, before coins_num and bei,
     * so positional calls must follow this signature rather than the field list.
     */
    public HongbaoBean(int itemid, int cdtime, int now_cdtime, boolean isCanInvite, int coins_num, int bei) {
        this.itemid = itemid;
        this.cdtime = cdtime;
        this.now_cdtime = now_cdtime;
        this.isCanInvite = isCanInvite;
        this.coins_num = coins_num;
        this.bei = bei;
    }

    /**
     * Returns a new mutable ArrayList on each call. Item ids run 1 to 9, with cdtime rising from
     * 300 (5*60) to 86400 (1440*60). Every entry has now_cdtime 0, invite off, coins_num 10 and
     * bei 2.
     */
    public static List<HongbaoBean> buildFakeData() {
        List<HongbaoBean> list = new ArrayList<>();
        list.add(new HongbaoBean(1,5*60,0,false,10,2));
        list.add(new HongbaoBean(2,12*60,0,false,10,2));
        list.add(new HongbaoBean(3,20*60,0,false,10,2));
        list.add(new HongbaoBean(4,30*60,0,false,10,2));
        list.add(new HongbaoBean(5,60*60,0,false,10,2));
        list.add(new HongbaoBean(6,120*60,0,false,10,2));
        list.add(new HongbaoBean(7,180*60,0,false,10,2));
        list.add(new HongbaoBean(8,360*60,0,false,10,2));
        list.add(new HongbaoBean(9,1440*60,0,false,10,2));
        return list;
    }
}
