/*
 * Reports the screen cutout (notch) from the decor view's root window insets on Android P or
 * later. init opts the activity window into drawing into the short-edge cutout area and keeps its
 * decor view. Below P no view is kept, so every query returns false or 0.
 */
package rentebex.notch;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import java.util.List;

@TargetApi(Build.VERSION_CODES.M) 
public class AndroidPNotchClient implements NotchClient {
	private Context _context;
	private View _view;
	
	@Override
	public boolean isNotch() {
		// _view stays null until init has run on Android P or later.
		if (_view == null) {
			return false;
		}

		if (_view.getRootWindowInsets().getDisplayCutout() == null) {
			return false;
		}
		List<Rect> rects = _view.getRootWindowInsets().getDisplayCutout().getBoundingRects();
		// A cutout that has no bounding rectangles counts as no notch.
		if (rects == null || rects.size() == 0) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void init(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			_context = context;
			// The context must be an Activity, since it is cast here to reach its window.
			_view = ((Activity) _context).getWindow().getDecorView();
			WindowManager.LayoutParams lp = ((Activity) _context).getWindow().getAttributes();
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			((Activity) _context).getWindow().setAttributes(lp);
		}
	}

	@Override
	public int getLeftWidth() {
		if (_view == null) {
			return 0;
		}
		// Returns the left safe inset, in pixels, from the current display cutout.
		return _view.getRootWindowInsets().getDisplayCutout().getSafeInsetLeft();
	}

	@Override
	public int getRightWidth() {
		if (_view == null) {
			return 0;
		}
		return _view.getRootWindowInsets().getDisplayCutout().getSafeInsetRight();
	}

	@Override
	public int getTopHeight() {
		if (_view == null) {
			return 0;
		}
		return _view.getRootWindowInsets().getDisplayCutout().getSafeInsetTop();
	}

	@Override
	public int getBottomHeight() {
		if (_view == null) {
			return 0;
		}
		return _view.getRootWindowInsets().getDisplayCutout().getSafeInsetBottom();
	}
}
