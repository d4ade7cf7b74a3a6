// Small stand-in for the AndroidPicker library (not the library itself), written from the app's calls.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * A dialog with year, month and day NumberPickers limited to the range set, a title, a "取消" button
 * that closes it and a "确定" button that closes it and hands the date shown to the
 * OnYearMonthDayPickListener as zero-padded strings ("2024", "03", "07").
 * Test hook: {@link #lastShown} is the picker shown last; setSelectedItem works before and after show().
 */
public class DatePicker {
    public static DatePicker lastShown;

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    public interface OnWheelListener {
        void onYearWheeled(int index, String year);

        void onMonthWheeled(int index, String month);

        void onDayWheeled(int index, String day);
    }

    private final Dialog dialog;
    private final TextView titleView;
    private final Button cancelButton;
    private final Button submitButton;
    private final NumberPicker yearView;
    private final NumberPicker monthView;
    private final NumberPicker dayView;
    private final LinearLayout root;
    private int[] rangeStart = {1970, 1, 1};
    private int[] rangeEnd = {2050, 12, 31};
    private int[] selected;
    private OnYearMonthDayPickListener onDatePickListener;
    private OnWheelListener onWheelListener;

    public DatePicker(Activity activity) {
        Calendar c = Calendar.getInstance();
        selected = new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
        dialog = new Dialog(activity);
        titleView = new TextView(activity);
        titleView.setGravity(Gravity.CENTER);
        cancelButton = new Button(activity);
        cancelButton.setText("取消");
        submitButton = new Button(activity);
        submitButton.setText("确定");
        // These wheels are Android's NumberPicker inside a plain Dialog, unlike AndroidPicker,
        // which draws its own wheel views in a popup at the bottom of the screen.
        yearView = new NumberPicker(activity);
        monthView = new NumberPicker(activity);
        dayView = new NumberPicker(activity);
        LinearLayout top = new LinearLayout(activity);
        top.addView(cancelButton);
        top.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        top.addView(submitButton);
        LinearLayout wheels = new LinearLayout(activity);
        wheels.setGravity(Gravity.CENTER);
        wheels.addView(yearView);
        wheels.addView(monthView);
        wheels.addView(dayView);
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(top);
        root.addView(wheels);
        dialog.setContentView(root);

        NumberPicker.OnValueChangeListener wheeled = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                readPickers();
                updatePickers();
                if (onWheelListener == null) {
                    return;
                }
                if (picker == yearView) {
                    onWheelListener.onYearWheeled(newVal - picker.getMinValue(), pad(newVal, 4));
                } else if (picker == monthView) {
                    onWheelListener.onMonthWheeled(newVal - picker.getMinValue(), pad(newVal, 2));
                } else {
                    onWheelListener.onDayWheeled(newVal - picker.getMinValue(), pad(newVal, 2));
                }
            }
        };
        yearView.setOnValueChangedListener(wheeled);
        monthView.setOnValueChangedListener(wheeled);
        dayView.setOnValueChangedListener(wheeled);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readPickers();
                updatePickers();
                dismiss();
                if (onDatePickListener != null) {
                    onDatePickListener.onDatePicked(pad(selected[0], 4), pad(selected[1], 2), pad(selected[2], 2));
                }
            }
        });
    }

    /**
     * Does nothing in this stub; in AndroidPicker it sets the vertical padding of the picker's top
     * bar.
     */
    public void setTopPadding(int topPadding) {
    }

    public void setRangeStart(int year, int month, int day) {
        rangeStart = new int[]{year, month, day};
    }

    public void setRangeEnd(int year, int month, int day) {
        rangeEnd = new int[]{year, month, day};
    }

    public void setSelectedItem(int year, int month, int day) {
        selected = new int[]{year, month, day};
        if (dialog.isShowing()) {
            updatePickers();
        }
    }

    public void setTitleText(CharSequence title) {
        titleView.setText(title);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public Button getSubmitButton() {
        return submitButton;
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        onDatePickListener = listener;
    }

    public void setOnWheelListener(OnWheelListener listener) {
        onWheelListener = listener;
    }

    public void show() {
        updatePickers();
        lastShown = this;
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    private void readPickers() {
        selected = new int[]{yearView.getValue(), monthView.getValue(), dayView.getValue()};
    }

    /** Keeps the selection inside the range, then limits each wheel to the values allowed there. */
    private void updatePickers() {
        int year = clamp(selected[0], rangeStart[0], rangeEnd[0]);
        int monthMin = year == rangeStart[0] ? rangeStart[1] : 1;
        int monthMax = year == rangeEnd[0] ? rangeEnd[1] : 12;
        int month = clamp(selected[1], monthMin, monthMax);
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        boolean startMonth = year == rangeStart[0] && month == rangeStart[1];
        boolean endMonth = year == rangeEnd[0] && month == rangeEnd[1];
        int dayMin = startMonth ? rangeStart[2] : 1;
        int dayMax = endMonth ? rangeEnd[2] : c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = clamp(selected[2], dayMin, dayMax);
        selected = new int[]{year, month, day};
        setWheel(yearView, rangeStart[0], rangeEnd[0], year);
        setWheel(monthView, monthMin, monthMax, month);
        setWheel(dayView, dayMin, dayMax, day);
    }

    private static void setWheel(NumberPicker picker, int min, int max, int value) {
        // Lowering the minimum first keeps min <= max while both change.
        picker.setMinValue(Math.min(min, picker.getMinValue()));
        picker.setMaxValue(max);
        picker.setMinValue(min);
        picker.setValue(value);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private static String pad(int value, int width) {
        return String.format(Locale.US, "%0" + width + "d", value);
    }
}
