/*
 * Plain data holder for a shake reward: coin count, prop id, coin type and multiple.
 */
package com.galrenex.letobox.happy.bean;

import android.support.annotation.Keep;

@Keep
public class ShakeResultBean {

    public int add_coins;//金币数量
    public String propid;
    public int add_coins_type;
    public int add_coins_multiple;
}
