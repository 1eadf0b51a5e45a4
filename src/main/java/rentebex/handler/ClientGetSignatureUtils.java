package rentebex.handler;

import java.util.Map;

import rentebex.utils.SignUtils;
import rentebex.utils.Utils;

/**
 * Signature of the pay API: the sorted parameters signed with the app secret from the
 * "KENG_APPSECRET" meta-data (SignUtils' rule).
 */
public class ClientGetSignatureUtils {

	public static String getSign(Map<String, Object> params) {
		// Reads the secret on every call through Utils, so Utils' context must be set before
		// signing.
		return SignUtils.getSign(params, Utils.getMetaDataKey("KENG_APPSECRET", ""));
	}
}
