// Stand-in for UMeng's UMConfigure (common SDK set-up), which is not served: remembers that it
// was inited.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static boolean inited;

    public static boolean getInitStatus() {
        return inited;
    }

    public static void init(Context context, int deviceType, String pushSecret) {
        inited = context != null;
    }

    public static void setProcessEvent(boolean enable) {
    }
}
