/*
 * Extends IdiomGame with an int is_correct flag and fills its inherited fields by copying them out
 * of an existing IdiomGame passed to the constructor.
 */
package com.pelnefen.reward.model;

import android.support.annotation.Keep;

@Keep
public class IdiomResultGame extends IdiomGame {
    int is_correct;

    public IdiomResultGame(IdiomGame game) {
        setIdiomGame(game);
    }

    public int getIs_correct() {
        return is_correct;
    }

    public void setIs_correct(int is_correct) {
        this.is_correct = is_correct;
    }

    /**
     * Uses plain field assignment, so any object-typed fields end up shared with the source game
     * rather than duplicated. A null argument throws NullPointerException on the first read.
     */
    public void setIdiomGame(IdiomGame idiomGame) {
        idiom_id = idiomGame.idiom_id;
        true_answer = idiomGame.true_answer;
        conis_num_min = idiomGame.conis_num_min;
        conis_num_max = idiomGame.conis_num_max;
        answer_list = idiomGame.answer_list;
        words = idiomGame.words;
        explain1 = idiomGame.explain1;
        explain2 = idiomGame.explain2;
        chu1 = idiomGame.chu1;
        chu2 = idiomGame.chu2;
        cy1 = idiomGame.cy1;
        cy2 = idiomGame.cy2;
    }
}
