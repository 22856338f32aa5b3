/*
 * Bottom action sheet for one history entry, offering favor, add to list, share, play, download,
 * delete and sync actions. The constructor inflates the layout and hands every action row and
 * button to the single itemsOnClick listener, so the caller tells actions apart by view id. Only
 * the cancel button is handled here, by dismissing. The popup spans the width, wraps its height,
 * takes focus and draws a dimmed backdrop that closes the sheet when a touch is released above the
 * panel. setTitle and setFavorEnable adjust text before or while the sheet is shown.
 */
package com.telteza.soundbox.ui.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telteza.soundbox.ui.R;

public class HistoryEditWindow extends PopupWindow {
    /**
     * 弹出框菜单View
     */
    private View mMenuView;
    /**
     * 标题
     */
    private TextView tvTitle;
    /**
     * 加入播放列表
     */
    private Button btnAdd;
    /**
     * 分享
     */
    private Button btnShare;
    /**
     * 立即播放
     */
    private Button btnPlay;
    /**
     * 取消
     */
    private Button btn_cancel;
    /**
     * 加入收藏
     */
    private Button btnAddFavor;
    /**
     * 下载
     */
    private Button btnDnld;

    /**
     * itemsOnClick is attached unchanged to each action, and nothing here dismisses the sheet for
     * those taps, so the caller closes it if needed. The backdrop colour 0xb0000000 is black at
     * alpha 176 of 255, roughly 69 percent opaque.
     */
    public HistoryEditWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.history_single_edit_dailog, null);
        tvTitle = (TextView) mMenuView.findViewById(R.id.tv_title);
        btnAddFavor = (Button) mMenuView.findViewById(R.id.btn_add_favor);
        btnShare = (Button) mMenuView.findViewById(R.id.btn_share);
        btnPlay = (Button) mMenuView.findViewById(R.id.btn_play);
        btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
        btnDnld = (Button) mMenuView.findViewById(R.id.btn_download);
        btnAdd = (Button) mMenuView.findViewById(R.id.btn_add2songlist);
        View rlFavor = mMenuView.findViewById(R.id.rl_favor);
        View rlAddToList = mMenuView.findViewById(R.id.rl_add_to_list);
        View rlDelete = mMenuView.findViewById(R.id.rl_delete);
        View rlSyncToDevice = mMenuView.findViewById(R.id.rl_sync_to_device);
        View rlShare = mMenuView.findViewById(R.id.rl_share);
        Button btnDelete = (Button) mMenuView.findViewById(R.id.btn_delete);
        rlFavor.setOnClickListener(itemsOnClick);
        rlAddToList.setOnClickListener(itemsOnClick);
        rlDelete.setOnClickListener(itemsOnClick);
        rlSyncToDevice.setOnClickListener(itemsOnClick);
        rlShare.setOnClickListener(itemsOnClick);
        //取消按钮  
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //销毁弹出框  
                dismiss();
            }
        });
        //设置按钮监听  
        btnAddFavor.setOnClickListener(itemsOnClick);
        btnPlay.setOnClickListener(itemsOnClick);
        btnPlay.setOnClickListener(itemsOnClick);
        btnShare.setOnClickListener(itemsOnClick);
        btnDnld.setOnClickListener(itemsOnClick);
        btnDelete.setOnClickListener(itemsOnClick);
        btnAdd.setOnClickListener(itemsOnClick);
        //设置弹出框的View  
        this.setContentView(mMenuView);
        //设置弹出窗体的宽  
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高  
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可点击  
        this.setFocusable(true);
        //设置弹出窗体动画效果  
        this.setAnimationStyle(R.style.popupwindow_style);
        //实例化一个ColorDrawable颜色为半透明  
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置弹出窗体的背景  
        this.setBackgroundDrawable(dw);
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框  
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The panel's top edge within the content view is the boundary; the backdrop above
                // it belongs to mMenuView, so a touch there has a smaller y. Example: with the
                // panel top at 600 px, a release at y 420 dismisses and a release at y 700 keeps
                // the sheet open.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every event that reaches the content view itself,
                // including down and move; touches on buttons are taken by those buttons first.
                return true;
            }
        });

    }

    public void setTitle(String title) {
        // A null title leaves whatever text the layout or an earlier call set.
        if (title != null) {
            tvTitle.setText(title);
        }
    }

    public void setFavorEnable(boolean isFavor) {
        // True means the entry is already a favorite, so the button offers to cancel it; false
        // offers to add it.
        if (isFavor) {
            btnAddFavor.setText(R.string.cancel_favor);
        } else {
            btnAddFavor.setText(R.string.add_favor);
        }
    }

}
