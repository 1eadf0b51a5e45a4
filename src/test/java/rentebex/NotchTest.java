package rentebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rentebex.handler.AndroidNotchHandler;

@RunWith(RobolectricTestRunner.class)
public class NotchTest extends KengTestBase {

	/** Robolectric's window reports no display cutout; a cutout itself is not reached here. */
	@Test
	public void androidPClientLaysOutIntoTheCutoutAndFindsNone() {
		// KengSDK.init ran AndroidNotchHandler.notch(activity) with the Android P client
		assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
				activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
		// False even with SHORT_EDGES set, since the mode only asks to lay out into a cutout and
		// does not report one.
		assertFalse(AndroidNotchHandler.isNotch());
	}
}
