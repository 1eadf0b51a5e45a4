/*
 * Sets up the labels through BaseDialog's helpers and wires the submit button to submit().
 * submit() checks the entry locally, then asks for the server time. Only after the server time
 * arrives does it record the authentication, dismiss the dialog and notify the listener.
 */
package rentebex.dialog;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import rentebex.anti.AddictionUtils;
import rentebex.baseframe.kengsdk.R;
import rentebex.listeners.AuthenticationListener;
import rentebex.listeners.PostListener;
import rentebex.utils.Utils;

/**
 * Real-name authentication dialog: name and id card number; on a well-formed entry the age is
 * taken from the id at the server's time (AddictionUtils.authenticate) and the listener, or else
 * AddictionUtils.listener, hears onAuthentication.
 */
public class Authentication extends BaseDialog {
	/**
	 * Can be null; in that case the listener is looked up from AddictionUtils when the result
	 * arrives.
	 */
	private AuthenticationListener _listener;

	public Authentication(AuthenticationListener listener) {
		_listener = listener;
		builder(R.layout.rentebex_authentication);
		findTextViewById(R.id.title).setText("实名认证");
		findEditTextById(R.id.authname_edit).setHint("请输入真实姓名");
		findEditTextById(R.id.authid_edit).setHint("请输入身份证号");
		findButtonById(R.id.startgame).setText("提交认证");
		findButtonById(R.id.startgame).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		final String name = findEditTextById(R.id.authname_edit).getText().toString().trim();
		// Upper-casing lets a lowercase x check character pass the pattern below.
		final String id = findEditTextById(R.id.authid_edit).getText().toString().trim().toUpperCase();
		// The name needs at least two characters after trimming. The id needs 15 digits, or 17
		// digits plus a digit or X, so a 16-digit id fails.
		if (name.length() < 2 || !id.matches("\\d{15}|\\d{17}[\\dX]")) {
			findTextViewById(R.id.authid_tips).setText("请输入正确的姓名和身份证号");
			return;
		}
		Utils.getServerTime(new PostListener() {
			@Override
			public void onSuccess(JSONObject data) {
				try {
					AddictionUtils.authenticate(id, name, data.getLong("data"));
				} catch (JSONException e) {
					// onError ignores its argument, so a bad or missing time field shows the same
					// network tip as a failed request.
					onError("服务器时间无效");
					return;
				}
				// The dialog is dismissed only after authenticate returns; on any error it stays
				// open for a retry.
				dismiss();
				// The fallback is read at callback time, so a listener set on AddictionUtils after
				// the dialog opened is still used.
				AuthenticationListener l = _listener != null ? _listener : AddictionUtils.listener;
				if (l != null) {
					l.onAuthentication();
				}
			}

			@Override
			public void onError(String errorData) {
				findTextViewById(R.id.authid_tips).setText("网络异常，请稍后再试");
			}
		});
	}
}
