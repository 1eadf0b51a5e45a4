package rentebex.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates of the anti-addiction rules. "Now" is the server's time once Utils.getServerTime has
 * answered, so the device clock does not move the play windows.
 */
public class DateUtils {
	/**
	 * Stays 0 until setServerTime is called, so until then currentTime is the device clock.
	 */
	private static long _serverOffset;

	public static void setServerTime(long serverTime) {
		// The offset is kept instead of the time, so later calls move with the device clock. e.g.
		// a server 1000 ms ahead gives an offset of 1000.
		_serverOffset = serverTime - System.currentTimeMillis();
	}

	public static long currentTime() {
		return System.currentTimeMillis() + _serverOffset;
	}

	/**
	 * True when the current time of day is in [begin, end); 24:00 is the end of the day.
	 */
	public static boolean isCurrentInTimeScope(int beginHour, int beginMinute, int endHour, int endMinute) {
		Calendar c = Calendar.getInstance();
		// Read in the device's default time zone.
		c.setTimeInMillis(currentTime());
		int now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
		// e.g. 08:00 to 21:30 is [480, 1290). 24:00 is 1440, past any now (at most 1439). A scope
		// that crosses midnight (begin after end) is never true.
		return now >= beginHour * 60 + beginMinute && now < endHour * 60 + endMinute;
	}

	public static String getDate() {
		return getDate(currentTime());
	}

	public static String getDate(long time) {
		// Formats in the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	public static Date parse(String date) throws ParseException {
		return new SimpleDateFormat("yyyy-MM-dd").parse(date);
	}

	/**
	 * Whole days from start to end ("yyyy-MM-dd"); 0 when either cannot be read.
	 */
	public static long dateDiff(String start, String end) {
		try {
			// Rounded, not truncated, so a 23- or 25-hour day across a clock change still counts
			// as 1. An end before the start gives a negative count.
			return Math.round((parse(end).getTime() - parse(start).getTime()) / 86400000.0);
		} catch (ParseException e) {
			return 0;
		}
	}

	public static boolean cheakMonthSame(String date1, String date2) {
		// Compares the yyyy-MM prefix. Both strings need at least 7 characters, or substring
		// throws.
		return date1.substring(0, 7).equals(date2.substring(0, 7));
	}
}
