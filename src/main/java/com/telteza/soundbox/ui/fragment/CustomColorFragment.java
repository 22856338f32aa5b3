/*
 * Lets the user set colours for eight ColorView slots by tapping a slot and then picking a colour
 * on the RGB image, then saves that set to the "user_color" preferences. The tapped slot's index
 * is kept in the index field, which the colour callback reads. Confirming appends one colour group
 * and one time value to the stored strings and leaves the screen.
 */
package com.telteza.soundbox.ui.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.view.ColorView;
import com.telteza.soundbox.widget.RGBImageView;

public class CustomColorFragment extends BaseFragment {

    private RGBImageView rgb;
    private ColorView[] cvs;
    private Button btnConfirm;
    /**
     * Slot receiving the next picked colour; it starts at 0, so a colour picked before any slot is
     * tapped goes to the first slot.
     */
    private int index;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_custom_color, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(view, 0, R.string.custom_color);

        this.rgb = (RGBImageView) view.findViewById(R.id.iv_rgb);

        final ColorView cv1 = (ColorView) view.findViewById(R.id.color1);
        final ColorView cv2 = (ColorView) view.findViewById(R.id.color2);
        final ColorView cv3 = (ColorView) view.findViewById(R.id.color3);
        final ColorView cv4 = (ColorView) view.findViewById(R.id.color4);
        final ColorView cv5 = (ColorView) view.findViewById(R.id.color5);
        final ColorView cv6 = (ColorView) view.findViewById(R.id.color6);
        final ColorView cv7 = (ColorView) view.findViewById(R.id.color7);
        final ColorView cv8 = (ColorView) view.findViewById(R.id.color8);

        cvs = new ColorView[]{cv1, cv2, cv3, cv4, cv5, cv6, cv7, cv8};
        btnConfirm = (Button) view.findViewById(R.id.btn_confirm);

        for (int i = 0; i < cvs.length; i++) {
            ColorView cv = cvs[i];
            // The tag carries the slot's array index, and the click listener reads it back.
            cv.setTag(i);
            cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((TextView) v).setText("");
                    // The local variable shadows the field, so the field is set through
                    // CustomColorFragment.this.
                    int index = (int) v.getTag();
                    CustomColorFragment.this.index = index;
                }
            });
        }

        rgb.setOnImageRGB(new RGBImageView.OnImageCallBack() {
            @Override
            public void getRGB(int rgb) {
                // Paints the currently selected slot with the colour reported by the image.
                ColorView cv = cvs[index];
                cv.setCircleColor(rgb);
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences preferences = getContext().getSharedPreferences("user_color",
                        Activity.MODE_PRIVATE);
                // The text "null" marks a missing entry; otherwise the new group is added after a
                // ";", so each confirm adds one more group.
                String savedColors = preferences.getString("colors", "null");
                StringBuilder colorsValue = new StringBuilder();

                if (!"null".equals(savedColors)) {
                    colorsValue.append(savedColors);
                    colorsValue.append(";");
                }

                // Slots whose colour is -1 are skipped. Every written colour except the last
                // slot's gets a trailing comma: slots 0 and 7 give "a,b", while slot 0 alone gives
                // "a,".
                for (int i = 0; i < cvs.length; i++) {
                    if (cvs[i].getCircleColor() != -1) {
                        if (i == cvs.length - 1) {
                            colorsValue.append("" + cvs[i].getCircleColor());
                        } else {
                            colorsValue.append(cvs[i].getCircleColor() + ",");
                        }
                    }
                }
                // The times string grows in step with the colours string, one "250" per confirmed
                // group, so the k-th groups of both strings belong together.
                String savedTimes = preferences.getString("times", "null");
                StringBuilder timesValue = new StringBuilder();
                if (!"null".equals(savedTimes)) {
                    timesValue.append(savedTimes);
                    timesValue.append(";");
                }
                timesValue.append("250");
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("colors", colorsValue.toString());
                editor.putString("times", timesValue.toString());
                // commit writes the preferences synchronously before the screen is left.
                editor.commit();
                getContext().onBackPressed();
            }
        });
    }


}
