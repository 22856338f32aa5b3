// Stand-in for AndroidPicker (cn.qqtheme.framework): a dialog picking an hour and a minute within a
// range, written from this app's calls.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Locale;

public class TimePicker {

    public interface OnTimePickListener {
        /** Hour and minute as two-digit strings, e.g. "01" and "30". */
        void onTimePicked(String hour, String minute);
    }

    private final Activity mActivity;
    /**
     * The mode is stored but never read, so the hour wheel always spans the start and end hours.
     * In AndroidPicker the mode chooses between a 24-hour and a 12-hour hour wheel.
     */
    private final int mMode;
    private boolean mUseWeight = true;
    private boolean mCycleDisable = true;
    private boolean mTopLineVisible = true;
    private int mTextPadding;
    private int mStartHour = 0;
    private int mStartMinute = 0;
    private int mEndHour = 23;
    private int mEndMinute = 59;
    private int mSelectedHour = 0;
    private int mSelectedMinute = 0;
    private OnTimePickListener mOnTimePickListener;

    public TimePicker(Activity activity, int mode) {
        mActivity = activity;
        mMode = mode;
    }

    /** Whether the hour and minute wheels share the dialog width equally. */
    public void setUseWeight(boolean useWeight) {
        mUseWeight = useWeight;
    }

    /** When false the wheels wrap around from the last value to the first. */
    public void setCycleDisable(boolean cycleDisable) {
        mCycleDisable = cycleDisable;
    }

    public void setRangeStart(int startHour, int startMinute) {
        mStartHour = startHour;
        mStartMinute = startMinute;
    }

    public void setRangeEnd(int endHour, int endMinute) {
        mEndHour = endHour;
        mEndMinute = endMinute;
    }

    public void setSelectedItem(int hour, int minute) {
        mSelectedHour = hour;
        mSelectedMinute = minute;
    }

    /** This dialog has no line above its wheels, so the flag is only kept. */
    public void setTopLineVisible(boolean topLineVisible) {
        mTopLineVisible = topLineVisible;
    }

    /** Padding in pixels on each side of a wheel's text. */
    public void setTextPadding(int textPadding) {
        mTextPadding = textPadding;
    }

    public void setOnTimePickListener(OnTimePickListener listener) {
        mOnTimePickListener = listener;
    }

    public void show() {
        final NumberPicker hourPicker = new NumberPicker(mActivity);
        final NumberPicker minutePicker = new NumberPicker(mActivity);
        NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.US, "%02d", value);
            }
        };
        hourPicker.setFormatter(twoDigits);
        minutePicker.setFormatter(twoDigits);
        hourPicker.setMinValue(mStartHour);
        hourPicker.setMaxValue(Math.max(mStartHour, mEndHour));
        hourPicker.setValue(clamp(mSelectedHour, hourPicker.getMinValue(), hourPicker.getMaxValue()));
        hourPicker.setWrapSelectorWheel(!mCycleDisable);
        updateMinuteRange(minutePicker, hourPicker.getValue());
        minutePicker.setValue(clamp(mSelectedMinute, minutePicker.getMinValue(), minutePicker.getMaxValue()));
        hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateMinuteRange(minutePicker, newVal);
            }
        });

        LinearLayout layout = new LinearLayout(mActivity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        TextView colon = new TextView(mActivity);
        colon.setText(":");
        addWheel(layout, hourPicker);
        layout.addView(colon);
        addWheel(layout, minutePicker);

        new AlertDialog.Builder(mActivity)
                .setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hourPicker.clearFocus();
                        minutePicker.clearFocus();
                        if (mOnTimePickListener != null) {
                            mOnTimePickListener.onTimePicked(
                                    String.format(Locale.US, "%02d", hourPicker.getValue()),
                                    String.format(Locale.US, "%02d", minutePicker.getValue()));
                        }
                    }
                })
                .show();
    }

    private void addWheel(LinearLayout layout, NumberPicker wheel) {
        wheel.setPadding(mTextPadding, 0, mTextPadding, 0);
        LinearLayout.LayoutParams lp = mUseWeight
                ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1)
                : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(wheel, lp);
    }

    /** Minutes before the start minute in the first hour, or after the end minute in the last, are left out. */
    private void updateMinuteRange(NumberPicker minutePicker, int hour) {
        int min = hour == mStartHour ? mStartMinute : 0;
        int max = hour == mEndHour ? mEndMinute : 59;
        minutePicker.setMinValue(min);
        minutePicker.setMaxValue(Math.max(min, max));
        minutePicker.setWrapSelectorWheel(!mCycleDisable);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
