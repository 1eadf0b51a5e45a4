/*
 * Lets the user pick an hour and minute from two non-cyclic wheels within a range that may wrap
 * past midnight. setTimeRange fills in missing bounds and the current time, and resets current to
 * start when it falls outside the range. It then fills both wheels and makes an hour change
 * rebuild the minute list through updateMinutes. computeRange returns one {low, high} pair, or two
 * pairs when the range wraps, and getValue writes the selected hour and minute into a Calendar.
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

public class TimePickerView extends PickerView<Calendar> {

    private SinglePicker hourPicker;
    private SinglePicker minutePicker;

    public TimePickerView(Context context) {
        super(context);
    }

    public TimePickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TimePickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TimePickerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Only hour and minute come from the wheels; other fields keep PickerUtil.defaultDate's
     * values, and a non-numeric selection throws NumberFormatException.
     */
    @Override
    public Calendar getValue() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(PickerUtil.defaultDate);
        int hour = Integer.valueOf(hourPicker.getSelectedValue());
        int minute = Integer.valueOf(minutePicker.getSelectedValue());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return calendar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hourPicker = (SinglePicker) findViewById(MResource.getIdByName(getContext(), "R.id.weapp_custom_hour_picker"));
        minutePicker = (SinglePicker) findViewById(MResource.getIdByName(getContext(), "R.id.weapp_custom_minute_picker"));
        hourPicker.setCyclic(false);
        minutePicker.setCyclic(false);

        if (background != null) {
            hourPicker.setBackground(background);
            minutePicker.setBackground(background);
        }
    }

    public void setTimeRange(Calendar current, Calendar start, Calendar end) {
        // If either bound is missing, both are replaced by the whole day, 00:00 to 23:59.
        if (start == null || end == null) {
            start = Calendar.getInstance();
            start.setTime(PickerUtil.defaultDate);
            start.set(2000, Calendar.JANUARY, 1, 0, 0);
            end = Calendar.getInstance();
            end.setTime(PickerUtil.defaultDate);
            end.set(2000, Calendar.JANUARY, 1, 23, 59);
        }

        if (current == null) {
            current = Calendar.getInstance();
            current.setTime(PickerUtil.defaultDate);
        }

        // These checks compare full Calendars, date included. When start is not before end, the
        // allowed time wraps, so only a current time in the gap between end and start is reset:
        // for 22:00 to 06:00 on one date, 12:00 becomes 22:00 while 23:00 is kept.
        if (start.before(end)) {
            if (current.before(start) || current.after(end)) {
                current = (Calendar) start.clone();
            }
        } else if (current.before(start) && current.after(end)) {
            current = (Calendar) start.clone();
        }

        final Calendar minTime = start;
        final Calendar maxTime = end;
        hourPicker.setSinglePickerListener(new SinglePicker.SinglePickerListener() {
            @Override
            public void onValueChanged(int index) {
                updateMinutes(minTime, maxTime);
            }
        });

        // Both lists are computed against current, so the minute list matches the hour that will
        // be selected.
        List<String> hours = PickerUtil.toValueList(computeRange(start, end, Calendar.HOUR_OF_DAY, current));
        hourPicker.setData(hours);
        List<String> minutes = PickerUtil.toValueList(computeRange(start, end, Calendar.MINUTE, current));
        minutePicker.setData(minutes);
        hourPicker.setSelected(hours.indexOf(String.valueOf(current.get(Calendar.HOUR_OF_DAY))));
        minutePicker.setSelected(minutes.indexOf(String.valueOf(current.get(Calendar.MINUTE))));
    }

    /**
     * Rebuilds the minute list for the newly selected hour, keeping the previous minute if it is
     * still allowed and otherwise selecting the first entry. Nothing happens while the hour wheel
     * has no numeric value.
     */
    private void updateMinutes(Calendar start, Calendar end) {
        int hour = getSelectedHour();
        int minute = getSelectedMinute();
        if (hour == -1) {
            return;
        }
        Calendar currentCal = Calendar.getInstance();
        currentCal.setTime(PickerUtil.defaultDate);
        currentCal.set(Calendar.HOUR_OF_DAY, hour);
        currentCal.set(Calendar.MINUTE, minute);
        List<String> minutes = PickerUtil.toValueList(computeRange(start, end, Calendar.MINUTE, currentCal));
        minutePicker.setData(minutes);
        int minuteIndex = minutes.indexOf(String.valueOf(minute));
        minutePicker.setCurrent(minuteIndex == -1 ? 0 : minuteIndex);
    }

    /**
     * Gives -1 when the wheel has no numeric value; getSelectedMinute below works the same way.
     */
    private int getSelectedHour() {
        try {
            return Integer.valueOf(hourPicker.getSelectedValue());
        } catch (Exception e) {
            //ignore;
        }
        return -1;
    }

    private int getSelectedMinute() {
        try {
            return Integer.valueOf(minutePicker.getSelectedValue());
        } catch (Exception e) {
            //ignore;
        }
        return -1;
    }

    /**
     * Returns {low, high}, or two segments ending at 23 or 59 and restarting at 0 when the range
     * wraps, or an empty array for any other field.
     */
    private int[] computeRange(Calendar start, Calendar end, int field, Calendar current) {
        int startIntValue;
        int endIntValue;

        switch (field) {
            case Calendar.HOUR_OF_DAY:
                startIntValue = start.get(Calendar.HOUR_OF_DAY);
                endIntValue = end.get(Calendar.HOUR_OF_DAY);
                if (start.after(end)) {
                    // 1月1日 12:00 ~ 次日1月1日 09:00
                    return new int[]{startIntValue, 23, 0, endIntValue};
                }
                break;
            // Minutes are narrowed only in the start hour and the end hour: for 22:30 to 06:15,
            // hour 22 gives {30, 59}, hour 6 gives {0, 15} and hour 23 gives {0, 59}; for 10:40 to
            // 10:20, hour 10 gives {40, 59, 0, 20}.
            case Calendar.MINUTE:
                startIntValue = 0;
                endIntValue = 59;

                if (current.get(Calendar.HOUR_OF_DAY) == start.get(Calendar.HOUR_OF_DAY)) {
                    startIntValue = start.get(Calendar.MINUTE);
                }

                if (current.get(Calendar.HOUR_OF_DAY) == end.get(Calendar.HOUR_OF_DAY)) {
                    endIntValue = end.get(Calendar.MINUTE);
                }
                if (startIntValue > endIntValue) {
                    //1月1日 12:00 ~ 次日1月1日 09:00
                    return new int[]{startIntValue, 59, 0, endIntValue};
                }
                break;

            default:
                return new int[]{};
        }
        return new int[]{startIntValue, endIntValue};
    }
}
