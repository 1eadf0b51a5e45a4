/*
 * Models a response envelope with a numeric code, a message and a nested IdiomGameData payload.
 * That payload carries a list of IdiomGame items alongside two counters and a rule string. Fields
 * are package-private, so classes in this package can read them directly as well as through the
 * accessors.
 */
package com.pelnefen.reward.model;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class IdiomGameListBean {

    int code;
    String msg;
    IdiomGameData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public IdiomGameData getData() {
        return data;
    }

    public void setData(IdiomGameData data) {
        this.data = data;
    }
    /**
     * Declared as a non-static inner class, so each instance is bound to an enclosing
     * IdiomGameListBean. Creating one by hand needs outer.new IdiomGameData() rather than a plain
     * constructor call.
     */
    @Keep
    public class IdiomGameData {

        int correct_sum;
        List<IdiomGame> list;
        int today_hits;
        String active_rule;

        public int getCorrect_sum() {
            return correct_sum;
        }

        public void setCorrect_sum(int correct_sum) {
            this.correct_sum = correct_sum;
        }

        public List<IdiomGame> getList() {
            return list;
        }

        public void setList(List<IdiomGame> list) {
            this.list = list;
        }

        public int getToday_hits() {
            return today_hits;
        }

        public void setToday_hits(int today_hits) {
            this.today_hits = today_hits;
        }

        public String getActive_rule() {
            return active_rule;
        }

        public void setActive_rule(String active_rule) {
            this.active_rule = active_rule;
        }
    }
}
