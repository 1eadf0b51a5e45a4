/*
 * Lets the user pick a date from three non-cyclic wheels for year, month and day, each holding
 * numbers as strings with months counted from 1. setDateRange clamps the current date into the
 * range, fills every wheel and installs listeners. A year change rebuilds the month list and then
 * posts a rebuild of the day list, and a month change rebuilds the day list. computeRange gives
 * each wheel its bounds, and getValue parses the three selections back into a Calendar; all of
 * this needs onFinishInflate to have bound the wheels.
 */
package com.pelnefen.app.engine.ui.component.picker;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.pelnefen.app.engine.ui.component.picker.base.PickerUtil;
import com.pelnefen.app.engine.ui.component.picker.base.PickerView;
import com.pelnefen.app.engine.ui.component.picker.base.SinglePicker;
import com.galrenex.leto.game.base.utils.MResource;

import java.util.Calendar;
import java.util.List;

public class DatePickerView extends PickerView<Calendar> {

    private SinglePicker yearPicker;
    private SinglePicker monthPicker;
    private SinglePicker dayPicker;

    public DatePickerView(Context context) {
        super(context);
    }

    public DatePickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DatePickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DatePickerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Each wheel is found by resource name and made non-cyclic, so scrolling stops at the ends
        // of the allowed range.
        yearPicker = (SinglePicker) findViewById(MResource.getIdByName(getContext(), "R.id.weapp_custom_year_picker"));
        yearPicker.setCyclic(false);
        monthPicker = (SinglePicker) findViewById(MResource.getIdByName(getContext(), "R.id.weapp_custom_month_picker"));
        monthPicker.setCyclic(false);
        dayPicker = (SinglePicker) findViewById(MResource.getIdByName(getContext(), "R.id.weapp_custom_day_picker"));
        dayPicker.setCyclic(false);
        if (background != null) {
            yearPicker.setBackground(background);
            monthPicker.setBackground(background);
            dayPicker.setBackground(background);
        }
    }

    /**
     * Null bounds fall back to defaultDate, and a null end has its date set to 31 December 3000 on
     * top of that. An end before start collapses to start, and current is clamped into the range.
     */
    public void setDateRange(final Calendar current, Calendar start, Calendar end) {
        if (start == null) {
            start = Calendar.getInstance();
            start.setTime(PickerUtil.defaultDate);
        }
        if (end == null) {
            end = Calendar.getInstance();
            end.setTime(PickerUtil.defaultDate);
            // Calendar months are zero-based: 11 is December.
            end.set(3000, Calendar.DECEMBER, 31);
        }

        if (end.before(start)) {
            end = (Calendar) start.clone();
        }
        Calendar currentCal = current;
        if (currentCal == null) {
            currentCal = Calendar.getInstance();
            currentCal.setTime(PickerUtil.defaultDate);
        }

        // Clamping example: with a range of 10 March 2020 to 5 June 2022, a current date of 1
        // January 2019 becomes a copy of the start, and one in 2023 becomes a copy of the end.
        if (currentCal.before(start)) {
            currentCal = (Calendar) start.clone();
        }

        if (currentCal.after(end)) {
            currentCal = (Calendar) end.clone();
        }

        // start and end are reassigned above, so final copies are needed for the anonymous
        // listeners to capture them.
        final Calendar minDate = start;
        final Calendar maxDate = end;

        yearPicker.setSinglePickerListener(new SinglePicker.SinglePickerListener() {
            @Override
            public void onValueChanged(int index) {
                updateMonths(minDate, maxDate);
            }
        });
        monthPicker.setSinglePickerListener(new SinglePicker.SinglePickerListener() {
            @Override
            public void onValueChanged(int index) {
                updateDays(minDate, maxDate);
            }
        });

        List<String> years = PickerUtil.toValueList(computeRange(start, end, Calendar.YEAR, currentCal));
        yearPicker.setData(years);

        List<String> targetMonths = PickerUtil.toValueList((computeRange(start, end, Calendar.MONTH, currentCal)));
        monthPicker.setData(targetMonths);

        List<String> targetDays = PickerUtil.toValueList(computeRange(start, end, Calendar.DAY_OF_MONTH, currentCal));
        dayPicker.setData(targetDays);

        yearPicker.setCurrent(years.indexOf(String.valueOf(currentCal.get(Calendar.YEAR))));
        // Lists hold 1-based months while Calendar.MONTH is 0-based, hence the +1: March is MONTH
        // 2 and is looked up as "3".
        monthPicker.setCurrent(targetMonths.indexOf(String.valueOf(currentCal.get(Calendar.MONTH) + 1)));
        dayPicker.setCurrent(targetDays.indexOf(String.valueOf(currentCal.get(Calendar.DAY_OF_MONTH))));
    }

    /**
     * Rebuilds the month list for the selected year, keeping the previous month if it is still
     * allowed and otherwise snapping to the nearest end. With a range of 10 March 2020 to 5 June
     * 2022, moving to 2022 with month 9 selected gives 1 to 6 and selects 6. Nothing happens while
     * any wheel lacks a numeric selection.
     */
    private void updateMonths(final Calendar start, final Calendar end) {
        final int year = getSelectedYear();
        final int month = getSelectedMonth();
        final int day = getSelectedDay();
        if (year == -1 || month == -1 || day == -1) {
            return;
        }
        final Calendar currentCal = Calendar.getInstance();
        currentCal.setTime(PickerUtil.defaultDate);
        // Day 1 is used because the lenient Calendar would roll a day past the month's end into
        // the next month, shifting the month being computed.
        currentCal.set(year, month - 1, 1);

        List<String> targetMonths = PickerUtil.toValueList(computeRange(start, end, Calendar.MONTH, currentCal));
        monthPicker.setData(targetMonths);
        int currMonth = currentCal.get(Calendar.MONTH) + 1;
        int monthIndex = targetMonths.indexOf(String.valueOf(currMonth));
        if (monthIndex == -1) {
            monthIndex = currMonth < Integer.valueOf(targetMonths.get(0)) ? 0 : targetMonths.size() - 1;
        }
        monthPicker.setCurrent(monthIndex);

        // updateDays is queued on the view's message queue rather than called directly, so it runs
        // after this method returns and reads the selections as they stand then.
        post(new Runnable() {
            @Override
            public void run() {
                updateDays(start, end);
            }
        });
    }

    /**
     * Rebuilds the day list for the selected year and month, keeping the selected day where the
     * new month allows it; a day outside the new list snaps to its first or last entry.
     */
    private void updateDays(final Calendar start, final Calendar end) {
        int year = getSelectedYear();
        int month = getSelectedMonth();
        int day = getSelectedDay();
        if (year == -1 || month == -1 || day == -1) {
            return;
        }

        final Calendar currentCal = Calendar.getInstance();
        currentCal.setTime(PickerUtil.defaultDate);
        currentCal.set(year, month - 1, 1);

        int maxDayInMonth = currentCal.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Clamps the previous day to the month's length: day 31 moved to February 2021 becomes 28.
        currentCal.set(Calendar.DATE, Math.min(maxDayInMonth, day));

        List<String> targetDays = PickerUtil.toValueList(computeRange(start, end, Calendar.DAY_OF_MONTH, currentCal));
        dayPicker.setData(targetDays);
        int currDay = currentCal.get(Calendar.DAY_OF_MONTH);
        int dayIndex = targetDays.indexOf(String.valueOf(currDay));
        if (dayIndex == -1) {
            dayIndex = currDay < Integer.valueOf(targetDays.get(0)) ? 0 : targetDays.size() - 1;
        }
        dayPicker.setCurrent(dayIndex);
    }

    /**
     * Gives -1 when the wheel has no numeric value, which makes the update methods do nothing; the
     * month and day getters below work the same way.
     */
    private int getSelectedYear() {
        try {
            return Integer.valueOf(yearPicker.getSelectedValue());
        } catch (Exception ignore) {
            //ignore;
        }
        return -1;
    }

    private int getSelectedMonth() {
        try {
            return Integer.valueOf(monthPicker.getSelectedValue());
        } catch (Exception ignore) {
            //ignore;
        }
        return -1;
    }

    private int getSelectedDay() {
        try {
            return Integer.valueOf(dayPicker.getSelectedValue());
        } catch (Exception ignore) {
            //ignore;
        }
        return -1;
    }


    /**
     * Returns {low, high} for the given field, or an empty array for any other field; current only
     * tells whether the shown year or month is the first or last of the range. With a range of 10
     * March 2020 to 5 June 2022, months are {3, 12} in 2020, {1, 12} in 2021 and {1, 6} in 2022.
     */
    private int[] computeRange(Calendar start, Calendar end, int field, Calendar current) {
        int startIntValue;
        int endIntValue;

        switch (field) {
            case Calendar.YEAR:
                startIntValue = start.get(Calendar.YEAR);
                endIntValue = end.get(Calendar.YEAR);
                break;

            case Calendar.MONTH:
                startIntValue = current.get(Calendar.YEAR) == start.get(Calendar.YEAR) ?
                        start.get(Calendar.MONTH) + 1 : 1;
                endIntValue = current.get(Calendar.YEAR) == end.get(Calendar.YEAR) ?
                        end.get(Calendar.MONTH) + 1 : 12;
                break;

            case Calendar.DAY_OF_MONTH:
                startIntValue = 1;
                endIntValue = current.getActualMaximum(Calendar.DAY_OF_MONTH);
                if (current.get(Calendar.YEAR) == start.get(Calendar.YEAR)) {
                    startIntValue = current.get(Calendar.MONTH) == start.get(Calendar.MONTH) ?
                            start.get(Calendar.DAY_OF_MONTH) : 1;
                    if (current.get(Calendar.YEAR) == end.get(Calendar.YEAR)
                            && current.get(Calendar.MONTH) == end.get(Calendar.MONTH)) {
                        endIntValue = end.get(Calendar.DAY_OF_MONTH);
                    }
                } else if (current.get(Calendar.YEAR) == end.get(Calendar.YEAR)
                        && current.get(Calendar.MONTH) == end.get(Calendar.MONTH)) {
                    endIntValue = end.get(Calendar.DAY_OF_MONTH);
                }
                break;

            default:
                return new int[]{};
        }
        return new int[]{startIntValue, endIntValue};
    }

    /**
     * Unlike the getters above, this parses the wheels directly, so a missing or non-numeric
     * selection throws NumberFormatException instead of giving -1; other fields keep
     * PickerUtil.defaultDate's values.
     */
    @Override
    public Calendar getValue() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(PickerUtil.defaultDate);
        int year = Integer.valueOf(yearPicker.getSelectedValue());
        int month = Integer.valueOf(monthPicker.getSelectedValue());
        int day = Integer.valueOf(dayPicker.getSelectedValue());
        calendar.set(year, month - 1, day);
        return calendar;
    }
}
