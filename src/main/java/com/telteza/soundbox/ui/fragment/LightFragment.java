/*
 * Controls a device's light through an on/off switch, a music-light toggle, a five-cell color
 * grid, a color picker image and two vertical brightness bars. The device is picked from
 * FplayDeviceMng's list by the id passed as input data. The page then registers for its messages
 * and asks for the light state, and the reply sets the switch on the main thread. The radio button
 * chooses which palette the grid shows and what a cell click sends. A color chosen from the
 * picker, the first palette or the bars is kept in red, green and blue, so later brightness
 * changes can resend it with both levels.
 */
package com.telteza.soundbox.ui.fragment;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telteza.fplay.command.MESSAGE;
import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.fplay.device.OnFplayDevice;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.view.VerticalSeekBar;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.Rgb2YuvUtil;
import com.telteza.soundbox.widget.RGBImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class LightFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, OnFplayDevice, RGBImageView.OnImageCallBack, SeekBar.OnSeekBarChangeListener, View.OnClickListener, VerticalSeekBar.OnSeekBarBack {
    private GridView gv;
    private CheckBox cbSwitch;
    private CheckBox cbMusic;
    private RadioButton rb;
    private RGBImageView rgbImage;
    private VerticalSeekBar sbLight;
    private VerticalSeekBar sbLight2;
    private ImageView ivColor;
    private int[] colors;
    private GridAdapter adapter;
    private FplayDevice device;
    /**
     * Last color the picker reported. getRGB compares against it to skip repeated callbacks.
     */
    private int rgb=-1;
    private int red;
    private int green;
    private int blue;
    /**
     * Brightness from sb_light and sb_light2. Both start at 47 and are sent with every color
     * command until a bar moves. cmdAdjustColor takes lightLevel2 before lightLevel.
     */
    private int lightLevel=47;
    private int lightLevel2=47;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_light, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(view, 0, R.string.light);
        gv = (GridView) view.findViewById(R.id.gv);
        rb = (RadioButton) view.findViewById(R.id.rb_rgb);
        cbSwitch = (CheckBox) view.findViewById(R.id.cb_switch);
        cbMusic = (CheckBox) view.findViewById(R.id.cb_music_light);
        rgbImage = (RGBImageView) view.findViewById(R.id.iv_rgb);
        sbLight = (VerticalSeekBar) view.findViewById(R.id.sb_light);
        sbLight2 = (VerticalSeekBar) view.findViewById(R.id.sb_light2);
        ivColor = (ImageView) view.findViewById(R.id.iv_color);

        // rb is checked before its listener is attached, so no change callback fires here. The
        // first setPalette() fills the rb palette.
        rb.setChecked(true);
        // The array and adapter must exist before setPalette(), because setPalette() writes into
        // colors and notifies the adapter.
        colors = new int[5];
        adapter = new GridAdapter();
        gv.setAdapter(adapter);
        setPalette();
        rb.setOnCheckedChangeListener(this);
        rgbImage.setOnImageRGB(this);
        sbLight.setOnSeekBarBack(this);
        sbLight2.setOnSeekBarBack(this);
        cbSwitch.setOnClickListener(this);
        cbMusic.setOnClickListener(this);
        init();
    }

    private void init(){
        // Input data must hold the device id as a decimal string, and null or non-numeric input
        // throws here. If no listed device has that id, device stays null and only navigation
        // works.
        int showDevice = Integer.parseInt((String) getInputData());
        List<FplayDevice> deviceList = FplayDeviceMng.getInstance().getDevicesList();
        for (FplayDevice fplayDevice : deviceList) {
            if (fplayDevice.getDid() == showDevice) {
                device=fplayDevice;
                break;
            }
        }
        if(device!=null){
            device.registerMsgListener(this);
            device.cmdSearchLight();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A closed page stops taking the device's replies.
        if(device!=null)
            device.removeMsgListener(this);
    }

    /**
     * Fills the five cells for the current palette, and the last cell is the same "more" entry in
     * both. It runs once at setup and again on each radio change. The adapter is notified so
     * getView redraws the cells with the matching labels.
     */
    private void setPalette() {
        if (rb.isChecked()) {
            colors[0] = R.drawable.light_color_1_shape;
            colors[1] = R.drawable.light_color_2_shape;
            colors[2] = R.drawable.light_color_3_shape;
            colors[3] = R.drawable.light_color_4_shape;
            colors[4] = R.drawable.icon_light_bg_more;
        } else {
            colors[0] = R.drawable.light_color_1;
            colors[1] = R.drawable.light_color_4;
            colors[2] = R.drawable.light_color_2;
            colors[3] = R.drawable.light_color_3;
            colors[4] = R.drawable.icon_light_bg_more;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            setPalette();
    }

    @Override
    public void onFplayDeviceMsg(String msg, long did) {
        try {
            JSONObject object = new JSONObject(msg);
            int action = object.optInt("action");
            switch (action) {
                case MESSAGE.ACTION_SEARCH_LIGHT_BACK:
                    // A missing On field reads as 0, so the switch shows off. observeOn moves
                    // setChecked onto the main thread. Setting the switch here sends nothing back,
                    // because switch commands go out only from onClick.
                    Observable.just(object.optInt("On"))
                            .map(new Func1<Integer, Boolean>() {
                                @Override
                                public Boolean call(Integer integer) {
                                    return integer == 1;
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    cbSwitch.setChecked(aBoolean);
                                }
                            });
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getRGB(int rgb) {
        // The picker may report the same color repeatedly, and only a change is stored and sent.
        // The stored channels are unscaled; for example 0xFF80C0FF gives red 128, green 192 and
        // blue 255.
        if(this.rgb!=rgb) {
            this.rgb=rgb;
                 red = Color.red(rgb);
                 green = Color.green(rgb);
                 blue = Color.blue(rgb);
            if(device!=null)
                device.cmdAdjustColor(red, green, blue, lightLevel2, lightLevel);
        }
    }
    private void changeLight(ImageView imageview, int brightness) {
        ColorMatrix matrix = new ColorMatrix();
        // Row-major 4x5 matrix that copies R, G and B and shifts each by brightness, leaving alpha
        // untouched. Results clamp to 0..255, so with -50 a channel of 200 becomes 150 and one of
        // 30 becomes 0.
        matrix.set(new float[]{1, 0, 0, 0, brightness, 0,
                1, 0, 0, brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0});
        imageview.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
// Records the level of whichever bar was released and resends the stored, unscaled color. Nothing
// is sent without a device.
if(device!=null) {
    switch (seekBar.getId()) {
        case R.id.sb_light:
            lightLevel = seekBar.getProgress();
            break;
        case R.id.sb_light2:
            lightLevel2 = seekBar.getProgress();
            break;
    }
    device.cmdAdjustColor(red,green,blue, lightLevel2, lightLevel);
}
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A CheckBox toggles before its click listener runs, so isChecked() already holds the
            // new state that is sent.
            case R.id.cb_switch:
                if(device!=null)
                    device.cmdSwichLight(cbSwitch.isChecked());
                break;
            case R.id.cb_music_light:
                if(device!=null)
                    device.cmdChLightMode(cbMusic.isChecked() ? 1 : 0, null);
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress) {
        // The progress argument is not used; the level is read from the bar itself.
        switch (seekBar.getId()) {
            case R.id.sb_light:
                lightLevel = seekBar.getProgress();
                break;
            case R.id.sb_light2:
                lightLevel2 = seekBar.getProgress();
                break;
        }
        // Scaling uses only lightLevel, whichever bar moved. red, green and blue keep the unscaled
        // color, so repeated moves scale from the same base and do not compound. Only the scaled
        // copy is previewed in ivColor and sent.
        int scaledRgb= Rgb2YuvUtil.changeLight(red,green,blue, lightLevel);
        int r=Color.red(scaledRgb);
        int g=Color.green(scaledRgb);
        int b=Color.blue(scaledRgb);
        ivColor.setBackground(new ColorDrawable(scaledRgb));
        LogUtils.d(LightFragment.class,"adjust Color r:"+red+" g:"+green +" b:"+blue);
        if(device!=null)
            device.cmdAdjustColor(r,g,b, lightLevel2, lightLevel);
        LogUtils.d(LightFragment.class,"adjust Color");
    }


    /**
     * Shows the colors array as a grid of circle cells. Presses on a cell's image darken it, and
     * clicks become device commands.
     */
    private class GridAdapter extends BaseAdapter implements View.OnTouchListener, View.OnClickListener {

        @Override
        public int getCount() {
            return colors.length;
        }

        @Override
        public Object getItem(int position) {
            return colors[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Listeners are attached only when a cell is inflated. The position tag is reset on
            // every bind because a recycled view may show another position.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.circle, parent, false);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.iv = (ImageView) convertView.findViewById(R.id.iv);
                holder.tv = (TextView) convertView.findViewById(R.id.textView1);
                holder.iv.setOnTouchListener(this);
                holder.iv.setOnClickListener(this);
            }
            holder.iv.setTag(position);
            holder.iv.setImageResource(colors[position]);
            // Labels must stay in step with the drawables and with the color onClick sends for the
            // same position in each palette.
            if (rb.isChecked()) {
                switch (position) {
                    case 0:
                        holder.tv.setText(R.string.white);
                        break;
                    case 1:
                        holder.tv.setText(R.string.green);
                        break;
                    case 2:
                        holder.tv.setText(R.string.blue);
                        break;
                    case 3:
                        holder.tv.setText(R.string.yellow);
                        break;
                    case 4:
                        holder.tv.setText(R.string.more);
                        break;
                }
            } else {
                switch (position) {
                    case 0:
                        holder.tv.setText(R.string.red);
                        break;
                    case 1:
                        holder.tv.setText(R.string.blue);
                        break;
                    case 2:
                        holder.tv.setText(R.string.yellow);
                        break;
                    case 3:
                        holder.tv.setText(R.string.green);
                        break;
                    case 4:
                        holder.tv.setText(R.string.more);
                        break;
                }
            }

            return convertView;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Darkens the cell on press and restores it on release or cancel. Returning false lets
            // the click still be handled.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    changeLight((ImageView) v, -50);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    changeLight((ImageView) v, 0);
                    break;
            }
            return false;
        }


        @Override
        public void onClick(View v) {
            // With the radio checked, a cell stores its color in red, green and blue so the
            // brightness bars resend it, and sets mode 0. Unchecked, a fixed color is sent with
            // mode 2 and the stored color is left as it was.
            if (device != null) {
                int position = (int) v.getTag();
                switch (position) {
                    case 0:
                        if (rb.isChecked()) {
                            red =255;
                            green =255;
                            blue=255;
                            device.cmdAdjustColor(red, green,blue,lightLevel2,lightLevel);
                            device.cmdChLightMode(0, null);
                        }else{
                            device.cmdAdjustColor(255, 0, 0, lightLevel2,lightLevel);
                            device.cmdChLightMode(2, null);
                        }
                        break;
                    case 1:
                        if(rb.isChecked()) {
                            red =0;
                            green =255;
                            blue=0;
                            device.cmdAdjustColor( red, green,blue,lightLevel2,lightLevel);
                            device.cmdChLightMode(0, null);
                        }else{
                            device.cmdAdjustColor(0, 0, 255,lightLevel2,lightLevel);
                            device.cmdChLightMode(2, null);
                        }
                        break;
                    case 2:
                        if(rb.isChecked()) {
                            red =0;
                            green =0;
                            blue=255;
                            device.cmdAdjustColor(red, green,blue,lightLevel2,lightLevel);
                            device.cmdChLightMode(0, null);
                        }else{
                            device.cmdAdjustColor(255, 255, 0,lightLevel2,lightLevel);
                            device.cmdChLightMode(2, null);
                        }
                        break;
                    case 3:
                        if(rb.isChecked()) {
                            red =255;
                            green =255;
                            blue=0;
                            device.cmdAdjustColor( red, green,blue,lightLevel2,lightLevel);
                            device.cmdChLightMode(0, null);
                        }else{
                            device.cmdAdjustColor(0, 255, 0,lightLevel2,lightLevel);
                            device.cmdChLightMode(2, null);
                        }
                        break;
                    case 4:
                        if(rb.isChecked()) {
                            // The "more" cell opens ColorLightFragment when the radio is checked,
                            // otherwise ShadeFragment, passing on the same device id.
                            getContext().pushFragmentToBackStack(ColorLightFragment.class, getInputData());
                        }else{
                            getContext().pushFragmentToBackStack(ShadeFragment.class, getInputData());
                        }
                        break;
                }
            }else{
                // Without a device, only the "more" cell reacts.
                int position = (int) v.getTag();
                if (position == 4) {
                    if(rb.isChecked()) {
                        getContext().pushFragmentToBackStack(ColorLightFragment.class, getInputData());
                    }else{
                        getContext().pushFragmentToBackStack(ShadeFragment.class, getInputData());
                    }
                }
            }
        }

        private class ViewHolder {
            ImageView iv;
            TextView tv;
        }
    }
}
