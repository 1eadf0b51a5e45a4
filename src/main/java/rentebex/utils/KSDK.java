package rentebex.utils;

public class KSDK {

	/**
	 * Reports a pay configuration error with what to do about it.
	 */
	public static void errorPay(int code, String msg, String help) {
		ZLog.error("支付错误 " + code + "：" + msg + "\n" + help);
	}
}
