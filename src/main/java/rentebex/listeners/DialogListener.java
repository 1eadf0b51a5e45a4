package rentebex.listeners;

import rentebex.activitys.AlertDialog;

/**
 * Buttons of a DialogHandler dialog: onSure for the positive one, onChannel for the negative one.
 */
public interface DialogListener {
	void onSure(AlertDialog dialog);

	/**
	 * Unlike onSure, onChannel is not handed the dialog.
	 */
	void onChannel();
}
