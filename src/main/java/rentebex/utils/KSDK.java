package rentebex.utils;

import rentebex.handler.StatisticsHandler;

public class KSDK {

    /**
     * Reports a pay setup error with a hint on how to mend it.
     */
    public static void errorPay(int code, String msg, String help) {
        // Always type "pay" and level 3; help is sent as the report's source.
        StatisticsHandler.reportErrorLog("支付错误", msg + "(" + code + ")", help, "pay", 3);
    }
}
