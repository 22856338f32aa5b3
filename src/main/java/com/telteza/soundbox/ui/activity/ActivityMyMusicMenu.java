/*
 * Shows the signed-in user's song menus as a list whose rows come from IHTUserMng. Each create,
 * delete and reload goes through HTRequestExecutor to the server, and on success the list is
 * redrawn from that manager again. mMenus is refilled as a whole by showMenus, which runs on
 * create, on each resume and after each successful request. Request callbacks switch to the UI
 * thread with runOnUiThread before touching views, dialogs or the shared ids.
 */
package com.telteza.soundbox.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.data.HTSongMenuInfo;
import com.telteza.headend.api.data.HTUserMenues;
import com.telteza.headend.api.request.HTApi;
import com.telteza.headend.api.request.HTBaseRequest;
import com.telteza.headend.api.request.HTRequestExecutor;
import com.telteza.headend.api.request.HTXIAOHAIMusicRequest;
import com.telteza.headend.api.request.IHTRequestResult;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.window.LocalSongMenuEditWindow;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.soundbox.widget.CreateSongMenuDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's song menus. Tapping one loads the ids of its songs into {@link #ids} and opens
 * MyMusicMenuDetailActivity, which fetches those songs. The add button creates a menu
 * (CreateSongMenuDialog); a row's edit button opens LocalSongMenuEditWindow, whose edit entry
 * starts EditSongListActivity and whose delete entry removes the menu after a confirmation.
 */
public class ActivityMyMusicMenu extends BaseActivity implements View.OnClickListener {

    /**
     * Song ids of the menu last opened; read by MyMusicMenuDetailActivity.
     */
    public static String[] ids = new String[0];
    /**
     * The screen while it exists, so a menu edited elsewhere can refresh it.
     */
    public static ActivityMyMusicMenu mActivity;

