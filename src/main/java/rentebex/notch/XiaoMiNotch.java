/*
 * Only a top notch is reported; the left, right and bottom sizes are always zero.
 */
package rentebex.notch;

import android.content.Context;

import rentebex.utils.AndroidSystemUtils;

/**
 * MIUI before Android P: "ro.miui.notch" tells a notch, the system dimen "notch_height" its height.
 */
public class XiaoMiNotch implements NotchClient {
	/**
	 * Set by init; getTopHeight reads resources through it, so init must run first.
	 */
	private Context _context;

	@Override
	public void init(Context context) {
		_context = context;
	}

	@Override
	public boolean isNotch() {
		return "1".equals(AndroidSystemUtils.getProperty("ro.miui.notch"));
	}

	@Override
	public int getLeftWidth() {
		return 0;
	}

	@Override
	public int getRightWidth() {
		return 0;
	}

	@Override
	public int getTopHeight() {
		if (!isNotch()) {
			return 0;
		}
		// getIdentifier gives 0 when the dimen is absent, which yields height 0 below.
		int id = _context.getResources().getIdentifier("notch_height", "dimen", "android");
		return id > 0 ? _context.getResources().getDimensionPixelSize(id) : 0;
	}

	@Override
	public int getBottomHeight() {
		return 0;
	}
}
