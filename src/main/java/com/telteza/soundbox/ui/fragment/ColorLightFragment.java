/*
 * Shows a four-column grid of colour swatches for one device's light and sends the tapped colour
 * to it. onViewCreated parses the input data as a device id and finds the matching FplayDevice. It
 * fills the grid with sixteen swatch drawables plus a final more icon and registers a click
 * callback. A tap on one of the first sixteen cells splits the matching colors entry into red,
 * green and blue, sends them with cmdAdjustColor, and then sets light mode 0.
 */
package com.telteza.soundbox.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.soundbox.adapter.ColorLightAdapter;
import com.telteza.soundbox.ui.R;

import java.util.ArrayList;
import java.util.List;

public class ColorLightFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private List<Integer> list;
    private ColorLightAdapter adapter;
    private FplayDevice device;
    /**
     * Packed ARGB ints matched by position to the swatch drawables below, so entry i is the colour
     * sent when cell i is tapped.
     */
    private int[] colors = {-643538, -280535, -12779971, -12345089, -21522, -8916482, -5170433, -14475290, -13765014,
            -266453, -1342, -13765014, -15160222, -13996037, -3006945, -7602364};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_color_light, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        setTitle(view, 0, R.string.color);
        recyclerView = view.findViewById(R.id.recycle);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));

        // The input data must be a String holding a decimal integer. Any other type throws
        // ClassCastException, and any other text throws NumberFormatException.
        int showDevice = Integer.parseInt((String) getInputData());
        List<FplayDevice> deviceList = FplayDeviceMng.getInstance().getDevicesList();
        // Takes the first device whose id matches. With no match, device stays null and taps send
        // nothing.
        for (FplayDevice fplayDevice : deviceList) {
            if (fplayDevice.getDid() == showDevice) {
                device = fplayDevice;
                break;
            }
        }

        list = new ArrayList<Integer>();
        list.add(R.drawable.light_color_shape1);
        list.add(R.drawable.light_color_shape2);
        list.add(R.drawable.light_color_shape3);
        list.add(R.drawable.light_color_shape4);
        list.add(R.drawable.light_color_shape5);
        list.add(R.drawable.light_color_shape6);
        list.add(R.drawable.light_color_shape7);
        list.add(R.drawable.light_color_shape8);
        list.add(R.drawable.light_color_shape9);
        list.add(R.drawable.light_color_shape10);
        list.add(R.drawable.light_color_shape11);
        list.add(R.drawable.light_color_shape12);
        list.add(R.drawable.light_color_shape13);
        list.add(R.drawable.light_color_shape14);
        list.add(R.drawable.light_color_shape15);
        list.add(R.drawable.light_color_shape16);
        // The seventeenth cell has no colour: its position, 16, fails the position < colors.length
        // check, so tapping it sends nothing.
        list.add(R.drawable.icon_light_bg_more);
        adapter = new ColorLightAdapter(getContext(), list);
        recyclerView.setAdapter(adapter);

        adapter.setOnCallBack(new ColorLightAdapter.CallBack() {
            @Override
            public void onClick(int position) {
                if (device != null && position < colors.length) {
                    // Color.red, green and blue each extract one 0 to 255 channel from the packed
                    // int; the alpha channel is not sent.
                    int r = Color.red(colors[position]);
                    int g = Color.green(colors[position]);
                    int b = Color.blue(colors[position]);
                    device.cmdAdjustColor(r, g, b, 47, 47);
                    device.cmdChLightMode(0, null);
                }
            }
        });
    }

}
