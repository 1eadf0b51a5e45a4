package rentebex.notch;

import android.content.Context;

/**
 * Reads a display cutout (notch) on one kind of device; init runs first with the game's activity.
 */
public interface NotchClient {
	/**
	 * Must run before the size getters, which read resources through this context.
	 */
	void init(Context context);

	boolean isNotch();

	/**
	 * A side without a cutout reports 0; XiaoMiNotch does this for left, right and bottom.
	 */
	int getLeftWidth();

	int getRightWidth();

	int getTopHeight();

	int getBottomHeight();
}
