package rentebex.handler;

import rentebex.config.PayCodeConfig;

/**
 * Holds the pay codes: the kengpay.config asset and the product list that the server sends.
 */
public class PayHandler {
	private static PayHandler _instance;

	public PayCodeConfig payCodes;

	/**
	 * Made lazily and without locking, so the first call should come from one thread only.
	 */
	public static PayHandler getInstance() {
		if (_instance == null) {
			_instance = new PayHandler();
		}
		return _instance;
	}

	private PayHandler() {
		payCodes = new PayCodeConfig();
		PayCodeConfig.getPayCodeData();
	}
}
