/*
 * Wraps a DatePicker from the cn.qqtheme picker library behind a fluent Builder. The constructor
 * creates the picker for an Activity in one of the mode constants. Setters pass straight through,
 * defaultConfig applies a preset look and starting date, and show displays the dialog. The
 * selection callback returns year, month and day as strings.
 */
package com.melvara.base.weight;

import android.app.Activity;

import cn.qqtheme.framework.picker.DatePicker;

import com.melvara.base.R;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class MzpPicker {

    /**
     * These values are passed unchanged as the DatePicker mode; YEAR_MONTH_DAY, YEAR_MONTH and
     * MONTH_DAY choose which columns appear.
     */
    public static final int NONE = -1;
    /**
     * 年月日
     */
    public static final int YEAR_MONTH_DAY = 0;
    /**
     * 年月
     */
    public static final int YEAR_MONTH = 1;
    /**
     * 月日
     */
    public static final int MONTH_DAY = 2;

    public static final int HOUR_24 = 3;

    public static final int HOUR_12 = 4;

    private DataPickSelectListener dataPickSelectListener;


    public interface DataPickSelectListener {
        void onSelect(String year, String month, String day);
    }

    public static final class Builder {
        /**
         * Only a weak reference to the Activity is kept, yet defaultConfig dereferences it without
         * a null check, so it must run while the Activity is alive.
         */
        private WeakReference<Activity> mActivityWrf;
        private DatePicker mPicker;



        public Builder(Activity context, int mode) {
            mActivityWrf = new WeakReference<>(context);
            mPicker = new DatePicker(mActivityWrf.get(), mode);
        }

        public Builder setRangeStart(int year, int month, int date) {
            mPicker.setRangeStart(year, month, date);
            return this;
        }

        public Builder setSelectedItem(int year, int month, int day) {
            mPicker.setSelectedItem(year, month, day);
            return this;
        }

        public Builder setCancelTextColor(int resId) {
            mPicker.setCancelTextColor(resId);
            return this;
        }

        public Builder setPressedTextColor(int textColor) {
            mPicker.setPressedTextColor(textColor);
            return this;
        }

        public Builder setTextColor(int normalTextColor) {
            mPicker.setTextColor(normalTextColor);
            return this;
        }

        public Builder setSubmitTextColor(int textColor) {
            mPicker.setSubmitTextColor(textColor);
            return this;
        }
        public Builder setTopLineColor(int color) {
            mPicker.setTopLineColor(color);
            return this;
        }

        public Builder setDividerColor(int color) {
            mPicker.setDividerColor(color);
            return this;
        }

        public Builder setTopBackgroundColor(int color) {
            mPicker.setTopBackgroundColor(color);
            return this;
        }

        /**
         * Wraps the given listener so a null argument simply ignores picks instead of throwing.
         */
        public Builder setDataPickSelectListener(DataPickSelectListener dataPickSelectListener) {
            DatePicker.OnYearMonthDayPickListener onDatePickListener = (year, month, day) -> {
                if (dataPickSelectListener!= null) {
                    dataPickSelectListener.onSelect(year, month, day);
                }
            };
            mPicker.setOnDatePickListener(onDatePickListener);
            return this;
        }

        /**
         * Calls made after this override its values, since each setter writes the same picker.
         */
        public com.melvara.base.weight.MzpPicker.Builder defaultConfig() {
            Calendar calendar = Calendar.getInstance();
            // A colour int of -1 is 0xFFFFFFFF, opaque white.
            mPicker.setCancelTextColor(-1);
            mPicker.setPressedTextColor(-1);
            mPicker.setRangeStart(1900, 1, 2);
            // Calendar.MONTH is zero-based, so March gives 2 and 3 is passed; the picker opens on
            // today's date.
            mPicker.setSelectedItem(calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DATE));
            mPicker.setTextColor(mActivityWrf.get().getResources().getColor(R.color.base_colorAccent));
            mPicker.setSubmitTextColor(-1);
            mPicker.setTopLineColor(mActivityWrf.get().getResources().getColor(R.color.base_colorAccent));
            mPicker.setDividerColor(mActivityWrf.get().getResources().getColor(R.color.base_colorAccent));
            mPicker.setTopBackgroundColor(mActivityWrf.get().getResources().getColor(R.color.base_colorAccent));
            return this;
        }

        public void show() {
            mPicker.show();
        }
    }
}
