package rentebex.listeners;

import rentebex.dialog.Alert;

/**
 * Buttons of an Alert; returning true closes it.
 */
public interface AlertCallListener {
	Boolean onOk(Alert dialog);

	/**
	 * Same rule as onOk: true closes the dialog, false keeps it open.
	 */
	Boolean onCannel(Alert dialog);
}
