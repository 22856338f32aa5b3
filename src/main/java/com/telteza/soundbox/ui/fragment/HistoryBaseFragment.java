package com.telteza.soundbox.ui.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.telteza.headend.api.data.HTFavorInfo;
import com.telteza.headend.api.data.HTHistoryInfo;
import com.telteza.headend.api.data.HTSongMenuInfo;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.representer.MusicPageRepresenter;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.soundbox.view.IFavorView;

import java.util.List;

public class HistoryBaseFragment extends Fragment {
    /** The favourite store TalkingBookDetailActivity favours through; the app's list follows a result only while a view listens. */
    private final MusicPageRepresenter favors = new MusicPageRepresenter();

    /**
     * 页面初始化
     */
    public void initData() {

    }

    /** Opens the favourite store; each result is shown to the user. */
    protected void listenForFavors(final Context context) {
        favors.getMusicPageModel().enableFavorModel();
        favors.getMusicPageView().setFavorView(new IFavorView() {
            public void setFavorView(final boolean isFavor, HTFavorInfo info) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        ToastSNS.show(context, isFavor ? R.string.add_favor_success : R.string.delete_success);
                    }
                });
            }
            public void updateFavorlistView(List<HTFavorInfo> data) { }
            public void notifyFavorStatus(int code, String msg) { }
        });
    }

    /** Adds the history entry to the favourites, typed as the entry, as TalkingBookDetailActivity.addFavor does. */
    protected void addFavor(HTHistoryInfo info) {
        HTSongMenuInfo item = new HTSongMenuInfo();
        item.setId(info.mediaId);
        item.setType(info.type);
        item.setTitle(info.title);
        item.setPoster(info.imgUrl);
        favors.addFavor(item);
    }

    protected void removeFavor(HTHistoryInfo info) {
        favors.removeFavor(IHTUserMng.getInstance().findFavor(info.type, String.valueOf(info.mediaId)));
    }
}
