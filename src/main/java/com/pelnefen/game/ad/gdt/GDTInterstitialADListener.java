/*
 * Relays the events of a GDT interstitial to the IAdListener of the BaseAd given at construction,
 * passing that ad's info with each.
 */
package com.pelnefen.game.ad.gdt;

import android.support.annotation.Keep;

import com.galrenex.leto.game.base.be.BaseAd;
import com.galrenex.leto.game.base.be.IAdListener;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.comm.util.AdError;

/**
 * Hands the GDT interstitial's events on to the listener of the ad it was made for.
 */
@Keep
public class GDTInterstitialADListener extends AbstractInterstitialADListener {
    private final BaseAd mAd;

    public GDTInterstitialADListener(BaseAd ad) {
        mAd = ad;
    }

    @Override
    public void onADReceive() {
        // The listener is fetched from the ad at each event, so one set on the ad later still
        // receives it; with none set, the event is dropped.
        IAdListener listener = mAd.getAdListener();
        if (listener != null) {
            listener.onAdLoaded(mAd.getAdInfo(), 1);
        }
    }

    @Override
    public void onNoAD(AdError error) {
        IAdListener listener = mAd.getAdListener();
        if (listener != null) {
            // Only the error's message is handed on; its code is not.
            listener.onFailed(mAd.getAdInfo(), error.getErrorMsg());
        }
    }

    @Override
    public void onADExposure() {
        IAdListener listener = mAd.getAdListener();
        if (listener != null) {
            // Exposure is reported as the ad's presentation, and close, below, as its dismissal.
            listener.onPresent(mAd.getAdInfo());
        }
    }

    @Override
    public void onADClicked() {
        IAdListener listener = mAd.getAdListener();
        if (listener != null) {
            listener.onClick(mAd.getAdInfo());
        }
    }

    @Override
    public void onADClosed() {
        IAdListener listener = mAd.getAdListener();
        if (listener != null) {
            listener.onDismissed(mAd.getAdInfo());
        }
    }
}
