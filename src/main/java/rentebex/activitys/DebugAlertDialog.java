/*
 * Uses the same chained-dialog pattern as AlertDialog, but the caller chooses the layout. Each
 * method looks up its view by id in that layout on every call. So the layout has to contain
 * txt_title, btn_pos and scrollView for setTitle, setPositiveButton and the scroll-height methods.
 * The dialog cannot be cancelled, so dismiss() has to be called to close it.
 */
package rentebex.activitys;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import rentebex.baseframe.kengsdk.R;

/**
 * The debug panel of DebugHandler: a title, a scroll area holding the panel's buttons, and a
 * closing button.
 */
public class DebugAlertDialog {
	private Context context;
	private Dialog dialog;
	private View view;

	public DebugAlertDialog(Context context) {
		this.context = context;
	}

	/**
	 * Has to be called first, because every other method reads view or dialog.
	 */
	public DebugAlertDialog builder(int layoutId) {
		view = LayoutInflater.from(context).inflate(layoutId, null);
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setCancelable(false);
		dialog.setContentView(view);
		return this;
	}

	public DebugAlertDialog setTitle(String title) {
		((TextView) view.findViewById(R.id.txt_title)).setText(title);
		return this;
	}

	public DebugAlertDialog setPositiveButton(String text, OnClickListener listener) {
		Button button = (Button) view.findViewById(R.id.btn_pos);
		button.setText(text);
		button.setOnClickListener(listener);
		return this;
	}

	/**
	 * Hands the clicks of the panel's buttons with these ids to listener.
	 */
	public DebugAlertDialog setOnClick(OnClickListener listener, int... ids) {
		// Each id has to name a view in the inflated layout; the same listener receives all of
		// these clicks and can tell them apart by the view's id.
		for (int id : ids) {
			view.findViewById(id).setOnClickListener(listener);
		}
		return this;
	}

	public int getScrollViewHeight() {
		// Returns the raw layout-params height, which can be MATCH_PARENT or WRAP_CONTENT
		// (negative constants) rather than a pixel size.
		return view.findViewById(R.id.scrollView).getLayoutParams().height;
	}

	public void setScrollViewHeight(int height) {
		View scroll = view.findViewById(R.id.scrollView);
		ViewGroup.LayoutParams lp = scroll.getLayoutParams();
		lp.height = height;
		// Writing the params back requests a new layout, so the new height takes effect.
		scroll.setLayoutParams(lp);
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
