/*
 * Robolectric tests of the anti-addiction rules on top of KengTestBase's SDK and server.
 * serverTime sets the server clock and waits until AddictionUtils has synced. Tests then
 * authenticate by ID number, write play minutes straight into SharedObject's
 * "authentication_time", and read isCanPlay, cheakCanPlay or cheakCanBuy together with the alert
 * those calls show. As asserted here, isCanPlay returns 0 when play is allowed, 1 in night hours,
 * 2 and 3 at the 90 and 180 minute daily limits, and 4 at the guest limit.
 */
package rentebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import android.os.Looper;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rentebex.anti.AddictionUtils;
import rentebex.baseframe.kengsdk.R;
import rentebex.config.PayCodeConfig;
import rentebex.core.KengSDK;
import rentebex.dialog.Authentication;
import rentebex.handler.PayHandler;
import rentebex.listeners.AuthenticationListener;
import rentebex.listeners.CommonCallListener;
import rentebex.utils.ChineseCalendarUtils;
import rentebex.utils.SharedObject;

@RunWith(RobolectricTestRunner.class)
public class AddictionTest extends KengTestBase {
	/**
	 * By its date digits the holder was born 2012-03-07, so is 14 at the 2026 test dates.
	 */
	private static final String MINOR_14 = "110101201203071234";
	/**
	 * Set by the resetGameTime callback; serverTime clears it first so that await waits for this
	 * sync and not an earlier one.
	 */
	private boolean synced;
	private boolean authenticated;

