/*
 * Shows a paged list of radio stations for one genre id and plays the station the user taps. Pages
 * of PAGE_MAX stations are fetched over HTTP using a page offset that starts at 1. Each response
 * is parsed from JSON into song records appended to one shared list, which is then handed to the
 * adapter through the handler. Reaching the bottom of the list fetches the next page. A tap stores
 * the position and sends a prepare message, which either opens the device dialog or sends a start
 * message that plays from the shared list at that position.
 */
package com.telteza.soundbox.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.parser.MusicResourceInfo;
import com.telteza.soundbox.adapter.IhearTrackAdapter;
import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.MusicPlayUtils;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.telteza.soundbox.utils.ToastSNS;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The genre id reaches the fragment only through a constructor argument, which the ValidFragment
 * lint check would otherwise flag.
 */
@SuppressLint("ValidFragment")
public class BaseIheartFragment extends Fragment implements IhearTrackAdapter.onCallBack {
    /**
     * Number of stations requested in each page.
     */
    private static final int PAGE_MAX = 20;
    /**
     * Index into list of the station to play, set by onItemClick before the prepare message is
     * sent.
     */
    private int mCurrentPosition;
    private MusicPlayUtils mPlayUtil;
    /**
     * Set to false by onItemClick before each play and passed on to playSong.
     */
    private Boolean mIsPlayAll;
    private static final int MESSAGE_PREPARE_PLAY_SONG = 1;
    private static final int MESSAGE_START_PLAY = 2;
    private GridView gvProvince;
    private PopupWindow window;
    private IhearTrackAdapter mTrackAdapter;
    /**
     * Stations loaded so far across all pages. It is null until the first response is parsed, and
     * every initData resets it to null.
     */
    private List<HTSongInfo> list;
    private boolean isEditAll ;
    private RecyclerView rvIheartTrack;
    /**
     * Page number for the next request. initData sets it to 1, and every response raises it by
     * one, even a response with an empty body.
     */
    private int offset;
    /**
     * Both the play flow and the adapter refreshes posted from the HTTP callback go through this
     * handler, so onDestroy can drop all of them in one call.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Marks the tapped row and creates the play helper on first use, giving it this
                // handler and the start code. With a valid device it shows the dialog; otherwise
                // it sends a start message with arg1 0 at once.
                case MESSAGE_PREPARE_PLAY_SONG: {
                    LogUtils.d(IheartRadioTrackFragment.class, "play song index:" + mCurrentPosition);
                    if (mTrackAdapter != null) {
                        mTrackAdapter.updatePlayIndex(mCurrentPosition);
                    }
                    isEditAll =false;
                    if (mPlayUtil == null) {
                        mPlayUtil = new MusicPlayUtils(getActivity(), mHandler, MESSAGE_START_PLAY);
                    }

                    if (mPlayUtil.isDeviceValid()) {
                        mPlayUtil.showPlayDialog();
                    } else {
                        Message go = obtainMessage();
                        go.arg1 = 0;
                        go.what = MESSAGE_START_PLAY;
                        sendMessage(go);
                    }
                    break;
                }
                case MESSAGE_START_PLAY: {
                    // arg1 is a device id. A device that exists but has no connection gets a toast
                    // instead of playback, while a null device still plays from list.
                    FplayDevice dev = FplayDeviceMng.getInstance().GetDeviceByID(msg.arg1);
                    if (dev != null && dev.getFnconnection() == null) {
                        ToastSNS.show(getActivity(), "CAN'T PULL A LOCAL SONG IN REMOTE WAY!!!");
                    } else {

                        mPlayUtil.playSong(list, mCurrentPosition, mIsPlayAll);
                    }
                    break;
                }
            }
        }
    };
    /**
     * Set while a page request is in flight, so that repeated scroll events start only one
     * request. Success or failure clears it.
     */
    boolean isDownloading = false;

    public BaseIheartFragment(int genersid) {
        this.genersid = genersid;
    }

