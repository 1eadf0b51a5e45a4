/*
 * Inflates the date, time and custom picker layouts by resource name through MResource and builds
 * a multi-column picker in code. Each test drives individual SinglePicker columns with setCurrent
 * and then reads the combined value back from the parent picker. Test calendars come from cal,
 * which takes a 1-based month, while getValue returns Calendar fields whose MONTH is 0-based.
 * Ranges are given as value, start and end, and the tests check that the columns narrow to the
 * range and that the value is clamped into it.
 */
package com.pelnefen.app.engine.ui.component.picker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;

import com.galrenex.leto.game.base.utils.MResource;
import com.pelnefen.app.engine.ui.component.picker.base.SinglePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PickerViewTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The layout id is resolved by name at run time; the unchecked cast takes T from the caller's
     * variable, so a layout of the wrong type fails with ClassCastException at that assignment.
     */
    private <T> T inflate(String layout) {
        return (T) LayoutInflater.from(activity).inflate(MResource.getIdByName(activity, "R.layout." + layout), null);
    }

    private static Calendar cal(int y, int m, int d, int h, int min) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes seconds and milliseconds, so calendars built from the same fields compare
        // equal.
        c.clear();
        c.set(y, m - 1, d, h, min);
        return c;
    }

    private SinglePicker column(android.view.View root, String id) {
        // Finds a column by its id name inside the given picker.
        return root.findViewById(MResource.getIdByName(activity, "R.id." + id));
    }

    @Test
    public void datePickerKeepsTheChosenDateInsideTheRange() {
        DatePickerView picker = inflate("leto_picker_date");
        // The value 2021-02-15 lies inside 2020-05-10..2022-03-20, so it is kept and reads back as
        // month 1, because Calendar months are 0-based.
        picker.setDateRange(cal(2021, 2, 15, 0, 0), cal(2020, 5, 10, 0, 0), cal(2022, 3, 20, 0, 0));
        Calendar v = picker.getValue();
        assertEquals(Arrays.asList(2021, 1, 15), Arrays.asList(v.get(Calendar.YEAR), v.get(Calendar.MONTH), v.get(Calendar.DAY_OF_MONTH)));

        // choosing the last year narrows the months to 1..3; February keeps day 15
        column(picker, "weapp_custom_year_picker").setCurrent(2);
        // Runs work posted to the main looper, so the dependent columns are updated before the
        // value is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2022, picker.getValue().get(Calendar.YEAR));
        assertEquals(1, picker.getValue().get(Calendar.MONTH));
        // choosing March (the end month) trims the days to 1..20
        column(picker, "weapp_custom_month_picker").setCurrent(2);
        SinglePicker days = column(picker, "weapp_custom_day_picker");
        // An index past the end (99 against 20 days) still selects the last day, "20".
        days.setCurrent(99);
        assertEquals("20", days.getSelectedValue());
        // a date before the start is clamped to the start
        picker.setDateRange(cal(2019, 1, 1, 0, 0), cal(2020, 5, 10, 0, 0), cal(2022, 3, 20, 0, 0));
        // Only whole days are compared, dividing milliseconds by 86400000, so the time of day does
        // not matter.
        assertEquals(cal(2020, 5, 10, 0, 0).getTimeInMillis() / 86400000L, picker.getValue().getTimeInMillis() / 86400000L);
    }

    @Test
    public void timePickerWrapsPastMidnight() {
        TimePickerView picker = inflate("leto_picker_time");
        // The range 22:30 to 02:10 crosses midnight, so the hour column starts at 22 and the value
        // 23:15 lies inside it.
        picker.setTimeRange(cal(2000, 1, 1, 23, 15), cal(2000, 1, 1, 22, 30), cal(2000, 1, 1, 2, 10));
        assertEquals(23, picker.getValue().get(Calendar.HOUR_OF_DAY));
        assertEquals(15, picker.getValue().get(Calendar.MINUTE));
        SinglePicker hours = column(picker, "weapp_custom_hour_picker");
        // Choosing the start hour trims the minutes so that they begin at 30, which moves the
        // value to 22:30.
        hours.setCurrent(0); // 22: minutes start at 30
        assertEquals(22, picker.getValue().get(Calendar.HOUR_OF_DAY));
        assertEquals(30, picker.getValue().get(Calendar.MINUTE));
    }

    @Test
    public void customAndMultiPickersReportTheChosenItem() {
        CustomPickerView custom = inflate("leto_picker_custom");
        custom.setItemsAndCurrent(Arrays.asList("red", "green", "blue"), 1);
        assertEquals("green", custom.getValue());
        // The custom column is cyclic: index 3 of three items wraps around to index 0.
        column(custom, "weapp_custom_single_picker").setCurrent(3); // cyclic: wraps to the first
        assertEquals("red", custom.getValue());

        MultiPickerView multi = new MultiPickerView(activity);
        final List<String> changes = new ArrayList<>();
        multi.setMultiPickerChangeListener((column, value) -> changes.add(column + "=" + value));
        // Two columns start at indices 1 and 0; setting up columns is not reported to the
        // listener.
        multi.setColumns(Arrays.asList(Arrays.asList("a", "b"), Arrays.asList("x", "y", "z")), Arrays.asList(1, 0));
        ((SinglePicker) multi.getChildAt(1)).setCurrent(2);
        assertEquals("[1,2]", multi.getValue().toString());
        assertEquals(Arrays.asList("1=2"), changes);
        // Replacing the data of column 0 and selecting index 2 changes only the first entry;
        // column 1 stays at 2.
        multi.setColumnData(0, Arrays.asList("p", "q", "r"), 2);
        assertEquals("[2,2]", multi.getValue().toString());
    }
}
