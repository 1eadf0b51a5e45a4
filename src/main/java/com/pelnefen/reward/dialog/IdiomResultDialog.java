package com.pelnefen.reward.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.pelnefen.reward.constant.RewardConst;

/**
 * The result of an idiom answer: right (with the coins got) or wrong, and the two idioms of the
 * question with their meaning and source. create() builds it; the button closes it.
 */
public class IdiomResultDialog {
    private final Context mContext;
    private final int mCoins;
    private final int mCorrect;
    private final String[] mIdioms;
    private AlertDialog mDialog;

    /**
     * @param type    0: shown after an answer
     * @param correct 1 for a right answer, 0 for a wrong one
     * @param bei     the coins' multiple
     */
    public IdiomResultDialog(Context context, int type, int coins, int correct, String explain1, String explain2,
                             String chu1, String chu2, String cy1, String cy2, int bei) {
        mContext = context;
        mCoins = coins;
        mCorrect = correct;
        // The idioms are laid out as triples (idiom, meaning, source), which create() walks in
        // steps of 3.
        mIdioms = new String[]{cy1, explain1, chu1, cy2, explain2, chu2};
    }

    public IdiomResultDialog create() {
        StringBuilder message = new StringBuilder();
        // The coins line appears only on a right answer.
        if (mCorrect == RewardConst.IDIOM_CORRECT) {
            message.append("+").append(mCoins).append("金币\n");
        }
        for (int i = 0; i < mIdioms.length; i += 3) {
            // A triple whose idiom is empty or null adds nothing to the message.
            if (!TextUtils.isEmpty(mIdioms[i])) {
                message.append("\n").append(mIdioms[i]).append("：").append(mIdioms[i + 1])
                        .append("\n出处：").append(mIdioms[i + 2]).append("\n");
            }
        }
        // trim drops the leading newline of a wrong answer's message and the final newline. The
        // button's null listener just lets the dialog close.
        mDialog = new AlertDialog.Builder(mContext)
                .setTitle(mCorrect == RewardConst.IDIOM_CORRECT ? "回答正确" : "回答错误")
                .setMessage(message.toString().trim())
                .setPositiveButton("继续答题", null)
                .create();
        return this;
    }

    /**
     * This works only after create(). Before it there is no dialog.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mDialog.setOnDismissListener(listener);
    }

    public void show() {
        mDialog.show();
    }
}
