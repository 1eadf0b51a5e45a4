package com.pelnefen.reward.util;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.google.gson.Gson;
import com.pelnefen.reward.model.CommonParam;
import com.galrenex.leto.game.base.login.LoginManager;
import com.galrenex.leto.game.base.trace.LetoTrace;
import com.galrenex.leto.game.base.utils.BaseAppUtil;
import com.galrenex.leto.game.base.utils.DeviceInfo;
import com.galrenex.leto.game.base.utils.NetUtil;

public class RewardParamEncoder {

    public static String buildEncodedParams(Context context) {
        CommonParam tt = new CommonParam();
        tt.setApp_id(BaseAppUtil.getChannelID(context));
        tt.setVersionName(BaseAppUtil.getAppVersionName(context));
        tt.setVersionCode(BaseAppUtil.getAppVersionCode(context));
        tt.setOsversion(Build.VERSION.SDK_INT);
        tt.setModel(DeviceInfo.getPhoneModel());
        tt.setModeldefault(Build.MODEL);
        tt.setNet(NetUtil.getNetworkType(context));
        tt.setStamptime(String.valueOf(System.currentTimeMillis()));
        tt.setUid(LoginManager.getUserId(context));
        tt.setI(DeviceInfo.getIMEI(context));
        tt.setAi(DeviceInfo.getAndroidID(context));
        tt.setSim(DeviceInfo.getSimSerialNumber(context));
        tt.setBrand(DeviceInfo.getPhoneBrand());
        tt.setBaoming(0);
        tt.setMobile(LoginManager.getUserId(context));
        try {
            tt.setPackageName(context != null ? context.getPackageName() : "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String jsonData = new Gson().toJson(tt);
        LetoTrace.d("unencode data = " + jsonData);
        String encodeData = xorEncodeBase64(jsonData);
        LetoTrace.d("encode data = " + encodeData);
        return encodeData;
    }

    public static String xorEncodeBase64(String source) {
        if (source == null) {
            return null;
        }
        int s = 0;
        byte[] sub = {};
        byte[] bytes = source.getBytes();
        byte[] gg = new byte[bytes.length + 2];

        for (int i = 0; i < bytes.length; i++) {
            gg[i] = (byte) (bytes[i] ^ sub[i % sub.length]);
            s = s ^ gg[i];
        }
        gg[gg.length - 2] = (byte) ((s ^ sub[0]) & 0xFF);
        gg[gg.length - 1] = (byte) ((s ^ sub[1]) & 0xFF);
        String data = Base64.encodeToString(gg, Base64.DEFAULT);
        data = data.replace("", "");
        return data;
    }
}
