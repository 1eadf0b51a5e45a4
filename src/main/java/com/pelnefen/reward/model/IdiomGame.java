package com.pelnefen.reward.model;

import android.support.annotation.Keep;

import java.util.List;

/**
 * One question of the idiom game: the grid's words, the choices, the right answer, the coins it gives
 * and the two idioms it crosses with their meaning (explain) and source (chu).
 */
@Keep
public class IdiomGame {
    int idiom_id;
    String true_answer;
    int conis_num_min;
    int conis_num_max;
    List<String> answer_list;
    List<IdiomWordBean> words;
    String explain1;
    String explain2;
    String chu1;
    String chu2;
    /**
     * cy1 and cy2 pair with explain1/chu1 and explain2/chu2. IdiomResultDialog skips an idiom left
     * empty.
     */
    String cy1;
    String cy2;
    int bei;

    public int getIdiom_id() {
        return idiom_id;
    }

    public String getTrue_answer() {
        return true_answer;
    }

    public int getConis_num_min() {
        return conis_num_min;
    }

    public int getConis_num_max() {
        return conis_num_max;
    }

    public List<String> getAnswer_list() {
        return answer_list;
    }

    public List<IdiomWordBean> getWords() {
        return words;
    }

    public String getExplain1() {
        return explain1;
    }

    public String getExplain2() {
        return explain2;
    }

    public String getChu1() {
        return chu1;
    }

    public String getChu2() {
        return chu2;
    }

    public String getCy1() {
        return cy1;
    }

    public String getCy2() {
        return cy2;
    }

    public int getBei() {
        return bei;
    }
}