    /**
     * Genre id sent with every page request.
     */
    int genersid;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.simple_recycle_view, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        rvIheartTrack = (RecyclerView) view.findViewById(R.id.simple_recycle);
    }

    @Override
    public void onStart() {
        super.onStart();
        initData();
    }

    /**
     * Runs on every onStart, so each return to the screen drops the loaded stations, starts again
     * at page 1 and builds a fresh adapter.
     */
    private void initData() {
        offset =1;
        list = null;
        // Removes the listener added by an earlier initData, so only one bottom listener triggers
        // loads.
        rvIheartTrack.clearOnScrollListeners();
        rvIheartTrack.setLayoutManager(new LinearLayoutManager(getActivity()));
        mTrackAdapter = new IhearTrackAdapter(getActivity(), list);
        mTrackAdapter.setOnCallBack(this);
        rvIheartTrack.setAdapter(mTrackAdapter);
        // Loads page 1 before the scroll listener is attached; the listener then asks for the
        // following pages.
        getStationByGenres(genersid);
        rvIheartTrack.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (isScrollToBottom(recyclerView)) {
                    getStationByGenres(genersid);
                }
            }
        });

    }

    /**
     * True when the visible part reaches the end of the content. For example, with range 2000,
     * extent 800 and offset 1200, 800 + 1200 >= 2000 holds. A list shorter than the view also
     * counts as at the bottom: extent 800, offset 0 and range 800 give true.
     */
    private boolean isScrollToBottom(RecyclerView view) {
        return view != null && view.computeVerticalScrollExtent() + view.computeVerticalScrollOffset() >= view.computeVerticalScrollRange();

    }

    private void getStationByGenres(int id) {
        // A call made while a request is pending is dropped, not queued.
        if (!isDownloading) {
            isDownloading = true;
            String url = ApiUtils.getIheartRadioApi("United States", id, PAGE_MAX, offset);
                LogUtils.d(IheartRadioTrackFragment.class, "url is :"+url);
            OkHttpUtils.doGETRequest(url, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    isDownloading = false;
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = response.body().string();
                    LogUtils.d(IheartRadioTrackFragment.class, "result" + result);
                    isDownloading = false;
                    // The offset advances before the body is checked, so an empty body still moves
                    // the next request on to the following page.
                    offset= offset+1;
                    if (result != null) {
                        if (result == null || result.isEmpty()) {
                            return;
                        }
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        // New stations are appended to the shared list, so the adapter always
                        // receives every page loaded so far.
                        parasIheartRadioList(result, list);
                        LogUtils.d(IheartRadioTrackFragment.class, "list size :"+list.size());
                        // The adapter is updated on the handler's thread rather than on the thread
                        // that runs this callback.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mTrackAdapter.refreshData(list);
                                mTrackAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Parses a body whose int ret field must be present and whose res array holds one object per
     * station. Each object becomes a song record of type 12: std becomes its id, title, subtitle
     * and image become name, compose and posters, and orgurl becomes its single resource url.
     * Missing string fields become empty strings. A missing ret, res or std throws a
     * JSONException, which is printed, and any stations appended before it stay in the list. A
     * null list makes the method do nothing.
     */
    public void parasIheartRadioList(String raw, List<HTSongInfo> list) {

        if (list != null) {
            JSONObject root = null;
            try {
                root = new JSONObject(raw);
                root.getInt("ret");
                JSONArray res = root.getJSONArray("res");
                if (res != null) {
                    for (int i = 0; i < res.length(); i++) {
                        HTSongInfo info = new HTSongInfo();
                        JSONObject obj = res.getJSONObject(i);
                        int std = obj.getInt("std");
                        info.name = obj.optString("title");
                        info.compose = obj.optString("subtitle");
                        info.posters = obj.optString("image");
                        MusicResourceInfo resource = new MusicResourceInfo();
                        resource.url = obj.optString("orgurl");
                        info.addReses(resource);
                        info.type = 12;
                        info.id = std + "";
                        list.add(info);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        if (mHandler != null) {
            mIsPlayAll = false;
            mCurrentPosition = position;
            mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
