/*
 * Outcome of an SDK call: success, or an error code with message.
 */
package rentebex.listeners;

public interface CommonCallListener {
	void onSuccess();

	void onError(int code, String msg);
}
