/*
 * Bottom action sheet for one local song list, with edit, favor, delete, play, share and sync
 * actions. The constructor stores the chosen list in the static item field and inflates the
 * layout. It routes the action rows and most buttons to the caller's itemsOnClick listener, while
 * cancel and edit are handled here. Edit opens EditSongListActivity and closes the sheet. The
 * window fills the width, wraps its height, takes focus, and closes on outside touches or on a
 * release above the panel in its dimmed backdrop.
 */
package com.telteza.soundbox.ui.window;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telteza.headend.api.data.HTSongMenuInfo;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.EditSongListActivity;

public class LocalSongMenuEditWindow extends PopupWindow {
    private View mMenuView;
    /**
     * 标题
     */
    private TextView tvTitle;
    /**
     * 分享
     */
    private Button btnShare;
    /**
     * 取消
     */
    private Button btn_cancel;
    /**
     * 编辑歌单
     */
    private Button btn_edit;
    /**
     * 加入收藏
     */
    private final Button btnAddFavor;
    /**
     * 删除
     */
    private Button btnDelete;
    /**
     * 播放
     */
    private Button btnPlay;
    /**
     * 放加入播放列表，分享，删除的layout
     */
    private LinearLayout llyout;
    /**
     * 记录选择的歌单
     */
    public static HTSongMenuInfo item;
    /**
     * 分别对应五个布局控件
     */
    private View rlEditMenu, rlFavor, rlDelete, rlSync2Dev, rlShare;

    // 传递item
    public LocalSongMenuEditWindow(final Activity context, HTSongMenuInfo item, View.OnClickListener
            itemsOnClick) {
        super(context);
        // The value goes into a static field, so it stays reachable from other classes after this
        // window is gone, and each new window replaces the one left by the previous one; nothing
        // here clears it.
        LocalSongMenuEditWindow.item = item;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.local_song_edit_dialog, null);
        tvTitle = (TextView) mMenuView.findViewById(R.id.tv_title);
        btnDelete = (Button) mMenuView.findViewById(R.id.btn_delete);
        btnPlay = (Button) mMenuView.findViewById(R.id.btn_play);
        btnShare = (Button) mMenuView.findViewById(R.id.btn_share);
        llyout = (LinearLayout) mMenuView.findViewById(R.id.llayout);
        btnAddFavor = (Button) mMenuView.findViewById(R.id.btn_add);

        // These five row views get the same listener as the buttons, so the caller receives row
        // taps and button taps alike and tells them apart only by view id.
        rlEditMenu = mMenuView.findViewById(R.id.rl_edit_menu);
        rlFavor = mMenuView.findViewById(R.id.rl_favor);
        rlDelete = mMenuView.findViewById(R.id.rl_delete);
        rlSync2Dev = mMenuView.findViewById(R.id.rl_sync_to_device);
        rlShare = mMenuView.findViewById(R.id.rl_share);

        rlEditMenu.setOnClickListener(itemsOnClick);
        rlFavor.setOnClickListener(itemsOnClick);
        rlDelete.setOnClickListener(itemsOnClick);
        rlSync2Dev.setOnClickListener(itemsOnClick);
        rlShare.setOnClickListener(itemsOnClick);
        //取消按钮  
        btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //销毁弹出框  
                dismiss();
            }
        });
        //编辑歌单按钮，跳转到新的activity中  
        btn_edit = (Button) mMenuView.findViewById(R.id.btn_edit_menu_info);
        btn_edit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //跳转到编辑歌单名
                context.startActivity(new Intent(context, EditSongListActivity.class));
                dismiss();
            }
        });
        //设置按钮监听
        btnAddFavor.setOnClickListener(itemsOnClick);
        btnDelete.setOnClickListener(itemsOnClick);
        btnPlay.setOnClickListener(itemsOnClick);
        btnShare.setOnClickListener(itemsOnClick);

        //设置弹出框的View  
        this.setContentView(mMenuView);

        //设置弹出窗体的宽  
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        //设置弹出窗体的高  
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        //设置弹出窗体可点击  
        this.setFocusable(true);
        // Unlike HistoryEditWindow, outside touches also close this sheet, on top of the release
        // check below.
        setOutsideTouchable(true);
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
                // Same boundary test as the history sheet: with the panel top at 500, a release at
                // y 300 dismisses, while one inside the panel leaves it open; true is returned for
                // every event, so the backdrop consumes all touches.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    public void setFavor(boolean isFavor) {
        // True means the list is already a favorite, so the button shows the cancel label.
        btnAddFavor.setText(isFavor ? R.string.cancel_favor : R.string.add_favor);
    }

    public void setShowOtherButton(boolean isShow) {
        // GONE removes the group from layout, and because the height is WRAP_CONTENT the sheet
        // gets shorter instead of leaving a gap.
        llyout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
    public void setTitle(String title) {
        // Unlike the history sheet, a null title is passed straight to the text view.
        tvTitle.setText(title);
    }
}
