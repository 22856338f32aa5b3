/*
 * Lets the user set a light color on one device, either from a fixed grid of preset swatches or
 * from colors saved in the "user_color" preferences. onViewCreated finds the device whose id
 * matches the input data, builds both adapters and shows the presets first. The rbRgb radio button
 * switches the RecyclerView between the two adapters. A preset tap sends a color and then light
 * mode 2; a saved-color tap sends light mode 2 and then the saved colors, and the cell one past
 * the last saved entry opens CustomColorFragment. loadSavedColors rebuilds the saved list on view
 * creation and again in onBack.
 */
package com.telteza.soundbox.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.soundbox.adapter.ColorLightAdapter;
import com.telteza.soundbox.adapter.ShadeAdapter;
import com.telteza.soundbox.bean.UserColorBean;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 个性灯光
 */
public class ShadeFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shade, container, false);
    }

    private RecyclerView recyclerView;
    private List<Integer> presetColors;
    private ColorLightAdapter presetAdapter;
    private List<UserColorBean> savedColors;
    private ShadeAdapter savedColorAdapter;
    private RadioButton rbRgb;
    private FplayDevice device;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(view, 0, R.string.color);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle);
        rbRgb = (RadioButton) view.findViewById(R.id.rb_rgb);
        // Checked before the listener is attached, so this does not call onCheckedChanged; the
        // preset adapter is set directly further down.
        rbRgb.setChecked(true);
        // The input data must be a decimal device id string; any other text makes parseInt throw.
        int showDevice = Integer.parseInt((String) getInputData());
        List<FplayDevice> mDeviceList = FplayDeviceMng.getInstance().getDevicesList();
        // Takes the first device whose id matches. If none matches, device stays null and device
        // commands are skipped; the add cell still opens CustomColorFragment.
        for (FplayDevice fplayDevice : mDeviceList) {
            if (fplayDevice.getDid() == showDevice) {
                device = fplayDevice;
                break;
            }
        }
        presetColors = new ArrayList<>();
        // Eight cells: indexes 0 to 6 are colors handled in the click switch, and index 7
        // (icon_light_bg_more) reaches the default branch and does nothing.
        presetColors.add(R.drawable.light_color_1);
        presetColors.add(R.drawable.light_color_2);
        presetColors.add(R.drawable.light_color_3);
        presetColors.add(R.drawable.light_color_4);
        presetColors.add(R.drawable.light_color_6);
        presetColors.add(R.drawable.light_color_7);
        presetColors.add(R.drawable.light_color_8);
        presetColors.add(R.drawable.icon_light_bg_more);
        // Four columns, so the eight preset cells form two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        presetAdapter = new ColorLightAdapter(getContext(), presetColors);
        recyclerView.setAdapter(presetAdapter);
        savedColors = new ArrayList<>();
        // Built now but shown only when rbRgb becomes unchecked.
        savedColorAdapter = new ShadeAdapter(getContext(), savedColors);
        rbRgb.setOnCheckedChangeListener(this);
        loadSavedColors();
        presetAdapter.setOnCallBack(new ColorLightAdapter.CallBack() {
            @Override
            public void onClick(int position) {
                if (device == null) {
                    return;
                }
                switch (position) {
                    case 0:
                        // Each preset sends the color first, then light mode 2 (614).
                        device.cmdAdjustColor(255, 0, 0, 47, 47);
                        device.cmdChLightMode(2, null);
                        break;
                    case 1:
                        device.cmdAdjustColor(255, 255, 0, 47, 47);
                        device.cmdChLightMode(2, null);
                        break;
                    case 2:
                        device.cmdAdjustColor(0, 255, 0, 47, 47);
                        device.cmdChLightMode(2, null);
                        break;
                    case 3:
                        device.cmdAdjustColor(0, 0, 255, 47, 47);
                        device.cmdChLightMode(2, null);
                        break;
                    case 4:
                        device.cmdAdjustColor(230, 42, 31, 47, 47);
                        device.cmdChLightMode(2, null);
                        break;
                    case 5:
                        device.cmdAdjustColor(34, 164, 138, 47, 47);
                        device.cmdChLightMode(2, null);
                        break;
                    case 6:
                        device.cmdAdjustColor(170, 185, 144, 47, 47);
                        device.cmdChLightMode(2, null);
                        break;
                    default:
                        break;
                }
            }
        });
        savedColorAdapter.setOnCallBack(new ShadeAdapter.CallBack() {
            @Override
            public void onClick(int position) {
                // Position savedColors.size() is one past the last saved entry. Example: with 3
                // saved colors, positions 0 to 2 apply a color and position 3 opens
                // CustomColorFragment.
                if (position == savedColors.size()) {
                    getContext().pushFragmentToBackStack(CustomColorFragment.class);
                } else if (device != null) {
                    // Unlike the presets, the mode is sent before the colors here.
                    device.cmdChLightMode(2, null);
                    device.cmdUserColors(savedColors.get(position).time, savedColors.get(position).list);
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reads rbRgb rather than isChecked. Checked shows the presets; unchecked shows the saved
        // colors.
        if (rbRgb.isChecked()) {
            recyclerView.setAdapter(presetAdapter);
        } else {
            recyclerView.setAdapter(savedColorAdapter);
        }
    }

    /**
     * Rebuilds savedColors from "colors" and "times", both ";"-separated and matched by index. "null"
     * means never saved.
     */
    private void loadSavedColors() {
        savedColors.clear();
        // The file name "user_color" and the keys "colors" and "times" must match whatever writes
        // the saved colors.
        SharedPreferences preferences = getContext().getSharedPreferences("user_color", Context.MODE_PRIVATE);
        String colors = preferences.getString("colors", "null");
        if (!"null".equals(colors) && !"".equals(colors)) {
            LogUtils.i(ShadeFragment.class, "123 " + colors);
            // String.split drops trailing empty pieces, so "a;b;" gives two entries.
            String[] strs = colors.split(";");
            String[] times = preferences.getString("times", "null").split(";");
            for (int i = 0; i < strs.length; i++) {
                // Empty pieces are skipped, but i still advances, so colors stay paired with times
                // by index. Example: colors "a;;b" with times "5;0;10" gives a with time 5 and b
                // with time 10.
                if (!"".equals(strs[i])) {
                    UserColorBean bean = new UserColorBean(strs[i]);
                    // If "times" has fewer entries than "colors", or an entry is not a decimal
                    // integer, this line throws and loading stops.
                    bean.time = Integer.parseInt(times[i]);
                    savedColors.add(bean);
                }
            }
        }
        // The adapter is notified even when nothing was loaded, so the cleared list is shown as
        // empty.
        savedColorAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBack() {
        super.onBack();
        // Reads the preferences again each time onBack runs, so saved entries reflect their latest
        // stored state.
        loadSavedColors();
    }
}
