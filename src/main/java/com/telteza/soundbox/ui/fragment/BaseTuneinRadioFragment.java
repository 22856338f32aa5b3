/*
 * Shows TuneIn stations of one type id as a paged list and plays the station the user taps. Pages
 * of DEFAULT_SIZE stations are fetched over HTTP starting at offset 1, parsed into a list held by
 * the fragment, and pushed to the adapter on the UI thread. Reaching the bottom of the list
 * requests the next page. The list outlives the view: onStart loads only while no list exists, and
 * each new view fills its fresh adapter from the existing list. A tap runs a prepare-then-start
 * message flow that either offers a device or plays at once.
 */
package com.telteza.soundbox.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.parser.MusicParser;
import com.telteza.soundbox.adapter.TuneinRadioAdapter;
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

/**
 * The type id reaches the fragment only through a constructor argument, which the ValidFragment
 * lint check would otherwise flag.
 */
@SuppressLint("ValidFragment")
public class BaseTuneinRadioFragment extends BaseFragment implements TuneinRadioAdapter.onCallBack {
    private static final int MESSAGE_PREPARE_PLAY_SONG = 1;
    private static final int MESSAGE_START_PLAY = 2;
    /**
     * Number of stations requested in each page.
     */
    private static final int DEFAULT_SIZE = 20;
    private int typeId;
    private TuneinRadioAdapter mAdapter;
    /**
     * All stations loaded so far. Null means nothing has loaded yet, and onStart uses that to
     * decide whether to make a first request.
     */
    private List<HTSongInfo> infoList;
    /**
     * True while a page request is in flight. It blocks further requests until the request's
     * callback clears it.
     */
    private boolean isDownLoading;
    /**
     * Next page to request. It starts at 1 and is raised after each non-null response has been
     * parsed.
     */
    private int offset;
    private int mCurrentPosition;
    private MusicPlayUtils mPlayUtil;
    private Boolean mIsPlayAll;

    /**
     * Prepare creates the play helper on first use with this handler and the start code. It then
     * shows the device dialog, or, with no valid device, sends start with arg1 0. Start looks up
     * device arg1: a device with no connection gets a toast, and anything else plays infoList from
     * mCurrentPosition.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_PREPARE_PLAY_SONG:
                    LogUtils.d(IheartRadioTrackFragment.class, "play song index:" + mCurrentPosition);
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
                case MESSAGE_START_PLAY: {
                    FplayDevice dev = FplayDeviceMng.getInstance().GetDeviceByID(msg.arg1);
                    if (dev != null && dev.getFnconnection() == null) {
                        ToastSNS.show(getActivity(), "CAN'T PULL A LOCAL SONG IN REMOTE WAY!!!");
                    } else {
                        mPlayUtil.playSong(infoList, mCurrentPosition, mIsPlayAll);
                    }
                    break;
                }
            }
        }
    };

    public BaseTuneinRadioFragment(int id) {
        typeId = id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.simple_recycle_view, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.simple_recycle);
        // A new adapter is made for every view, so it starts empty until it is filled.
        mAdapter = new TuneinRadioAdapter(getActivity());
        // A page the pager builds again keeps the stations already loaded.
        if (infoList != null) mAdapter.refreshData(infoList);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(mAdapter);
        mAdapter.setOnCallBack(this);
        // Every scroll that ends at the bottom asks for the next page; goDownData ignores the call
        // while a page is still loading.
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (isSlideToBottom(recyclerView)) {
                    goDownData();
                }
            }
        });
    }
    /**
     * Same test as extent + offset >= range. For example, range 1500, extent 600 and offset 900
     * give 1500 >= 1500, which is true.
     */
    protected boolean isSlideToBottom(RecyclerView recyclerView) {
        return recyclerView != null && recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Returning to the screen keeps the pages already loaded; only a fragment with no list yet
        // starts over at page 1.
        if (infoList == null) {
            initData();
        }
    }

    private void initData() {
        offset = 1;
        goDownData();
    }

    public void goDownData() {
        if (!isDownLoading) {
            isDownLoading = true;
            // The request URL carries the type id, the page size and the current page.
            OkHttpUtils.doGETRequest(ApiUtils.getTuneinRadioByType(typeId, DEFAULT_SIZE, offset), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    isDownLoading = false;
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = response.body().string();
                    isDownLoading = false;
                    LogUtils.d(BaseTuneinRadioFragment.class,"type id :"+typeId+"resulst is "+result);
                    if (result != null) {
                        // The list is created only when a body arrives, so after failed requests
                        // it stays null and the next onStart tries again.
                        if (infoList == null) {
                            infoList = new ArrayList<>();
                        }
                        MusicParser.paraseTuneinRadio(result, infoList);
                        LogUtils.d(BaseTuneinRadioFragment.class,"info list size is "+infoList.size());
                        // When the fragment is detached, the parsed stations stay in the list but
                        // the adapter is not refreshed; the next view picks them up.
                        Activity activity = getActivity();
                        if (activity != null) activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.refreshData(infoList);
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                        // The page advances only after parsing, so a failed request is retried
                        // later with the same offset.
                        offset++;
                    }
                }
            });
        }
    }

    @Override
    public void onItemClick(int position) {
        mIsPlayAll = false;
        mCurrentPosition = position;
        mHandler.sendEmptyMessage(MESSAGE_PREPARE_PLAY_SONG);
    }

    @Override
    public void onDestroy() {
        // Removes queued play messages so none of them runs after the fragment is destroyed.
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
