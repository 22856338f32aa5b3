/*
 * Shows the phone's audio files in a list and lets the user play them on the phone or on a
 * speaker, download them, or delete them. Songs come from the LocalMusicFile singleton and are
 * filtered by file extension into list, which the adapter displays; the list is refilled whenever
 * the singleton reports a change. Refresh, play and download steps all run as messages through
 * mHandler. A tap or a play button posts MESSAGE_PREPARE_PLAY_SONG, and the device window answers
 * with MESSAGE_START_PLAY, which either plays one file locally or points each song at the bound
 * media server before handing the songs to MusicPlayUtils. A management mode, toggled by
 * manager(), lets the user check rows in the adapter's map and then play or delete them together.
 */
package com.telteza.soundbox.ui.fragment;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanvitia.mediaserver.MediaServerService;
import com.lanvitia.mediaserver.MediaServerServiceImpl;
import com.telteza.fplay.device.FplayDevice;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.soundbox.adapter.LocalMusicAdapter;
import com.telteza.soundbox.ui.DisplayDevice;
import com.telteza.soundbox.ui.LocalMusicFile;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.onPlayerMsgUpdate;
import com.telteza.soundbox.ui.window.PlayOrDeleteWindow;
import com.telteza.soundbox.utils.DensityUtil;
import com.telteza.soundbox.utils.EmptyHandler;
import com.telteza.soundbox.utils.LocalSongEditAllWindow;
import com.telteza.soundbox.utils.LocalSongPlayWindow;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.MusicDownUtils;
import com.telteza.soundbox.utils.MusicPlayUtils;
import com.telteza.soundbox.utils.MusicPlayerUtils;
import com.telteza.soundbox.utils.SpaceItemDecoration;
import com.telteza.soundbox.utils.ToastSNS;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lifecycle order matters here: onCreate binds the media server, onViewCreated builds list and
 * adapter before init() registers the file listener, and onDestroy undoes both the bind and the
 * registration.
 */
public class LocalMusicFragment extends BaseFragment implements View.OnClickListener, onPlayerMsgUpdate {

    private static final String TAG = "LocalMusicFragment";

    private LocalMusicAdapter adapter;
    private RecyclerView mRecyclerView;
    /**
     * 全部
     */
    private List<HTSongInfo> mSongList;
    /**
     * Kept in a field so that onDestroy can unregister the same object that init() registered.
     */
    private LocalMusicFile.OnLocalMusicFileListener mFileListener;

    private Button btnPlay, btnManager;

    /**
     * True while the pending MESSAGE_START_PLAY should play mSelectedInfo from its start instead
     * of list from mCurrentPosition; it is copied from isEditAll when the play dialog opens.
     */
    private boolean isEdit;

    /**
     * Set only by the edit window's play button and cleared again by MESSAGE_PREPARE_PLAY_SONG, so
     * it marks a selection play that has been asked for but not yet prepared.
     */
    private boolean isEditAll;

    private CheckBox cbAll;

    private TextView tvCount;

    private PtrClassicFrameLayout frameLayout;

    /**
     * The filtered songs the adapter shows; the adapter holds this same object, so the list is
     * cleared and refilled in place and never reassigned.
     */
    private List<HTSongInfo> list;

    /**
     * The checked songs, gathered from adapter.map when the edit window's play or delete button is
     * pressed; the list is reused and cleared each time.
     */
    private List<HTSongInfo> mSelectedInfo;

    /**
     * Play and download steps use 0x01xx codes and the list refresh uses 0x2000; each is a
     * msg.what handled by mHandler.
     */
    private static final int MESSAGE_PREPARE_PLAY_SONG = 0x0100;
    private static final int MESSAGE_START_DNLD = 0x0101;
    private static final int MESSAGE_PREPARE_DNLD = 0x0102;
    private static final int MESSAGE_START_PLAY = 0x0103;

    private static final int MESSAGE_UPDATE_SONG = 0x2000;

    private MusicPlayUtils mPlayUtil;

    private MusicDownUtils mDnldUtil;

    /**
     * Index in list of the current song, or -1 when onSongChange gets no song; item taps set it
     * and delete() shifts it.
     */
    private int mCurrentPosition;
    private LocalSongEditAllWindow mEditAllWindow;
    /**
     * Passed to playSong; true from either play button, false for a single tapped row.
     */
    private boolean mIsPlayAll;

