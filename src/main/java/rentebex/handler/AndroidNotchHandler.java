/*
 * Picks one notch client for the device and forwards notch queries to it through static state.
 * notch() must run first: on API level P or newer it uses AndroidPNotchClient, otherwise
 * XiaoMiNotch when AndroidSystemUtils.isMIUI() is true, and otherwise no client. Every getter
 * returns false or 0 while no client is set, so calls made before notch(), or on devices matching
 * neither branch, report no notch.
 */
package rentebex.handler;

import android.content.Context;
import android.os.Build;

import rentebex.notch.AndroidPNotchClient;
import rentebex.notch.NotchClient;
import rentebex.notch.XiaoMiNotch;
import rentebex.utils.AndroidSystemUtils;
import rentebex.utils.ZLog;

public class AndroidNotchHandler {

    /**
     * Replaced on each notch() call; null means no client was chosen.
     */
    private static NotchClient _client;

    public static void notch(Context c){
        NotchClient client = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            client = new AndroidPNotchClient();
        }else if(AndroidSystemUtils.isMIUI()){
            client = new XiaoMiNotch();
        }
        ZLog.warring("Notch Client is "+ client +" ,SDK version is " + Build.VERSION.SDK_INT);
        _client = client;
        // Only a chosen client is initialised with the context.
        if(_client != null){
            _client.init(c);
        }
    }
    
    /**
     * 判断是否是刘海屏
     *
     * @return true if has notch otherwise false.
     */
    public static boolean isNotch() {
        if (_client != null) {
            return _client.isNotch();
        }
        return false;
    }

    /**
     * 获取左侧刘海的宽度
     *
     * @return Notch width.
     */
    public static int getLeftWidth() {
        if (_client != null) {
            return _client.getLeftWidth();
        }
        return 0;
    }

    /**
     * 获取右侧刘海的宽度
     *
     * @return Notch width.
     */
    public static int getRightWidth(){
        if (_client != null) {
            return _client.getRightWidth();
        }
        return 0;
    }

    /**
     * 获取顶部刘海的高度
     *
     * @return Notch height.
     */
    public static int getTopHeight(){
        if (_client != null) {
            return _client.getTopHeight();
        }
        return 0;
    }

    /**
     * 获取底部刘海的高度
     *
     * @return Notch height.
     */
    public static int getBottomHeight(){
        if (_client != null) {
            return _client.getBottomHeight();
        }
        return 0;
    }
}
