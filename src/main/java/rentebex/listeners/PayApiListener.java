/*
 * Pay API outcome: a code with data, or an error code with message.
 */
package rentebex.listeners;

public interface PayApiListener {
	void onCallBack(int code, String data);

	void onError(int code, String msg);
}
