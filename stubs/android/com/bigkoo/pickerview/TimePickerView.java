// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview), written from the app's
// callers: wheels for the parts of a date the type asks for (year, month, day, hour, minute, second),
// kept within the range date; submit hands the chosen date to the OnTimeSelectListener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private final Style style = new Style();
        private boolean[] type = {true, true, true, false, false, false};
        private String[] labels = {"年", "月", "日", "时", "分", "秒"};
        private Calendar startDate;
        private Calendar endDate;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Which of year, month, day, hour, minute, second get a wheel. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        /** Earliest and latest date that can be chosen; null leaves that end open. */
        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder setSubmitText(String text) {
            style.submitText = text;
            return this;
        }

        public Builder setCancelText(String text) {
            style.cancelText = text;
            return this;
        }

        public Builder setTitleText(String text) {
            style.titleText = text;
            return this;
        }

        public Builder setSubmitColor(int color) {
            style.submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            style.cancelColor = color;
            return this;
        }

        public Builder setTitleColor(int color) {
            style.titleColor = color;
            return this;
        }

        /** Text size of the submit and cancel buttons, sp. */
        public Builder setSubCalSize(int size) {
            style.subCalSize = size;
            return this;
        }

        public Builder setTitleSize(int size) {
            style.titleSize = size;
            return this;
        }

        /** Text size of the wheels; the platform wheels keep their own size. */
        public Builder setContentSize(int size) {
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            style.outsideCancelable = cancelable;
            return this;
        }

        public Builder isCyclic(boolean cyclic) {
            style.cyclic = cyclic;
            return this;
        }

        /** Labels only beside the centre row or on every row; here they stand beside each wheel. */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        /** true: a centred dialog; false: a panel at the bottom of the screen. */
        public Builder isDialog(boolean dialog) {
            style.dialog = dialog;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private final OnTimeSelectListener listener;
    private final Calendar start;
    private final Calendar end;
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
    private final Calendar date = Calendar.getInstance();

    private TimePickerView(Builder builder) {
        super(builder.context, builder.style);
        listener = builder.listener;
        start = builder.startDate;
        end = builder.endDate;
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                readWheels();
                showDate();
            }
        };
        for (int i = 0; i < FIELDS.length; i++) {
            if (i < builder.type.length && builder.type[i]) {
                wheels[i] = addWheel(i < builder.labels.length ? builder.labels[i] : "");
                wheels[i].setOnValueChangedListener(onChange);
            }
        }
        showDate();
    }

    /** The date the wheels show when the picker opens. */
    public void setDate(Calendar date) {
        this.date.setTimeInMillis(date.getTimeInMillis());
        showDate();
    }

    private void readWheels() {
        date.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < FIELDS.length; i++) {
            if (wheels[i] != null && FIELDS[i] != Calendar.DAY_OF_MONTH) {
                date.set(FIELDS[i], wheels[i].getValue());
            }
        }
        int day = wheels[2] == null ? 1 : wheels[2].getValue();
        date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    private void showDate() {
        if (start != null && date.before(start)) {
            date.setTimeInMillis(start.getTimeInMillis());
        }
        if (end != null && date.after(end)) {
            date.setTimeInMillis(end.getTimeInMillis());
        }
        int minYear = start != null ? start.get(Calendar.YEAR) : 1900;
        int maxYear = end != null ? end.get(Calendar.YEAR) : 2100;
        int[][] ranges = {{minYear, maxYear}, {0, 11}, {1, date.getActualMaximum(Calendar.DAY_OF_MONTH)}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < FIELDS.length; i++) {
            NumberPicker wheel = wheels[i];
            if (wheel == null) {
                continue;
            }
            wheel.setDisplayedValues(null);
            wheel.setMinValue(ranges[i][0]);
            wheel.setMaxValue(ranges[i][1]);
            if (FIELDS[i] == Calendar.MONTH) {
                String[] months = new String[12];
                for (int m = 0; m < 12; m++) {
                    months[m] = String.valueOf(m + 1);
                }
                wheel.setDisplayedValues(months);
            }
            wheel.setValue(date.get(FIELDS[i]));
        }
    }

    @Override
    void onSubmit(View submit) {
        readWheels();
        showDate();
        Calendar chosen = (Calendar) date.clone();
        for (int i = 0; i < FIELDS.length; i++) {
            if (wheels[i] == null && FIELDS[i] != Calendar.YEAR && FIELDS[i] != Calendar.MONTH && FIELDS[i] != Calendar.DAY_OF_MONTH) {
                chosen.set(FIELDS[i], 0);
            }
        }
        chosen.set(Calendar.MILLISECOND, 0);
        if (listener != null) {
            // The view handed over here is the submit button; in Android-PickerView it is the view
            // given to show(View), or null after a plain show().
            listener.onTimeSelect(chosen.getTime(), submit);
        }
    }
}
