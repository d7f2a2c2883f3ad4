// Stand-in for AndroidPicker's DatePicker (cn.qqtheme.framework.picker): a bottom dialog with a cancel / submit bar
// and year, month, day wheels (which of them depends on the mode); submit hands the chosen date on as strings,
// month and day with two digits.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

public class DatePicker {

    private static final int YEAR_MONTH_DAY = 0;
    private static final int YEAR_MONTH = 1;
    private static final int MONTH_DAY = 2;

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    private final Activity mActivity;
    private final int mMode;
    private int mStartYear = 1900, mStartMonth = 1, mStartDay = 1;
    /**
     * In this stub the end of the range is always the current year and has no setter, whereas the
     * AndroidPicker DatePicker has setRangeEnd; show still widens the year wheel up to a selected
     * year beyond it.
     */
    private int mEndYear = Calendar.getInstance().get(Calendar.YEAR);
    private int mSelectedYear = mEndYear, mSelectedMonth = 1, mSelectedDay = 1;
    private int mCancelTextColor = 0xFF000000;
    private int mSubmitTextColor = 0xFF000000;
    private int mPressedTextColor = 0x88000000;
    private int mTextColor = 0xFF000000;
    private int mTopLineColor = 0xFFDDDDDD;
    private int mDividerColor = 0xFFDDDDDD;
    private int mTopBackgroundColor = 0xFFFFFFFF;
    private OnYearMonthDayPickListener mListener;

    public DatePicker(Activity activity, int mode) {
        mActivity = activity;
        mMode = mode;
    }

    public void setRangeStart(int year, int month, int day) {
        mStartYear = year;
        mStartMonth = month;
        mStartDay = day;
    }

    public void setSelectedItem(int year, int month, int day) {
        mSelectedYear = year;
        mSelectedMonth = month;
        mSelectedDay = day;
    }

    public void setCancelTextColor(int color) {
        mCancelTextColor = color;
    }

    public void setSubmitTextColor(int color) {
        mSubmitTextColor = color;
    }

    /** Colour of the cancel and submit texts while pressed. */
    public void setPressedTextColor(int color) {
        mPressedTextColor = color;
    }

    /** Colour of the wheel texts. */
    public void setTextColor(int color) {
        mTextColor = color;
    }

    /** Colour of the line under the cancel / submit bar. */
    public void setTopLineColor(int color) {
        mTopLineColor = color;
    }

    /** Colour of the line under the wheels. */
    public void setDividerColor(int color) {
        mDividerColor = color;
    }

    public void setTopBackgroundColor(int color) {
        mTopBackgroundColor = color;
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        mListener = listener;
    }

    public void show() {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (12 * mActivity.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(mActivity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);

        LinearLayout bar = new LinearLayout(mActivity);
        bar.setBackgroundColor(mTopBackgroundColor);
        TextView cancel = barButton("取消", mCancelTextColor, pad);
        TextView submit = barButton("确定", mSubmitTextColor, pad);
        View space = new View(mActivity);
        bar.addView(cancel);
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(submit);
        root.addView(bar);
        root.addView(line(mTopLineColor));

        LinearLayout wheels = new LinearLayout(mActivity);
        wheels.setGravity(Gravity.CENTER);
        final NumberPicker year = wheel(wheels, mStartYear, Math.max(mEndYear, mSelectedYear), mSelectedYear, mMode != MONTH_DAY);
        final NumberPicker month = wheel(wheels, 1, 12, mSelectedMonth, true);
        final NumberPicker day = wheel(wheels, 1, 31, mSelectedDay, mMode != YEAR_MONTH);
        NumberPicker.OnValueChangeListener limits = (picker, oldVal, newVal) -> applyLimits(year, month, day);
        year.setOnValueChangedListener(limits);
        month.setOnValueChangedListener(limits);
        applyLimits(year, month, day);
        root.addView(wheels);
        root.addView(line(mDividerColor));

        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            if (mListener != null) {
                mListener.onDatePicked(String.valueOf(year.getValue()), twoDigits(month.getValue()), twoDigits(day.getValue()));
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    /** Keeps month and day inside the start date and the days of the chosen month. */
    private void applyLimits(NumberPicker year, NumberPicker month, NumberPicker day) {
        boolean startYear = year.getValue() == mStartYear;
        month.setMinValue(startYear ? mStartMonth : 1);
        boolean startMonth = startYear && month.getValue() == mStartMonth;
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year.getValue(), month.getValue() - 1, 1);
        day.setMinValue(startMonth ? mStartDay : 1);
        day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private NumberPicker wheel(LinearLayout parent, int min, int max, int value, boolean visible) {
        NumberPicker picker = new NumberPicker(mActivity);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(Math.max(min, Math.min(max, value)));
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Wheel text colour takes effect here only from Android 10, where
        // NumberPicker.setTextColor was added; the library draws its own wheels and applies
        // setTextColor on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) picker.setTextColor(mTextColor);
        picker.setVisibility(visible ? View.VISIBLE : View.GONE);
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private TextView barButton(String text, int color, int pad) {
        TextView view = new TextView(mActivity);
        view.setText(text);
        view.setPadding(pad, pad, pad, pad);
        view.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}},
                new int[]{mPressedTextColor, color}));
        return view;
    }

    private View line(int color) {
        View view = new View(mActivity);
        view.setBackgroundColor(color);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return view;
    }

    private static String twoDigits(int value) {
        return String.format(Locale.US, "%02d", value);
    }
}