    /**
     * Built with no looper argument, so it runs on the thread that creates the fragment; the file
     * listener posts through it so that list and adapter change only on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_PREPARE_PLAY_SONG:
                    // Handing the flag over and then clearing isEditAll lets the later
                    // MESSAGE_START_PLAY know which songs to use, while a new item tap again
                    // counts as a plain tap.
                    isEdit = isEditAll;
                    isEditAll = false;
                    // Closes the edit window and restores the normal button bar before the device
                    // dialog opens.
                    if ((mEditAllWindow != null) && mEditAllWindow.isShowing()) {
                        mEditAllWindow.dismiss();
                    }
                    btnPlay.setVisibility(View.VISIBLE);
                    cbAll.setVisibility(View.GONE);
                    tvCount.setVisibility(View.GONE);
                    btnManager.setText(getResources().getString(R.string.Management));
                    adapter.notifyDataSetChanged();

                    // Created once, lazily; MESSAGE_START_PLAY uses it, and that message only
                    // arrives from the dialog shown below.
                    if (mPlayUtil == null) {
                        mPlayUtil = new MusicPlayUtils(getActivity(), mHandler,
                                MESSAGE_START_PLAY);
                    }
                    // The device dialog: the phone, then every speaker. A row stores its did as
                    // the chosen device and posts MESSAGE_START_PLAY with its row in arg1.
                    if (mPlayWindow == null) {
                        mPlayWindow = new LocalSongPlayWindow(getActivity());
                        mPlayWindow.setHandler(mHandler, MESSAGE_START_PLAY);
                    }
                    // The device list is copied fresh each time, so the dialog rows match the
                    // indexes that MESSAGE_START_PLAY later reads back from mPlayDevices.
                    mPlayDevices = new ArrayList<>(DisplayDevice.getDisplayDevices());
                    mPlayWindow.setDisplayDevice(mPlayDevices);
                    mPlayWindow.showAtLocation((View) getActivity().findViewById(R.id.frame),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case MESSAGE_START_DNLD:
                    // arg1 is used both to pick the song from list and as the last argument to
                    // startDnldMusic; the fallback below sends 0, which selects the first song.
                    int index = msg.arg1;
                    if (mDnldUtil.startDnldMusic(list.get(index), null, index)) {
                        ToastSNS.show(getActivity(), R.string.downloading);
                    }
                    break;
                case MESSAGE_PREPARE_DNLD:
                    // Built lazily; with no valid device the dialog is skipped and
                    // MESSAGE_START_DNLD is sent at once with arg1 set to 0.
                    if (mDnldUtil == null) {
                        mDnldUtil = new MusicDownUtils(getActivity(), mHandler,
                                MESSAGE_START_DNLD);
                    }
                    if (mDnldUtil.isDeviceValid()) {
                        mDnldUtil.showPlayDialog();
                    } else {
                        Message start = obtainMessage();
                        start.arg1 = 0;//No device find
                        start.what = MESSAGE_START_DNLD;
                        this.sendMessage(start);
                    }

                    break;
                case MESSAGE_START_PLAY:
                    // arg1 is the dialog row, so it indexes mPlayDevices as filled when the dialog
                    // was opened.
                    FplayDevice dev = mPlayDevices.get(msg.arg1).getDevice();
                    // Example: with three rows checked and played from the edit window, songs is
                    // those three and play starts at the first; after tapping row 5, songs is list
                    // and play starts at row 5.
                    List<HTSongInfo> songs = isEdit ? mSelectedInfo : list;
                    int from = isEdit ? 0 : mCurrentPosition;
                    // The phone's row has no device: the song plays here, from its file.
                    if (dev == null) {
                        HTSongInfo song = songs.get(from);
                        // The path is what follows the first four characters of posters, the same
                        // cut that both delete methods make.
                        MusicPlayerUtils.getInstence().play(song.posters.substring(4));
                        // indexOf maps the song back to its row in list, since songs may be the
                        // selection; the result is -1 if list no longer holds it.
                        adapter.updatePlayIndex(list.indexOf(song));
                        return;
                    }
                    if (dev.getFnconnection() == null) {
                        ToastSNS.show(getActivity(), R.string.CANT_PULL_A_LOCAL_SONG_IN_REMOTE_WAY);
                        return;
                    }
                    // The speaker fetches each song from the phone's media server.
                    for (HTSongInfo song : songs) {
                        // The content URI is built from song.id as a MediaStore audio row id, so
                        // parseLong throws if id is not a decimal number; when the server is not
                        // bound or returns null, the song's first res url stays as it was.
                        String url = mMediaServer == null ? null : mMediaServer.getContentURIByMediaStoreUri(
                                ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                        Long.parseLong(song.id)).toString());
                        if (url != null && !song.reses.isEmpty()) {
                            song.reses.get(0).url = url;
                        }
                    }
                    // re-reads the did the dialog stored
                    mPlayUtil.isDeviceValid();
                    // The same songs and start index picked above go to the player, together with
                    // the play-all flag.
                    mPlayUtil.playSong(songs, from, mIsPlayAll);
                    break;
                case MESSAGE_UPDATE_SONG:
                    // Refills list from the singleton's current songs; clearing first prevents
                    // duplicates, and notifyDataSetChanged runs even when selectMusic throws, so
                    // the view shows whatever was added before the failure.
                    mSongList = LocalMusicFile.getInstance().getSongList();
                    list.clear();
                    LogUtils.d(LocalMusicFragment.class, "mHandler message update song list size " + mSongList.size());
                    try {
                        selectMusic(mSongList, list);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.e(LocalMusicFragment.class, "selectMusic error " + e.getMessage());
                    }
                    adapter.notifyDataSetChanged();
                    LogUtils.i(LocalMusicFragment.class, "onLocalMusicFileChanged");
                    break;
            }
        }
    };
    private Button btnYes;
    private Button btnNO;
    private PlayOrDeleteWindow managerWindow;
    /**
     * Row of the song awaiting the delete dialog's answer, with info holding that song; -1 until a
     * row asks to delete.
     */
    private int optPosition = -1;
    private Dialog mDialog;
    private HTSongInfo info;
    private LocalSongPlayWindow mPlayWindow;
    private List<DisplayDevice> mPlayDevices;
    /** The phone's media server (MediaServerServiceImpl), which serves its songs to speakers over HTTP. */
    private MediaServerService mMediaServer;
    /**
     * Set from the binder only if it implements MediaServerService, otherwise null, and cleared on
     * disconnect; MESSAGE_START_PLAY therefore checks it for null on each song.
     */
    private final ServiceConnection mMediaServerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mMediaServer = service instanceof MediaServerService ? (MediaServerService) service : null;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mMediaServer = null;
        }
    };

    public LocalMusicFragment() {
        isStartAnimation = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_local_music, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        LogUtils.d(LocalMusicFragment.class, "onViewCreated ---");
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycle);
        btnPlay = (Button) view.findViewById(R.id.btn_play_all);
        btnManager = (Button) view.findViewById(R.id.btn_manager);
        cbAll = (CheckBox) view.findViewById(R.id.cb);
        tvCount = (TextView) view.findViewById(R.id.tv_count);
        frameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_list_view_frame);
        // The pull-to-refresh frame gets one EmptyHandler as both its header view and its handler.
        final EmptyHandler ptrHandler = new EmptyHandler(getContext(), frameLayout);
        frameLayout.setHeaderView(ptrHandler);
        frameLayout.setPtrHandler(ptrHandler);
        // list must exist before the adapter is built on it, and init() runs last because it sets
        // the adapter callbacks and posts the first refresh.
        list = new ArrayList<>();
        adapter = new LocalMusicAdapter(getActivity(), list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(getContext(), 1)));
        mRecyclerView.setAdapter(adapter);
        init();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume: -");
        super.onResume();
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop: -");
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: -");
        super.onCreate(savedInstanceState);
        // Bound through the application context, and onDestroy unbinds through that same context
        // with the same connection; BIND_AUTO_CREATE starts the service if it is not running.
        getActivity().getApplicationContext().bindService(new Intent(getActivity(), MediaServerServiceImpl.class),
                mMediaServerConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart: -");
        super.onStart();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause: -");
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView: -");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        getActivity().getApplicationContext().unbindService(mMediaServerConnection);
        LocalMusicFile.getInstance().unregisterOnLocalMusicFileListener(mFileListener);
        super.onDestroy();
        Log.d(TAG, "onDestroy: -");
    }

    private void init() {
        Log.d(TAG, "init: --");
        // The singleton is initialised before its songs are read, so getSongList sees what it has
        // loaded.
        LocalMusicFile.getInstance().init(getActivity());
        mSongList = LocalMusicFile.getInstance().getSongList();
        mFileListener = new LocalMusicFile.OnLocalMusicFileListener() {
            @Override
            public void onLocalMusicFileChanged() {
                mHandler.sendEmptyMessage(MESSAGE_UPDATE_SONG);
            }
        };
        LocalMusicFile.getInstance().registerOnLocalMusicFileListener(mFileListener);
        // Row callbacks: a delete request opens the confirm dialog, check changes update the
        // count, and taps start a single-song play.
        adapter.setOnDeleteItemCallback(new LocalMusicAdapter.OnItemCallback() {
            @Override
            public void onClick(int position) {
                // The row and its song are saved for delete(), which runs when the dialog's yes
                // button is pressed.
                optPosition = position;
                info = list.get(position);
                showDeleteDialog();
            }

            @Override
            public void onSelectCount(int count) {
                tvCount.setText(getString(R.string.selected) + count);
                // Play in the edit window is enabled only while at least one row is checked.
                mEditAllWindow.SetPlayEnable(count != 0);
            }

            @Override
            public void onItemClick(int position) {
                // The position is stored even when isEditAll blocks the play.
                mCurrentPosition = position;
                if (!isEditAll) {
                    mIsPlayAll = false;
                    mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
                }
            }
        });
        btnManager.setOnClickListener(this);
        btnPlay.setOnClickListener(this);
        cbAll.setOnClickListener(this);
        // Registers for onSongChange and onPlayStatusChange from the base activity.
        getBaseActivity().registerOnPlayerMsg(this);
        getBaseActivity().setVolumeFlag(true);
        // the songs found so far; later scans arrive through the listener
        mHandler.sendEmptyMessage(MESSAGE_UPDATE_SONG);
    }


    /**
     * 按扩展名筛选音乐
     *
     * @param list   所有音乐集合
     * @param result 需要提交的歌曲
     */
    private void selectMusic(List<HTSongInfo> list, List<HTSongInfo> result) {
        LogUtils.d(LocalMusicFragment.class, "总的歌曲 size " + list.size());
        for (int i = 0; i < list.size(); i++) {
            HTSongInfo songInfo = list.get(i);
            if (songInfo != null) {
                String name = songInfo.getPoster();
                // Only the last dot counts, matching is case-sensitive, and a name without a dot
                // gives an empty suffix; e.g. "/music/a.b/track" yields ".b/track" and "x.MP3"
                // yields ".MP3", so both are dropped.
                int index = name.lastIndexOf(".");
                String substring = index < 0 ? "" : name.substring(index);
                if (".mp3".equals(substring) || ".wav".equals(substring) || ".aac".equals(substring) || ".m4a".equals(substring) || ".pcm".equals(substring)) { // 保留的格式 PCM 、MP3、AAC、WAV、M4A
                    LogUtils.d(LocalMusicFragment.class, "add songInfo " + songInfo.getPoster());
                    result.add(songInfo);
                }
            }
        }
        LogUtils.d(LocalMusicFragment.class, "剩下的歌曲 size " + result.size());
    }

    private void delete() {
        // Example with five rows and current 2: deleting row 2 moves current to 3, then the check
        // below brings it back to 2, the song that takes the deleted one's place; deleting row 4
        // of five wraps current to 0, which the check below leaves alone.
        if (optPosition == mCurrentPosition) {
            mCurrentPosition++;
            int index = 0;
            if (getMainActivity() != null) {
                index = getMainActivity().getCurrentPlayIdx();
            }
            // The bound is the size of list taken before the removal below.
            if (mCurrentPosition >= list.size()) {
                mCurrentPosition = 0;
            }
            // If playback is on, the main activity moves on from its own current index, which is
            // read above and may differ from the deleted row.
            if (getMainActivity() != null && getMainActivity().isPlaying()) {
                getMainActivity().playSongByIdx(index + 1);
            }
        }
        // A delete above the current row shifts the current row up by one.
        if (optPosition < mCurrentPosition) {
            mCurrentPosition--;
        }
        if (getMainActivity() != null) {
            // The main activity's copy of the song list loses the same position.
            getMainActivity().rmvSongList(optPosition);
        } else {
            LogUtils.d(LocalMusicFragment.class, "getMainActivity is null ");
        }
        // mSongList and list both lose the entry by object, since list is filtered.
        mSongList.remove(info);

        String filePath = new String(info.posters.toCharArray(), 4, info.posters.length() - 4);
        File file = new File(filePath);
        // Only for an existing file are the MediaStore row, the file and the list entry removed
        // and the singleton asked to update.
        if (file.exists()) {
            // Doubling single quotes keeps a path such as "it's.mp3" a valid SQL literal in the
            // DATA selection.
            String newPaht = file.getAbsolutePath().replace("'", "''");
            getActivity().getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.DATA + "='" + newPaht + "'", null);
            file.delete();
            list.remove(info);
            LocalMusicFile.getInstance().updata();
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * Deletes each checked song's MediaStore row and file, then drops them all from list at once;
     * mSongList is not touched here. The parameter hides the field, so the field is reached as
     * this.list.
     */
    private void delete(List<HTSongInfo> list) {
        for (int i = 0; i < list.size(); i++) {
            HTSongInfo info = list.get(i);
            String filePath = new String(info.posters.toCharArray(), 4, info.posters.length() - 4);
            File file = new File(filePath);
            if (file.exists()) {
                String newPaht = file.getAbsolutePath().replace("'", "''");
                getActivity().getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.DATA + "='" + newPaht + "'", null);
                file.delete();
            }
        }
        this.list.removeAll(list);
        LocalMusicFile.getInstance().updata();
        tvCount.setText(getString(R.string.selected) + "0");
        // Clearing the adapter's map unchecks every row, since its keys were positions in the old
        // list.
        adapter.map.clear();
        adapter.notifyDataSetChanged();
    }


    /**
     * The window is built once with editItemsOnClick for its buttons and is shown at the bottom of
     * the activity's frame view when that view exists.
     */
    private void showEditAllWindow() {
        if (mEditAllWindow == null) {
            mEditAllWindow = new LocalSongEditAllWindow(getActivity(), editItemsOnClick);
        }
        View view = getActivity().findViewById(R.id.frame);
        if (view != null) {
            mEditAllWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    private View.OnClickListener editItemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_play:
                    mIsPlayAll = true;
                    isEditAll = true;
                    if (mSelectedInfo == null) {
                        mSelectedInfo = new ArrayList<>();
                    } else {
                        mSelectedInfo.clear();
                    }
                    // Map keys are row positions in list and values say whether the row is
                    // checked, so only true entries are taken.
                    for (Map.Entry<Integer, Boolean> e : adapter.map.entrySet()) {
                        if (e.getValue()) {
                            mSelectedInfo.add(list.get(e.getKey()));
                        }
                    }
                    if (mSelectedInfo.size() == 0) {
                        ToastSNS.show(getActivity(), R.string.play_select);
                    } else {
                        // The message runs after manager() below has already left management mode
                        // and cleared the map, but mSelectedInfo is filled by then and isEditAll
                        // makes the play use it.
                        mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
                        manager();
                    }
                    break;
                case R.id.btn_delete:
                    if (mSelectedInfo == null) {
                        mSelectedInfo = new ArrayList<>();
                    } else {
                        mSelectedInfo.clear();
                    }
                    for (Map.Entry<Integer, Boolean> e : adapter.map.entrySet()) {
                        if (e.getValue()) {
                            mSelectedInfo.add(list.get(e.getKey()));
                        }
                    }
                    // With nothing checked, nothing is deleted and management mode stays on.
                    if (mSelectedInfo.size() > 0) {
                        delete(mSelectedInfo);
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb:
                setSelect();
                break;
            case R.id.btn_play_all:
                // Unless isEditAll is set, this plays list from mCurrentPosition rather than from
                // the first row.
                mIsPlayAll = true;
                mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
                break;
            case R.id.btn_manager:
                manager();
                break;
            // btn_yes has no break: after delete() it falls into btn_no, so the dialog is
            // dismissed either way.
            case R.id.btn_yes:
                delete();
            case R.id.btn_no:
                mDialog.dismiss();
                break;
        }
    }

    /**
     * Checking the box marks every row in adapter.map and counts them, while unchecking clears the
     * map; mEditAllWindow is used without a null check, so this relies on manager() having created
     * the window.
     */
    private void setSelect() {
        boolean isChecked = cbAll.isChecked();
        if (isChecked) {
            for (int i = 0; i < list.size(); i++) {
                adapter.map.put(i, true);
            }
            tvCount.setText(getString(R.string.selected) + list.size());
            mEditAllWindow.SetPlayEnable(list.size() == 0 ? false : true);
        } else {
            adapter.map.clear();
            tvCount.setText(getString(R.string.selected) + "0");
            mEditAllWindow.SetPlayEnable(false);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Toggles management mode by adapter.isManager: entering hides play-all and shows the
     * checkbox, the count and the edit window; leaving clears the checks, dismisses the window and
     * restores the normal bar.
     */
    private void manager() {
        if (!adapter.isManager) {
            adapter.isManager = true;
            btnPlay.setVisibility(View.GONE);
            cbAll.setVisibility(View.VISIBLE);
            tvCount.setVisibility(View.VISIBLE);
            btnManager.setText(getResources().getString(R.string.cancel));
            showEditAllWindow();
        } else {
            adapter.map.clear();
            if (mEditAllWindow != null) {
                mEditAllWindow.SetPlayEnable(false);
            }
            String select = getActivity().getString(R.string.select);
            tvCount.setText(select + "0");
            mEditAllWindow.dismiss();
            adapter.isManager = false;
            btnPlay.setVisibility(View.VISIBLE);
            cbAll.setChecked(false);
            cbAll.setVisibility(View.GONE);
            tvCount.setVisibility(View.GONE);
            btnManager.setText(getResources().getString(R.string.Management));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows a PlayOrDeleteWindow at the bottom of the frame view, creating it once.
     */
    private void showWindow() {
        if (managerWindow == null) {
            managerWindow = new PlayOrDeleteWindow(getActivity());
        }
        managerWindow.showAtLocation((View) getActivity().findViewById(R.id.frame),
                Gravity.BOTTOM, 0, 0);
    }

    /**
     * The dialog and its button listeners are made once and reused; both buttons route to onClick.
     */
    private void showDeleteDialog() {
        if (mDialog == null) {
            mDialog = new Dialog(getActivity(), R.style.draw_dialog);
            mDialog.setContentView(R.layout.dialog_delete_local_music);
            btnYes = (Button) mDialog.findViewById(R.id.btn_yes);
            btnNO = (Button) mDialog.findViewById(R.id.btn_no);
            btnYes.setOnClickListener(this);
            btnNO.setOnClickListener(this);
        }
        mDialog.show();
    }

    @Override
    public void onSongChange(HTSongInfo info) {
        // Finds the playing song by case-insensitive name; the loop does not stop at a match, so
        // with two equal names the later row wins. Without a song list or a song, the highlight is
        // cleared with -1.
        if ((mSongList != null) && (info != null)) {
            for (int i = 0; i < list.size(); i++) {
                HTSongInfo song = list.get(i);
                if (info.name.equalsIgnoreCase(song.name)) {
                    mCurrentPosition = i;
                    adapter.updatePlayIndex(mCurrentPosition);
                }
            }

        } else {
            mCurrentPosition = -1;
            adapter.updatePlayIndex(mCurrentPosition);
        }
    }

    @Override
    public void onPlayStatusChange(boolean isPlay) {

    }

    @Override
    public void onLeave() {
        // Leaving the page closes the edit window and drops every pending handler message, so no
        // queued play or refresh runs. It also turns the volume flag off, ignoring any exception.
        super.onLeave();
        if (mEditAllWindow != null) {
            mEditAllWindow.dismiss();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        try {
            getMainActivity().setVolumeFlag(false);
        } catch (Exception ex) {
        }
    }
}
