package com.pelnefen.reward.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The reward for the idioms answered right: shows their number; taking it tells the listener.
 */
public class IdiomRewardDialog {
    private final Context mContext;
    private final String mCorrectCount;
    private RewardListener mListener;

    public interface RewardListener {
        void onReward();
    }

    public IdiomRewardDialog(Context context, String correctCount) {
        mContext = context;
        mCorrectCount = correctCount;
    }

    public void setRewardListener(RewardListener listener) {
        mListener = listener;
    }

    public AlertDialog create() {
        return new AlertDialog.Builder(mContext)
                .setTitle("领取奖励")
                .setMessage("累计答对：" + mCorrectCount + "题")
                .setPositiveButton("领取", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onReward();
                        }
                    }
                })
                .create();
    }
}
