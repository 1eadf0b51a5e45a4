/*
 * Gathers app, device, network and login details into a CommonParam and serializes it to JSON with
 * Gson. The JSON then passes through xorEncodeBase64 to produce the returned string. Both the
 * plain JSON and the encoded result are written to the debug log. xorEncodeBase64 XORs each byte
 * with a repeating key, appends two checksum bytes, and Base64-encodes the whole buffer.
 */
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
        CommonParam params = new CommonParam();
        params.setApp_id(BaseAppUtil.getChannelID(context));
        params.setVersionName(BaseAppUtil.getAppVersionName(context));
        params.setVersionCode(BaseAppUtil.getAppVersionCode(context));
        params.setOsversion(Build.VERSION.SDK_INT);
        params.setModel(DeviceInfo.getPhoneModel());
        params.setModeldefault(Build.MODEL);
        params.setNet(NetUtil.getNetworkType(context));
        // Stamptime is the current wall-clock time in milliseconds as a decimal string, so each
        // call yields different JSON and therefore a different encoded result.
        params.setStamptime(String.valueOf(System.currentTimeMillis()));
        params.setUid(LoginManager.getUserId(context));
        params.setI(DeviceInfo.getIMEI(context));
        params.setAi(DeviceInfo.getAndroidID(context));
        params.setSim(DeviceInfo.getSimSerialNumber(context));
        params.setBrand(DeviceInfo.getPhoneBrand());
        params.setBaoming(0);
        params.setMobile(LoginManager.getUserId(context));
        // Only this call is wrapped in a null check and a catch, so a failure here leaves
        // packageName unset instead of aborting the build of params.
        try {
            params.setPackageName(context != null ? context.getPackageName() : "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String jsonData = new Gson().toJson(params);
        LetoTrace.d("unencode data = " + jsonData);
        String encodeData = xorEncodeBase64(jsonData);
        LetoTrace.d("encode data = " + encodeData);
        return encodeData;
    }

    /**
     * Returns null for null input. Otherwise the bytes come from getBytes with the platform
     * default charset, which is UTF-8 on Android.
     */
    public static String xorEncodeBase64(String source) {
        if (source == null) {
            return null;
        }
        int checksum = 0;
        byte[] key = {};
        byte[] bytes = source.getBytes();
        // The output buffer is two bytes longer than the input: the XORed payload comes first,
        // then two checksum bytes at the end.
        byte[] encoded = new byte[bytes.length + 2];

        for (int i = 0; i < bytes.length; i++) {
            encoded[i] = (byte) (bytes[i] ^ key[i % key.length]);
            // The checksum is the running XOR of every encoded byte; for example, encoded bytes
            // 0x41 and 0x42 give 0x41 ^ 0x42 = 0x03.
            checksum = checksum ^ encoded[i];
        }
        // The last two bytes mix the checksum with the first and second key bytes. The & 0xFF
        // keeps only the low eight bits of the int before the byte cast.
        encoded[encoded.length - 2] = (byte) ((checksum ^ key[0]) & 0xFF);
        encoded[encoded.length - 1] = (byte) ((checksum ^ key[1]) & 0xFF);
        // Base64.DEFAULT inserts line breaks into long output and ends with a newline, so the
        // returned text can span several lines.
        String data = Base64.encodeToString(encoded, Base64.DEFAULT);
        data = data.replace("", "");
        return data;
    }
}