	/**
	 * Calendar months count from 0, hence month - 1; clear() drops leftover fields so the same
	 * arguments always give the same instant.
	 */
	private static long at(int year, int month, int day, int hour) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day, hour, 0);
		return c.getTimeInMillis();
	}

	/** The server's clock says time; the game syncs with it. */
	private void serverTime(long time) throws Exception {
		api.setTime(time);
		synced = false;
		// onError does nothing, so a failed sync ends in await's timed-out AssertionError.
		AddictionUtils.resetGameTime(false, new CommonCallListener() {
			@Override
			public void onSuccess() {
				synced = true;
			}

			@Override
			public void onError(int code, String msg) {
			}
		});
		await(() -> synced);
	}

	private String alertText() {
		// The alert's message is the first child of R.id.box; title and message are joined with |
		// so contains() can match either.
		return text(dialog(), R.id.title) + "|" + ((TextView) ((ViewGroup) dialog().findViewById(R.id.box)).getChildAt(0)).getText();
	}

	@Test
	public void adultAuthenticatedInTheDialogMayPlayAtNight() throws Exception {
		serverTime(at(2026, 3, 10, 23));
		new Authentication(new AuthenticationListener() {
			@Override
			public void onAuthentication() {
				authenticated = true;
			}

			@Override
			public void onGuest() {
			}
		});
		Dialog d = dialog();
		((EditText) d.findViewById(R.id.authname_edit)).setText("张三");
		((EditText) d.findViewById(R.id.authid_edit)).setText("1101011990");
		click(d, R.id.startgame);
		assertEquals("请输入正确的姓名和身份证号", text(d, R.id.authid_tips));
		assertFalse(AddictionUtils.isAuthenticate());

		((EditText) d.findViewById(R.id.authid_edit)).setText("11010119900307123x");
		click(d, R.id.startgame);
		await(() -> authenticated);
		assertTrue(AddictionUtils.isAuthenticate());
		assertEquals(36, AddictionUtils.getAuthenticationAge());
		assertEquals(0, AddictionUtils.isCanPlay());
		assertTrue(AddictionUtils.cheakCanBuy(1));
	}

	@Test
	public void minorIsStoppedAtNightAndAfterTheDailyTime() throws Exception {
		serverTime(at(2026, 3, 10, 23));
		AddictionUtils.authenticate("110101200812011234", "李四", at(2026, 3, 10, 23)); // 18 in December
		// Born 2008-12-01, the holder is 17 until December 2026, and night hours block play.
		assertEquals(17, AddictionUtils.getAuthenticationAge());
		assertEquals(1, AddictionUtils.isCanPlay());
		AddictionUtils.authenticate(MINOR_14, "李四", at(2026, 3, 10, 23));
		assertEquals(14, AddictionUtils.getAuthenticationAge());
		assertEquals(1, AddictionUtils.isCanPlay());
		assertFalse(AddictionUtils.cheakCanPlay());
		assertTrue(alertText().contains("22:00~24:00"));
		assertEquals("确认并退出游戏", text(dialog(), R.id.close));
		// For a minor the close button exits the game, which finishes the activity.
		click(dialog(), R.id.close);
		assertTrue(activity.isFinishing());

		serverTime(at(2026, 3, 10, 10)); // weekday: 90 minutes
		// Weekday limit: 89 minutes still plays and 90 returns 2.
		SharedObject.updateKey("authentication_time", 89);
		assertEquals(0, AddictionUtils.isCanPlay());
		SharedObject.updateKey("authentication_time", 90);
		assertEquals(2, AddictionUtils.isCanPlay());

		serverTime(at(2026, 3, 14, 10)); // a Saturday is no holiday: a new day, 90 minutes
		// A new server day starts the stored minutes again at 0.
		assertEquals(0, AddictionUtils.getAuthenticationTime());
		SharedObject.updateKey("authentication_time", 90);
		assertEquals(2, AddictionUtils.isCanPlay());

		serverTime(at(2026, 10, 2, 10)); // National Day: 180 minutes
		SharedObject.updateKey("authentication_time", 90);
		// On a holiday 90 minutes still plays; the limit is reached at 180 with code 3.
		assertEquals(0, AddictionUtils.isCanPlay());
		SharedObject.updateKey("authentication_time", 180);
		assertEquals(3, AddictionUtils.isCanPlay());
	}

	@Test
	public void guestGetsOneHourThenIsSentToAuthentication() throws Exception {
		serverTime(at(2026, 2, 23, 23));
		// A guest at 23:00 is blocked by night hours just like a minor.
		assertEquals(1, AddictionUtils.isCanPlay());
		serverTime(at(2026, 2, 23, 10));
		// A guest gets 60 minutes: 59 passes, 60 returns 4, and the alert's button opens the
		// authentication dialog.
		SharedObject.updateKey("authentication_time", 59);
		assertTrue(AddictionUtils.cheakCanPlay());
		SharedObject.updateKey("authentication_time", 60);
		assertEquals(4, AddictionUtils.isCanPlay());
		assertFalse(AddictionUtils.cheakCanPlay());
		assertEquals("去实名认证", text(dialog(), R.id.close));
		click(dialog(), R.id.close);
		assertEquals("实名认证", text(dialog(), R.id.title));

		// a guest buys nothing
		assertFalse(AddictionUtils.cheakCanBuy(1));
	}

	@Test
	public void startCountsPlayMinutesUntilTheLimit() throws Exception {
		setMeta("ADDICTION_NOT_USE", "unuse");
		// The online value must be loaded before start(), so the test waits until KengSDK reports
		// it.
		await(() -> "unuse".equals(KengSDK.getInstance().getOnlineData("ADDICTION_NOT_USE", "use")));
		serverTime(at(2026, 3, 10, 10));
		AddictionUtils.start();
		// Each 60 s of looper time adds one minute: 0 becomes 1, and later 59 becomes 60.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(1, AddictionUtils.getAuthenticationTime());
		SharedObject.updateKey("authentication_time", 59);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(60, AddictionUtils.getAuthenticationTime());
		assertEquals("去实名认证", text(dialog(), R.id.close));
		// At 60 minutes the guest limit stops the counter, so two more minutes leave it at 60.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
		assertEquals(60, AddictionUtils.getAuthenticationTime());
	}

	@Test
	public void minorsSpendingIsCapped() throws Exception {
		PayHandler.getInstance();
		PayCodeConfig.getPayCodeData();
		// The pay codes load asynchronously; product 30 must be known before cheakCanBuy can price
		// it.
		await(() -> PayHandler.getInstance().payCodes.getProductData(30) != null);
		serverTime(at(2026, 3, 10, 10));
		AddictionUtils.authenticate(MINOR_14, "李四", at(2026, 3, 10, 10));

		// Product 60 costs 60, over the 50 cap on one payment for a 14-year-old; product 99 is not
		// in the server's list.
		assertFalse(AddictionUtils.cheakCanBuy(60));
		assertTrue(alertText().contains("单次充值金额不得超过50元"));
		assertFalse(AddictionUtils.cheakCanBuy(99));
		assertTrue(alertText().contains("充值入口暂时关闭"));
		assertTrue(AddictionUtils.cheakCanBuy(30));
		// buyPropById adds without checking; seven buys of 30 make 210, past the 200 monthly cap,
		// so the next check refuses.
		for (int i = 0; i < 7; i++) {
			AddictionUtils.buyPropById(30);
		}
		assertEquals(210, AddictionUtils.getBuyMoney());
		assertFalse(AddictionUtils.cheakCanBuy(30));
		assertTrue(alertText().contains("本月充值已累计200元"));

		serverTime(at(2026, 4, 1, 10)); // a new month starts the total again
		assertEquals(0, AddictionUtils.getBuyMoney());

		// Born 2020-03-07, this holder is 6, and under 8 every purchase is refused.
		AddictionUtils.authenticate("110101202003071234", "王五", at(2026, 4, 1, 10));
		assertFalse(AddictionUtils.cheakCanBuy(30));
		assertTrue(alertText().contains("您未满8周岁"));
	}

	@Test
	public void holidaysFollowTheLunarCalendar() {
		ChineseCalendarUtils cal = ChineseCalendarUtils.getInstance();
		assertFalse(cal.isHoliday("2026-03-14")); // Saturday
		assertFalse(cal.isHoliday("2026-03-10"));
		assertTrue(cal.isHoliday("2026-02-16")); // New Year's Eve
		assertFalse(cal.isHoliday("2026-02-23")); // 7th of the first month
		assertTrue(cal.isHoliday("2026-09-25")); // Mid-Autumn
		assertTrue(cal.isHoliday("2027-04-05")); // Qingming
		assertFalse(cal.isHoliday("2027-04-06"));
		assertTrue(cal.isHoliday("2026-10-07"));
	}
}