    /**
     * Filled only by showMenus from IHTUserMng's list and read directly by the adapter. It changes
     * only on the UI thread, each time followed by notifyDataSetChanged.
     */
    private final List<HTSongMenuInfo> mMenus = new ArrayList<HTSongMenuInfo>();
    private MenuAdapter mAdapter;
    /**
     * True while openMenu's request is running. Further taps are ignored until opened clears it,
     * on success or on failure.
     */
    private boolean mOpening = false;
    private LocalSongMenuEditWindow mMenuWindow;
    /** The menu whose edit window is open. */
    private HTSongMenuInfo mEditing;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_my_music_menu);
        mActivity = this;
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_addsongmenu).setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MenuAdapter();
        recyclerView.setAdapter(mAdapter);
        refreshSongMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Redraws from IHTUserMng each time the screen returns, so any change that list got while
        // the screen was hidden shows up without a server reload.
        showMenus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Only clears the static if it still points here, since a newer instance may already have
        // replaced it in its own onCreate.
        if (mActivity == this) {
            mActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.iv_addsongmenu) {
            new CreateSongMenuDialog(this, new CreateSongMenuDialog.OnMyClickListener() {
                @Override
                public void confirm(String menuName) {
                    createSongMenu(menuName);
                }

                @Override
                public void cancle() {
                }
            }).builder().show();
        }
    }

    /**
     * Adds a menu with the given name on the server, then reloads the whole list rather than
     * inserting the row locally. A timeout does nothing, and an error only shows its message.
     */
    private void createSongMenu(String menuName) {
        HTBaseRequest request = new HTBaseRequest();
        request.setUrl(HTApi.USER_SONGMENU_ADD.musicUrl());
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", "" + IHTUserMng.getInstance().getUserId());
        params.put("name", menuName);
        request.setParams(params);
        HTRequestExecutor.getInstance().start(request, new IHTRequestResult() {
            @Override
            public void onRequestSuccess(int code, Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshSongMenu();
                    }
                });
            }

            @Override
            public void onRequestTimeout() {
            }

            @Override
            public void onRequestError(int errcode, String errmsg) {
                failed(errmsg);
            }
        });
    }

    private void showEditWindow(HTSongMenuInfo menu) {
        // Remembered because the confirm dialog's button reads it later, after this window has
        // been dismissed.
        mEditing = menu;
        mMenuWindow = new LocalSongMenuEditWindow(this, menu, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.rl_delete || v.getId() == R.id.btn_delete) {
                    showRemoveConfirmDialog();
                } else if (v.getId() == R.id.rl_edit_menu) {
                    startActivity(new Intent(ActivityMyMusicMenu.this, EditSongListActivity.class));
                }
                // The window closes after any tap on it, including the tap that opens the confirm
                // dialog.
                mMenuWindow.dismiss();
            }
        });
        mMenuWindow.setTitle(menu.getTitle());
        mMenuWindow.setFavor(IHTUserMng.getInstance().isFavorMedia(2, menu.getId()));
        // Anchored at the bottom centre of the layout's root view.
        mMenuWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void showRemoveConfirmDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = View.inflate(this, R.layout.dialog_song_delete, null);
        ((TextView) view.findViewById(R.id.tv_tips_msg)).setText(R.string.clock_to_delete);
        dialog.setView(view, 0, 0, 0, 0);
        ((Button) view.findViewById(R.id.btn_confirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes mEditing, the menu whose edit window led to this dialog.
                removeSongMenu(mEditing);
                dialog.dismiss();
            }
        });
        ((Button) view.findViewById(R.id.btn_cancle)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sends the menu's id as musicListId; nothing changes locally until the server confirms.
     */
    private void removeSongMenu(final HTSongMenuInfo menu) {
        HTBaseRequest request = new HTBaseRequest();
        request.setUrl(HTApi.USER_SONGMENU_REMOVE.musicUrl());
        Map<String, String> params = new HashMap<String, String>();
        params.put("musicListId", menu.getId());
        request.setParams(params);
        HTRequestExecutor.getInstance().start(request, new IHTRequestResult() {
            @Override
            public void onRequestSuccess(int code, Object data) {
                // The menu is dropped from IHTUserMng's list before the redraw, because showMenus
                // reads only that list. This step needs the id to parse as an integer.
                IHTUserMng.getInstance().removeUserSongMenu(Integer.valueOf(menu.getId()));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMenus();
                        ToastSNS.show(ActivityMyMusicMenu.this, R.string.delete_success);
                    }
                });
            }

            @Override
            public void onRequestTimeout() {
            }

            @Override
            public void onRequestError(int errcode, String errmsg) {
                failed(errmsg);
            }
        });
    }

    /**
     * Reloads the menus from the server; the list then shows IHTUserMng's updated copy.
     */
    public void refreshSongMenu() {
        HTBaseRequest request = new HTBaseRequest(HTUserMenues.class);
        request.setUrl(HTApi.USER_SONGMENU_GET.musicUrl());
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", "" + IHTUserMng.getInstance().getUserId());
        request.setParams(params);
        HTRequestExecutor.getInstance().start(request, new IHTRequestResult<HTUserMenues>() {
            @Override
            public void onRequestSuccess(int code, HTUserMenues data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The reply can land after the user has left, and a finishing screen is
                        // not redrawn.
                        if (!isFinishing()) {
                            showMenus();
                        }
                    }
                });
            }

            @Override
            public void onRequestTimeout() {
            }

            @Override
            public void onRequestError(int errcode, String errmsg) {
            }
        });
        // Runs right away, before any reply, so the list first shows whatever IHTUserMng already
        // holds.
        showMenus();
    }

    private void showMenus() {
        // Rebuilt from scratch on each call. Positions saved as tags on bound rows may then point
        // past the end, which MenuAdapter.onClick checks.
        mMenus.clear();
        IHTUserMng.getInstance().getUserSongMenuList(mMenus);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches the menu's songs, keeps their ids and opens the detail screen.
     */
    private void openMenu(final HTSongMenuInfo menu) {
        if (mOpening) {
            return;
        }
        mOpening = true;
        showWaitingDialog();
        // The request is built from the menu's source and the menu itself, and its result is that
        // menu's song list.
        HTXIAOHAIMusicRequest request = new HTXIAOHAIMusicRequest(menu.getSource());
        request.setMusicListInfo(menu);
        request.doRequest(new IHTRequestResult<List<HTSongInfo>>() {
            @Override
            public void onRequestSuccess(int code, List<HTSongInfo> songs) {
                // Ids are copied in list order here, then published to the static ids on the UI
                // thread just before the detail screen starts, so that screen reads this menu's
                // ids.
                final String[] songIds = new String[songs.size()];
                for (int i = 0; i < songs.size(); i++) {
                    songIds[i] = songs.get(i).getId();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clears the guard and the waiting dialog before the next screen opens.
                        opened();
                        ids = songIds;
                        Intent intent = new Intent(ActivityMyMusicMenu.this, MyMusicMenuDetailActivity.class);
                        intent.putExtra("list_name", menu.getTitle());
                        intent.putExtra("list_url", menu.getPoster());
                        intent.putExtra("list_id", menu.getId());
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onRequestTimeout() {
                // A timeout clears the guard and the dialog without a toast.
                failed(null);
            }

            @Override
            public void onRequestError(int errcode, String errmsg) {
                failed(errmsg);
            }
        });
    }

    private void opened() {
        mOpening = false;
        hideWaitingDialog();
    }

    /**
     * Used by every request error on this screen. It clears the openMenu guard and the waiting
     * dialog whichever request failed, and shows msg only when it is non-null.
     */
    private void failed(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                opened();
                if (msg != null) {
                    ToastSNS.show(ActivityMyMusicMenu.this, msg);
                }
            }
        });
    }

    private class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> implements View.OnClickListener {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(ActivityMyMusicMenu.this)
                    .inflate(R.layout.songmenu_recyclerview_item_tool, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            HTSongMenuInfo item = mMenus.get(position);
            Glide.with(ActivityMyMusicMenu.this)
                    .load(item.getPoster())
                    .placeholder(R.drawable.icon_no_pic)
                    .error(R.drawable.icon_no_pic)
                    .into(holder.ivSongImage);
            holder.tvTitle.setText(item.getTitle());
            holder.tvSongNum.setText(item.getTotal() + "首歌曲");
            // Positions are stored as tags because one listener, the adapter itself, serves both
            // the row and its edit button in every row.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);
            holder.btnEdit.setTag(position);
            holder.btnEdit.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            return mMenus.size();
        }

        @Override
        public void onClick(View v) {
            // A tag can be stale if showMenus shrank the list after binding, so positions past the
            // end are ignored.
            int position = (int) v.getTag();
            if (position >= mMenus.size()) {
                return;
            }
            // The edit button is told apart by its id; any other tagged view is the row itself and
            // opens the menu.
            if (v.getId() == R.id.ibtn_single_edit) {
                showEditWindow(mMenus.get(position));
            } else {
                openMenu(mMenus.get(position));
            }
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView ivSongImage;
            TextView tvTitle;
            TextView tvSongNum;
            View btnEdit;

            ViewHolder(View itemView) {
                super(itemView);
                ivSongImage = (ImageView) itemView.findViewById(R.id.iv_song_img);
                tvTitle = (TextView) itemView.findViewById(R.id.tv_song_menu_name);
                tvSongNum = (TextView) itemView.findViewById(R.id.tv_song_num);
                // The shared row layout has a selector control that this screen hides.
                itemView.findViewById(R.id.btn_selector).setVisibility(View.GONE);
                btnEdit = itemView.findViewById(R.id.ibtn_single_edit);
            }
        }
    }
}
