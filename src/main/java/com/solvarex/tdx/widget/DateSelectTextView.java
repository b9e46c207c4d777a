/*
 * A text view that, when tapped, opens a dialog with a wheel date picker and seeds it from its own
 * text. It writes the chosen value back in the form that dateMode selects. The constructor reads
 * the mode and the hasTime flag from XML attributes, and each open builds a new picker within the
 * current year bounds. A registered OnTimeSelected listener is told of every confirmed choice.
 */
package com.solvarex.tdx.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.solvarex.tdx.R;
import com.widget.time.JudgeDate;
import com.widget.time.ScreenInfo;
import com.widget.time.WheelMain;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateSelectTextView extends NewTextView {
    /**
     * Created with the current time and reused across opens, so if the text does not parse, the
     * picker starts from the last value parsed.
     */
    Calendar mCalendar = Calendar.getInstance();

    private Context context;

    /**
     * The form of wheelMain.getTime() with a time: 24-hour hour and minute.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    // 是否有时间
    private boolean hasTime = false;

    // 时间模式
    int dateMode;

    /**
     * Year bounds are passed to the picker each time the dialog opens, so the setters take effect
     * on the next open.
     */
    private int endYear=2100;

    private int startYear=1896;

    /**
     * Optional; when null, confirming only updates the text.
     */
    OnTimeSelected onTimeSelected;

    /**
     * Replaced on every open; the confirm button reads from the picker of that dialog.
     */
    WheelMain wheelMain;

    public DateSelectTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.dateTextView);
        try {
            // Attribute 1 sets the output mode: 1, 2 or 3 pick getDate(), getMonthDay() or getTime() of the wheel, and
            // any other value leaves the text unchanged.
            dateMode = a.getInt(R.styleable.dateTextView_dateMode, 1);
            // When the attribute is absent, hasTime is false and the picker shows only the date.
            hasTime = a.getBoolean(R.styleable.dateTextView_dateHasTime, false);
        } finally {
            a.recycle();
        }
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes dateMode as it is at click time; the dialog then keeps that value even if
                // the field changes.
                showDateTimeWheelWidget(dateMode);

            }
        });
    }

    public int getEndYear() {
        return endYear;
    }

    public OnTimeSelected getOnTimeSelected() {
        return onTimeSelected;
    }

    public int getStartYear() {
        return startYear;
    }

    public void setEndYear(int endYear) {
        this.endYear = endYear;
    }

    public void setOnTimeSelected(OnTimeSelected onTimeSelected) {
        this.onTimeSelected = onTimeSelected;
    }

    public void setStartYear(int startYear) {
        this.startYear = startYear;
    }

    public void showDateTimeWheelWidget(final int mode) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.timepicker, null);
        // The cast requires the view's context to be an Activity; any other context throws
        // ClassCastException when the view is tapped.
        ScreenInfo screenInfo = new ScreenInfo((Activity)context);
        wheelMain = new WheelMain(dialogView,hasTime,2);
        wheelMain.setStartYear(startYear);
        wheelMain.setEndYear(endYear);
        wheelMain.screenheight = screenInfo.getHeight();// 初始化时间
        CharSequence text = this.getText();
        String dateText =text.toString();
        // Only text in the yyyy-MM-dd HH:mm form is parsed into the calendar; a parse failure is
        // printed and leaves the calendar as it was.
        if (JudgeDate.isDate(dateText, "yyyy-MM-dd HH:mm")) {
            try {
                mCalendar.setTime(dateFormat.parse(dateText));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        int year = mCalendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January is 0), and it is passed to the picker unchanged.
        int month = mCalendar.get(Calendar.MONTH);
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = mCalendar.get(Calendar.MINUTE);
        // With hasTime the picker also gets the hour and minute; otherwise only year, month and
        // day.
        if (hasTime) {
            wheelMain.initDateTimePicker(year, month, day, hour, minute);
        } else {
            wheelMain.initDateTimePicker(year, month, day);
        }
        // Both buttons close the dialog; cancelling leaves the text and the listener untouched.
        new AlertDialog.Builder(context)
                .setTitle("选择时间")
                .setView(dialogView)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // Modes 1, 2 and 3 write the picker's date, month-day or time
                                // form; any other mode leaves the text as it was.
                                if (mode == 1) {
                                    setText(wheelMain.getDate());
                                } else  if (mode == 2) {
                                    setText(wheelMain.getMonthDay());
                                } else if (mode == 3) {
                                    Log.e("SSS", "TIME:" + wheelMain.getTime());
                                    setText(wheelMain.getTime());
                                }

                                // The listener always receives the getTime() form, whatever mode set the
                                // text.
                                if (onTimeSelected !=null) {
                                    onTimeSelected.callbak(wheelMain.getTime());
                                }
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                                                       
                    }
                }).show();

    }

    public interface OnTimeSelected {
        void callbak(String date);
    }
}
