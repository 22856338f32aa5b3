/*
 * Popup that lists devices as tappable rows. setDisplayDevice builds one row per device and tags
 * it with its list index. A tap stores that device's id in the user preferences, sends a message
 * with the index in arg1 to the caller's handler, and closes the popup. setHandler must be called
 * before any row is tapped, because the click sends to the stored handler. setBackgroundGray dims
 * or restores the hosting activity's window while the popup is up.
 */
package com.telteza.soundbox.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.ui.DisplayDevice;
import com.telteza.soundbox.ui.R;

import java.util.List;

public class LocalSongPlayWindow extends PopupWindow {

    private View mMenuView;
    private Button btnCancle;
    private LinearLayout llDeviceList;
    /**
     * Kept so a row's tag, which is its index, maps back to a device when clicked.
     */
    private List<DisplayDevice> deviceList;
    private Handler mHander;
    private Activity mActivity;
    /**
     * The what code of the message sent when a device is picked.
     */
    private int msgWhat;
    private TextView tvTitle;

    public LocalSongPlayWindow(Activity context) {
        super(context);
        mActivity = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.local_song_play_dialog, null);
        llDeviceList = (LinearLayout) mMenuView.findViewById(R.id.ll_device_list);
        btnCancle = (Button) mMenuView.findViewById(R.id.btn_cancel);
        tvTitle = (TextView) mMenuView.findViewById(R.id.tv_title);

        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.FILL_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets a touch outside the popup dismiss it.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setSplitTouchEnabled(true);
        this.setAnimationStyle(R.style.popupwindow_style);
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        this.setBackgroundDrawable(dw);
        // Touches that reach the root view and are not taken by a child view are consumed here.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        btnCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * A null handler is ignored, which keeps any handler and what code set earlier.
     */
    public void setHandler(Handler handler, int what) {
        if (handler != null) {
            mHander = handler;
            msgWhat = what;
        }
    }

    /**
     * A null list rebuilds the rows from the list given earlier. Old rows are removed first, so
     * calling this again does not duplicate them.
     */
    public void setDisplayDevice(List<DisplayDevice> list) {
        if (list != null) {
            deviceList = list;
        }
        llDeviceList.removeAllViews();
        // Tags run 0, 1, 2 in list order. For example, the third device gets tag 2, and tapping it
        // sends arg1 = 2 and stores that device's id.
        int tag = 0;
        for (DisplayDevice dev : deviceList) {
            TextView textView = new TextView(mActivity);
            textView.setPadding(0, 15, 0, 15);
            textView.setGravity(Gravity.CENTER);
            String deviceNode = dev.getDname();
            FplayDevice fDev = FplayDeviceMng.getInstance().getDeviceByDid(dev.getDid());
            // A device in a group (gid > 0) that is that group's master gets the group prefix
            // string in front of its name.
            if(fDev != null && fDev.getGid() > 0 && fDev.isMasterDevice()){
                deviceNode = mActivity.getString(R.string.group_tips) + deviceNode;
            }
            textView.setText(deviceNode);
            textView.setTag(tag++);
            textView.setTextSize(16);
            textView.setBackgroundResource(R.drawable.list_click_gray_selector);
            textView.setOnClickListener(new itemClickListener());
            llDeviceList.addView(textView);

            // A 1-pixel gray divider follows every row, including the last.
            View line = new View(mActivity);
            line.setBackgroundColor(Color.rgb(204, 204, 204));
            LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, 1);
            line.setLayoutParams(layoutParams);
            llDeviceList.addView(line);
        }
    }

    class itemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Relies on deviceList still holding the same entries in the same order as when the
            // rows were built.
            int row = (Integer) v.getTag();

            Message msg = new Message();
            msg.arg1 = row;
            msg.what = msgWhat;
            // The preference is written before the message is sent, so the handler can read the
            // chosen id when it runs.
            IHTPreferencesUser.getInstance().setMotifyDid(
                    deviceList.get(row).getDid());
            mHander.sendMessage(msg);

            dismiss();
        }

    }

    /**
     * 设置添加屏幕的背景透明度(0~1)
     */
    public void setBackgroundGray(boolean isGray) {
        // An alpha of 0.7 dims the whole activity window behind the popup, and 1 restores it.
        // MusicDownUtils sets 0.7 on show and 1 on dismiss.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        if (isGray) {
            lp.alpha = 0.7f;
        } else {
            lp.alpha = 1f;
        }
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * Replaces the title text shown above the device list.
     */
    public void setTilte(String title) {
        tvTitle.setText(title);
    }

}
