package rentebex.utils;

import android.icu.util.ChineseCalendar;

import java.text.ParseException;
import java.util.Calendar;

/**
 * Holidays for the play-time limit: New Year's Day, Qingming, Labour Day (May 1-5),
 * National Day (Oct 1-7) and, by the lunar calendar, New Year's Eve to the 6th of the first
 * month, the Dragon Boat Festival (5/5) and Mid-Autumn (8/15).
 */
public class ChineseCalendarUtils {
	private static ChineseCalendarUtils _instance;

	public static ChineseCalendarUtils getInstance() {
		if (_instance == null) {
			_instance = new ChineseCalendarUtils();
		}
		return _instance;
	}

	/**
	 * @param date yyyy-MM-dd
	 */
	public Boolean isHoliday(String date) {
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(DateUtils.parse(date));
		} catch (ParseException e) {
			// An unreadable date is not a holiday.
			return false;
		}
		// Calendar months are 0-based, hence the +1.
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		if ((month == 1 && day == 1) || (month == 5 && day <= 5) || (month == 10 && day <= 7)) {
			return true;
		}
		// Qingming, 21st century rule
		int y = c.get(Calendar.YEAR) % 100;
		// e.g. y = 24: (int) (5.81 + 4.81) - 24 / 4 = 10 - 6 = 4, which gives April 4.
		if (month == 4 && day == (int) (y * 0.2422 + 4.81) - y / 4) {
			return true;
		}
		// android.icu classes need API level 24 or newer.
		ChineseCalendar lunar = new ChineseCalendar(c.getTime());
		// The ICU lunar MONTH is 0-based too.
		int lm = lunar.get(ChineseCalendar.MONTH) + 1;
		int ld = lunar.get(ChineseCalendar.DAY_OF_MONTH);
		// A leap month carries the same number as the regular month, and only the regular month
		// counts.
		if (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 0
				&& ((lm == 1 && ld <= 6) || (lm == 5 && ld == 5) || (lm == 8 && ld == 15))) {
			return true;
		}
		// New Year's Eve: the next day is the first of the first month
		lunar.add(ChineseCalendar.DAY_OF_MONTH, 1);
		// The last lunar month has 29 or 30 days, so New Year's Eve is found from the day after it
		// rather than by its number.
		return lunar.get(ChineseCalendar.MONTH) == 0 && lunar.get(ChineseCalendar.DAY_OF_MONTH) == 1
				&& lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 0;
	}
}
