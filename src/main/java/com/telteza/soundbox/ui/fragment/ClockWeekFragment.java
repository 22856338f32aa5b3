/*
 * Shows seven day checkboxes under a repeat title. Tapping the sure button packs their states into
 * an array of seven 0/1 values, stores it in the static ClockAddFragment.weeks field, and goes
 * back.
 */
package com.telteza.soundbox.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telteza.soundbox.ui.R;

public class ClockWeekFragment extends BaseFragment implements View.OnClickListener {

    private CheckBox cbWeek1;
    private CheckBox cbWeek2;
    private CheckBox cbWeek3;
    private CheckBox cbWeek4;
    private CheckBox cbWeek5;
    private CheckBox cbWeek6;
    private CheckBox cbWeek7;
    private TextView tvSure;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_clock_week, container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        setTitle(view, 2, R.string.repeation);
        tvSure = view.findViewById(R.id.tv_sure);
        cbWeek1 = view.findViewById(R.id.cb_week_1);
        cbWeek2 = view.findViewById(R.id.cb_week_2);
        cbWeek3 = view.findViewById(R.id.cb_week_3);
        cbWeek4 = view.findViewById(R.id.cb_week_4);
        cbWeek5 = view.findViewById(R.id.cb_week_5);
        cbWeek6 = view.findViewById(R.id.cb_week_6);
        cbWeek7 = view.findViewById(R.id.cb_week_7);

        tvSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_sure:
                back();
                break;
        }
    }

    private void back() {
        // Slot 0 comes from the seventh checkbox and slots 1 to 6 from checkboxes 1 to 6. With
        // only boxes 7 and 1 checked, the result is {1, 1, 0, 0, 0, 0, 0}.
        int[] weeks = new int[7];
        weeks[0] = cbWeek7.isChecked() ? 1 : 0;
        weeks[1] = cbWeek1.isChecked() ? 1 : 0;
        weeks[2] = cbWeek2.isChecked() ? 1 : 0;
        weeks[3] = cbWeek3.isChecked() ? 1 : 0;
        weeks[4] = cbWeek4.isChecked() ? 1 : 0;
        weeks[5] = cbWeek5.isChecked() ? 1 : 0;
        weeks[6] = cbWeek6.isChecked() ? 1 : 0;
        // Every save replaces the static field with a new array, so the most recent save is what
        // any later reader sees.
        ClockAddFragment.weeks = weeks;
        getContext().onBackPressed();
    }
}
