/*
 * Builds signed query strings by filtering out empty values and signature-related keys, joining
 * the rest as key=value pairs, and signing them with an MD5 digest. getSign first hashes the
 * secret key. getSignNoMd5key then sorts the pairs, appends "&" and that hashed key, and hashes
 * the whole string. buildReq adds the result as "signature" and returns the URL-encoded, unsorted
 * query string.
 */
package rentebex.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignUtils {
	/** 待签名字符串连接字符 */
	public static final String QSTRING_SPLIT = "&";
	/** 参数连接字符 */
	public static final String QSTRING_EQUAL = "=";
	/** 签名字段 */
	public static final String KEY_SIGNATURE = "signature";
	/** 文件字段 */
	public static final String KEY_FILE = "file";
	/** 签名方法 */
	public static final String SIGN_METHOD = "signMethod";

	/**
	 * 构建请求参数
	 * 
	 * @param param
	 *            原始参数
	 */
	public static String buildReq(Map<String, Object> param, String md5Key) {
		// 过滤空值、file、signature、signMethod
		Map<String, Object> data = paraFilter(param);
		// 拼装参数
		String sign = getSign(data, md5Key);
		// The signature is added only after signing, so it never enters its own digest.
		data.put(KEY_SIGNATURE, sign);
		// 获取待请求的参数数组
		return createLinkString(data, false, true);
	}

	public static String getSign(Map<String, Object> param, String key) {
		return getSignNoMd5key(param, md5Summary(key));
	}

	public static String getSignNoMd5key(Map<String, Object> param, String key) {
		// Pairs are sorted ascending by key so the same parameters always give the same string.
		// For example, {b=2, a=1} gives "a=1&b=2", and then "a=1&b=2&" plus the hashed key is
		// digested.
		String prestr = createLinkString(paraFilter(param), true, false); // 待签名字符串无需encode
		System.out.println("curl 待签名无Key：" + prestr);
		prestr = prestr + QSTRING_SPLIT + key; // 待签名字符串拼装key
		return md5Summary(prestr); // 待签名字符串存在汉字，摘要时编码以UTF-8为准
	}

	/**
	 * 除去请求要素中的空值和签名参数
	 * 
	 * @param para
	 *            请求要素
	 * @return 去掉空值与签名参数后的请求要素
	 */
	public static Map<String, Object> paraFilter(Map<String, Object> para) {

		Map<String, Object> result = new HashMap<String, Object>();

		if (para == null || para.size() <= 0) {
			return result;
		}

		for (String key : para.keySet()) {
			// Each value is converted to a string first. Keys "signature" and "file" are dropped
			// in any letter case, but "signMethod" is dropped only with exact case.
			String value = String.valueOf(para.get(key));
			if (value == null || "".equals(value) || KEY_SIGNATURE.equalsIgnoreCase(key) || KEY_FILE.equalsIgnoreCase(key)
					|| SIGN_METHOD.equals(key)) {
				continue;
			}
			result.put(key, value);
		}

		return result;
	}

	/**
	 * 把请求要素按照“参数=参数值”的模式用“&”字符拼接成字符串
	 * 
	 * @param para
	 *            请求要素
	 * @param sort
	 *            是否需要根据 key 值作升序排列
	 * @param encode
	 *            是否需要URL编码
	 * @return 拼接成的字符串
	 */
	public static String createLinkString(Map<String, Object> para, boolean sort, boolean encode) {

		List<String> keys = new ArrayList<String>(para.keySet());

		if (sort)
			Collections.sort(keys);

		StringBuilder prestr = new StringBuilder();

		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			String value = String.valueOf(para.get(key));
			if (value == null) {
				continue;
			}
			if (encode) {
				try {
					// Only values are URL-encoded as UTF-8; keys are appended as they are.
					value = URLEncoder.encode(value, "utf-8");
				} catch (UnsupportedEncodingException e) {
				}
			}
			// A separator follows every pair except the last, so the string has no trailing "&".
			if (i == keys.size() - 1) {
				prestr.append(key).append(QSTRING_EQUAL).append(value);
			} else {
				prestr.append(key).append(QSTRING_EQUAL).append(value).append(QSTRING_SPLIT);
			}
		}
		return prestr.toString();
	}

	/**
	 * MD5摘要
	 * 
	 * @param prestr
	 *            摘要原文
	 * @return 摘要
	 */
	public static String md5Summary(String prestr) {
		if (prestr == null) {
			return null;
		}
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
			md.reset();// 加密之前需要初始化
			md.update(prestr.getBytes("utf-8"));// utf-8编码摘要
		} catch (NoSuchAlgorithmException e) {
			// If MD5 or UTF-8 is unavailable, the input text is returned unchanged instead of a
			// digest.
			return prestr;
		} catch (UnsupportedEncodingException e) {
			return prestr;
		}
		byte b[] = md.digest();

		int i;
		StringBuffer buf = new StringBuffer("");

		for (int offset = 0; offset < b.length; offset++) {
			// Java bytes are signed, so adding 256 maps -128..-1 onto 128..255. Values below 16
			// get a leading zero so each byte yields exactly two hex digits, for example 10
			// becomes "0a" and -1 becomes 255, "ff". The 16-byte digest therefore gives 32
			// characters.
			i = b[offset];
			if (i < 0)
				i += 256;
			if (i < 16)
				buf.append("0");
			buf.append(Integer.toHexString(i));
		}
		return buf.toString();
	}

	/**
	 * Demonstration entry point that prints the sorted link string and the signature for sample
	 * parameters.
	 */
	public static void main(String[] args) {
		Map<String ,Object> params = new HashMap<String ,Object>();
		params.put("token", "YOUR_TOKEN");
		params.put("appkey", "YOUR_APP_KEY");
		params.put("content", "afdasfsfsfsfasfdasfasfasfdsfsadfsa");
		params.put("deviceId", "YOUR_DEVICE_ID");
		params.put("levelKey", "MengSuo");
		params.put("version", "1005");
		
		Map<String, Object> filteredParams = paraFilter(params);
		String linkString = createLinkString(filteredParams, true, false);
		System.out.println("linkString : " + linkString);
		String key = "YOUR_SIGN_KEY";
		String sign = getSign(filteredParams, key);
		System.out.println("sign : " + sign);
	}
}
