/*
 * Robolectric tests of the SDK's dialogs shown over KengTestBase's activity: Alert,
 * DialogHandler's edit, scroll and list dialogs, and DebugHandler's panel. Listener calls are
 * appended to calls, so their order and count are checked as one string. Each dialog is found as
 * the latest one shown and is driven with click, which idles the looper after the click.
 */
package rentebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rentebex.activitys.AlertDialog;
import rentebex.baseframe.kengsdk.R;
import rentebex.dialog.Alert;
import rentebex.handler.DebugHandler;
import rentebex.handler.DialogHandler;
import rentebex.listeners.AlertCallListener;
import rentebex.listeners.DialogListener;

@RunWith(RobolectricTestRunner.class)
public class DialogTest extends KengTestBase {
	/**
	 * Holds the listener calls in order, such as "sure;channel;channel;" after the edit, second
	 * edit and scroll dialogs.
	 */
	private final StringBuilder calls = new StringBuilder();
	private AlertDialog sure;

	private final DialogListener listener = new DialogListener() {
		@Override
		public void onSure(AlertDialog dialog) {
			sure = dialog;
			calls.append("sure;");
		}

		@Override
		public void onChannel() {
			calls.append("channel;");
		}
	};

	@Test
	public void alertShowsItsTextsAndAsksTheListenerBeforeClosing() {
		Alert.show("提示", "内容", "好", "取消", new AlertCallListener() {
			@Override
			public Boolean onOk(Alert dialog) {
				calls.append("ok;");
				return true;
			}

			@Override
			public Boolean onCannel(Alert dialog) {
				calls.append("cannel;");
				return false;
			}
		});
		Dialog d = dialog();
		assertEquals("提示", text(d, R.id.title));
		assertEquals("内容", ((TextView) ((ViewGroup) d.findViewById(R.id.box)).getChildAt(0)).getText().toString());
		assertEquals("取消", text(d, R.id.cannel));
		// Here onCannel returns false and the dialog stays open, while onOk returns true and
		// closing it succeeds.
		click(d, R.id.cannel);
		assertTrue(d.isShowing());
		click(d, R.id.close);
		assertFalse(d.isShowing());
		assertEquals("cannel;ok;", calls.toString());

		// The two-argument form hides the cancel button and labels the close button 确定.
		Alert.show("标题", "正文");
		assertEquals(View.GONE, dialog().findViewById(R.id.cannel).getVisibility());
		assertEquals("确定", text(dialog(), R.id.close));
		click(dialog(), R.id.close);
		assertFalse(dialog().isShowing());
	}

	@Test
	public void dialogHandlerEditScrollAndListDialogs() {
		DialogHandler h = DialogHandler.getInstance();
		AlertDialog edit = h.showEditDialog("兑换码", "请输入兑换码", "兑换", "取消", listener);
		Dialog d = dialog();
		assertEquals("兑换码", text(d, R.id.txt_title));
		EditText input = (EditText) d.findViewById(R.id.edit_msg);
		assertEquals("请输入兑换码", input.getHint().toString());
		input.setText("ABC123");
		click(d, R.id.btn_pos);
		// onSure receives the same AlertDialog that showEditDialog returned, and the input keeps
		// its text after the dialog closes.
		assertSame(edit, sure);
		assertEquals("ABC123", input.getText().toString());
		assertFalse(d.isShowing());

		// This overload fills the input with 42 as its text.
		h.showEditDialog("修改", "", "好", "取消", 42, listener);
		assertEquals("42", text(dialog(), R.id.edit_msg));
		click(dialog(), R.id.btn_neg);

		h.showScrollviewDialog("用户协议", "协议全文", "同意", "拒绝", listener);
		assertEquals("协议全文", text(dialog(), R.id.scroll_text));
		assertEquals(View.VISIBLE, dialog().findViewById(R.id.dialog_scrollview).getVisibility());
		click(dialog(), R.id.btn_neg);
		// Each negative button calls onChannel: once for the second edit dialog and once for the
		// scroll dialog.
		assertEquals("sure;channel;channel;", calls.toString());

		h.showLogList("日志", new ArrayList<String>(Arrays.asList("a", "b", "c")));
		// isShowBtuList is static; it is set while the log list is open and cleared by its
		// positive button.
		assertTrue(DialogHandler.isShowBtuList);
		ListView list = (ListView) dialog().findViewById(R.id.listview);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(View.GONE, dialog().findViewById(R.id.btn_neg).getVisibility());
		click(dialog(), R.id.btn_pos);
		assertFalse(DialogHandler.isShowBtuList);
		assertTrue(shadowOf(dialog()).hasBeenDismissed());
	}

	@Test
	public void debugPanelOpensTheLists() {
		DebugHandler.showDebugTools();
		Dialog panel = dialog();
		assertEquals("调试面板", text(panel, R.id.txt_title));
		click(panel, R.id.cheakAdPos);
		assertEquals("广告位列表", text(dialog(), R.id.txt_title));
		assertTrue(((ListView) dialog().findViewById(R.id.listview)).getAdapter().getCount() > 0);
		// Closing the ad list leaves the debug panel in place, so it can open the SDK list next.
		click(dialog(), R.id.btn_pos);
		click(panel, R.id.sdklist);
		assertEquals("SDK列表", text(dialog(), R.id.txt_title));
	}
}
