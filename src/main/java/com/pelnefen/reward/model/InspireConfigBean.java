/*
 * Wraps a single list of HongbaoBean entries, held in the package-private chaihongbao field and
 * exposed through a getter and setter.
 */
package com.pelnefen.reward.model;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class InspireConfigBean {
    List<HongbaoBean> chaihongbao;

    public List<HongbaoBean> getChaihongbao() {
        return chaihongbao;
    }

    public void setChaihongbao(List<HongbaoBean> chaihongbao) {
        this.chaihongbao = chaihongbao;
    }
}
