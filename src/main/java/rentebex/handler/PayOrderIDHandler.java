package rentebex.handler;

import org.json.JSONException;
import org.json.JSONObject;

import rentebex.utils.SharedObject;
import rentebex.utils.ZLog;

/**
 * Local record of the orders sent to the pay API: orderId -> {payCode, state}, kept in SharedObject
 * under "keng_pay_orders".
 */
public class PayOrderIDHandler {
	public static final String KEY = "keng_pay_orders";

	/**
	 * Adds the orderID's entry or replaces it. The whole map is read and written back on each
	 * call, so two calls must not overlap.
	 */
	public static void pushOrderID(String orderID, int payCode, int state) {
		try {
			String saved = SharedObject.getString(KEY);
			// No saved text starts an empty map. Saved text that is not JSON drops this order,
			// logs it, and leaves the old text as it was.
			JSONObject orders = saved == null ? new JSONObject() : new JSONObject(saved);
			JSONObject order = new JSONObject();
			order.put("payCode", payCode);
			order.put("state", state);
			orders.put(orderID, order);
			SharedObject.updateKey(KEY, orders.toString());
		} catch (JSONException e) {
			ZLog.error("订单记录失败：" + orderID);
		}
	}
}
