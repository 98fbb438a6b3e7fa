// Stand-in for loper7 DateTimePicker's CardDatePickerDialog (not served here): a date-and-time
// picker dialog made of platform NumberPicker wheels, set up through its Builder. The choose
// button hands the time the wheels show, in milliseconds, to the caller's listener; min/max times
// bound the pick. Wheels per display type: 0 = year month day, 1 = hour minute,
// 2 = year month day hour minute, 3 = year month day hour minute second.
package com.loper7.date_time_picker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CardDatePickerDialog extends Dialog {
    public interface OnChooseListener {
        void onChoose(long millisecond);
    }

    public interface OnCancelClickListener {
        void onCancel();
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] WHEEL_COUNT = {3, 2, 5, 6};
    private static final int[] FIRST_WHEEL = {0, 3, 0, 0};
    private static final String[] FORMATS = {"yyyy-MM-dd", "HH:mm", "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss"};

    private final Builder b;
    private final Calendar cal = Calendar.getInstance();
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
    private final TextView focusInfo;

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    private CardDatePickerDialog(Builder builder) {
        super(builder.context);
        b = builder;
        Context ctx = builder.context;
        if (b.title != null) setTitle(b.title);
        setCanceledOnTouchOutside(b.touchHideable);
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        focusInfo = new TextView(ctx);
        if (b.showFocusDateInfo) root.addView(focusInfo);

        LinearLayout row = new LinearLayout(ctx);
        int first = FIRST_WHEEL[b.displayType];
        for (int i = first; i < first + WHEEL_COUNT[b.displayType]; i++) {
            NumberPicker wheel = new NumberPicker(ctx);
            wheel.setWrapSelectorWheel(b.wrapSelectorWheel);
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> setTime(readWheels()));
            wheels[i] = wheel;
            row.addView(wheel);
            if (b.labels[i] != null) {
                TextView label = new TextView(ctx);
                label.setText(b.labels[i]);
                row.addView(label);
            }
        }
        root.addView(row);
        if (b.showDivider) {
            View divider = new View(ctx);
            divider.setBackgroundColor(Color.LTGRAY);
            root.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }

        LinearLayout buttons = new LinearLayout(ctx);
        if (b.backNow) addButton(buttons, "Now", v -> setTime(System.currentTimeMillis()));
        if (b.cancelText != null) addButton(buttons, b.cancelText, v -> {
            if (b.onCancel != null) b.onCancel.onCancel();
            dismiss();
        });
        addButton(buttons, b.chooseText != null ? b.chooseText : ctx.getString(android.R.string.ok), v -> {
            setTime(readWheels());
            if (b.onChoose != null) b.onChoose.onChoose(cal.getTimeInMillis());
            dismiss();
        });
        root.addView(buttons);
        setContentView(root);
        setTime(b.defaultTime > 0 ? b.defaultTime : System.currentTimeMillis());
    }

    private static void addButton(LinearLayout parent, String text, View.OnClickListener click) {
        Button button = new Button(parent.getContext());
        button.setText(text);
        button.setOnClickListener(click);
        parent.addView(button);
    }

    /** The time the wheels show; a day past the month's end becomes its last day. */
    private long readWheels() {
        Calendar next = (Calendar) cal.clone();
        int day = wheels[2] != null ? wheels[2].getValue() : next.get(Calendar.DAY_OF_MONTH);
        next.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < FIELDS.length; i++) {
            if (wheels[i] != null && i != 2) {
                next.set(FIELDS[i], wheels[i].getValue() - (FIELDS[i] == Calendar.MONTH ? 1 : 0));
            }
        }
        next.set(Calendar.DAY_OF_MONTH, Math.min(day, next.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return next.getTimeInMillis();
    }

    /** Moves the wheels to a time, held inside the min/max times. */
    private void setTime(long millis) {
        if (b.minTime > 0) millis = Math.max(millis, b.minTime);
        if (b.maxTime > 0) millis = Math.min(millis, b.maxTime);
        cal.setTimeInMillis(millis);
        int year = cal.get(Calendar.YEAR);
        int[] min = {b.minTime > 0 ? yearOf(b.minTime) : year - 100, 1, 1, 0, 0, 0};
        int[] max = {b.maxTime > 0 ? yearOf(b.maxTime) : year + 100, 12,
                cal.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59};
        for (int i = 0; i < FIELDS.length; i++) {
            if (wheels[i] == null) continue;
            wheels[i].setMinValue(min[i]);
            wheels[i].setMaxValue(max[i]);
            wheels[i].setValue(cal.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0));
        }
        focusInfo.setText(new SimpleDateFormat(FORMATS[b.displayType], Locale.getDefault()).format(cal.getTime()));
    }

    private static int yearOf(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c.get(Calendar.YEAR);
    }

    public static final class Builder {
        private final Context context;
        private String title;
        private int displayType = 2;
        private long defaultTime;
        private long minTime;
        private long maxTime;
        private boolean backNow = true;
        private boolean wrapSelectorWheel = true;
        private boolean showFocusDateInfo = true;
        private boolean showDivider = true;
        private boolean touchHideable = true;
        private final String[] labels = new String[FIELDS.length];
        private String chooseText;
        private OnChooseListener onChoose;
        private String cancelText;
        private OnCancelClickListener onCancel;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /** Which wheels show: 0 date, 1 time, 2 date and time, 3 date and time with seconds. */
        public Builder setDisplayType(int type) {
            displayType = type;
            return this;
        }

        /** Where the wheels start (0 = now). */
        public Builder setDefaultTime(long millis) {
            defaultTime = millis;
            return this;
        }

        /** Earliest time that can be picked (0 = no limit). */
        public Builder setMinTime(long millis) {
            minTime = millis;
            return this;
        }

        /** Latest time that can be picked (0 = no limit). */
        public Builder setMaxTime(long millis) {
            maxTime = millis;
            return this;
        }

        /** Shows a "Now" button that moves the wheels to the current time. */
        public Builder setBackNow(boolean show) {
            backNow = show;
            return this;
        }

        /** Whether a wheel runs on from its last value to its first. */
        public Builder setWrapSelectorWheel(boolean wrap) {
            wrapSelectorWheel = wrap;
            return this;
        }

        /** Shows the picked time as text above the wheels. */
        public Builder setShowFocusDateInfo(boolean show) {
            showFocusDateInfo = show;
            return this;
        }

        /** Shows a line between the wheels and the buttons. */
        public Builder setShowDivider(boolean show) {
            showDivider = show;
            return this;
        }

        /** Whether a touch outside the dialog closes it. */
        public Builder setTouchHideable(boolean hideable) {
            touchHideable = hideable;
            return this;
        }

        /** Unit text shown after each wheel; null shows none. */
        public Builder setLabelText(String year, String month, String day, String hour, String minute, String second) {
            String[] given = {year, month, day, hour, minute, second};
            System.arraycopy(given, 0, labels, 0, given.length);
            return this;
        }

        /** Text of the choose button, and the listener that gets the picked time in milliseconds. */
        public Builder setOnChoose(String text, OnChooseListener listener) {
            chooseText = text;
            onChoose = listener;
            return this;
        }

        /** Shows a cancel button with this text; its listener runs before the dialog closes. */
        public Builder setOnCancel(String text, OnCancelClickListener listener) {
            cancelText = text;
            onCancel = listener;
            return this;
        }

        public CardDatePickerDialog build() {
            return new CardDatePickerDialog(this);
        }
    }
}
