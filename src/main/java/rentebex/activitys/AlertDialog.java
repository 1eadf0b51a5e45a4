/*
 * Wraps a Dialog in a chained builder. builder() inflates the layout and hides every part, each
 * setter then shows and fills one part, and show() and dismiss() act on the wrapped dialog. A
 * builder variant has to run before any setter, because the view fields stay null until then. The
 * dialog cannot be cancelled, so closing it takes a call to dismiss(), usually from a button
 * listener.
 */
package rentebex.activitys;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import rentebex.baseframe.kengsdk.R;

/**
 * Builder dialog of DialogHandler: title, edit box, scrolling text or list, and up to
 * two buttons; parts that are not set stay hidden.
 */
public class AlertDialog {
	private Context context;
	private Dialog dialog;
	private View view;
	private TextView txt_title;
	private EditText edit_msg;
	private View dialog_scrollview;
	private TextView scroll_text;
	private ListView listview;
	private Button btn_neg;
	private Button btn_pos;

	public AlertDialog(Context context) {
		this.context = context;
	}

	public AlertDialog builder() {
		// Inflates with no parent, so the finished view is attached only through setContentView
		// below.
		view = LayoutInflater.from(context).inflate(R.layout.rentebex_alertdialog, null);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		edit_msg = (EditText) view.findViewById(R.id.edit_msg);
		dialog_scrollview = view.findViewById(R.id.dialog_scrollview);
		scroll_text = (TextView) view.findViewById(R.id.scroll_text);
		listview = (ListView) view.findViewById(R.id.listview);
		btn_neg = (Button) view.findViewById(R.id.btn_neg);
		btn_pos = (Button) view.findViewById(R.id.btn_pos);
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setCancelable(false);
		dialog.setContentView(view);
		// Hiding everything last means a fresh builder() call shows only the parts set after it.
		return setGone();
	}

	/**
	 * Builds with text already in the edit box.
	 */
	public AlertDialog builder(String text) {
		builder();
		// edit_msg is still GONE after builder(), so this preset text appears only once setEdit is
		// also called.
		edit_msg.setText(text);
		return this;
	}

	/**
	 * Builds for an agreement: a scrolling text between title and buttons.
	 */
	public AlertDialog agreement() {
		builder();
		// This shows only the scroll area; its text stays empty until setScrollviewMsg fills it.
		dialog_scrollview.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * Hides every part; the setters show the ones they fill.
	 */
	public AlertDialog setGone() {
		txt_title.setVisibility(View.GONE);
		edit_msg.setVisibility(View.GONE);
		dialog_scrollview.setVisibility(View.GONE);
		listview.setVisibility(View.GONE);
		btn_neg.setVisibility(View.GONE);
		btn_pos.setVisibility(View.GONE);
		return this;
	}

	public AlertDialog setTitle(String title) {
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(title);
		return this;
	}

	/**
	 * Shows the edit box with hint as its hint.
	 */
	public AlertDialog setEdit(String hint) {
		edit_msg.setVisibility(View.VISIBLE);
		edit_msg.setHint(hint);
		return this;
	}

	public AlertDialog setScrollviewMsg(String msg) {
		dialog_scrollview.setVisibility(View.VISIBLE);
		scroll_text.setText(msg);
		return this;
	}

	public AlertDialog setListView(ArrayList<String> items) {
		listview.setVisibility(View.VISIBLE);
		// Each string is shown with the platform's simple one-line item layout. No item click
		// listener is set here, so taps on rows do nothing.
		listview.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
		return this;
	}

	public AlertDialog setPositiveButton(String text, OnClickListener listener) {
		return setButton(btn_pos, text, listener);
	}

	public AlertDialog setNegativeButton(String text, OnClickListener listener) {
		return setButton(btn_neg, text, listener);
	}

	/**
	 * Shared by both button setters. The listener replaces any earlier one and does not close the
	 * dialog by itself, so it has to call dismiss() if the dialog should close.
	 */
	private AlertDialog setButton(Button button, String text, OnClickListener listener) {
		button.setVisibility(View.VISIBLE);
		button.setText(text);
		button.setOnClickListener(listener);
		return this;
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
