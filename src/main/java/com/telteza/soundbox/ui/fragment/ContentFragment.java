/*
 * Inflates the main content layout and relays play-state and volume changes to registered
 * listeners. Each listener list is created on the first registration. Notifying before any
 * registration does nothing.
 */
package com.telteza.soundbox.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telteza.soundbox.ui.R;

import java.util.ArrayList;
import java.util.List;

public class ContentFragment extends BaseFragment {

    private boolean isFromLogoff;
    private static final String TAG = ContentFragment.class.getSimpleName();
    private View mRootView;
    private List<onPlayingStatusListener> mListener;
    private List<onPlayingVolumeListener> mVolumeListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.songbox_main_fg, null);
    }

    /**
     * Listeners are called in registration order, and a listener registered twice is called twice.
     */
    public void notifyPlayStatusChange(boolean isPlay) {
        if (mListener != null) {
            for (onPlayingStatusListener l : mListener) {
                l.onPlayingStatusChanged(isPlay);
            }
        }
    }

    public void notifyVolumeChange(int volume) {
        if (mVolumeListener != null) {
            for (onPlayingVolumeListener l : mVolumeListener) {
                l.onPlayingVolumeChange(volume);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void registerVolumeListener(onPlayingVolumeListener l) {
        if (mVolumeListener == null) {
            mVolumeListener = new ArrayList<>();
        }
        mVolumeListener.add(l);
    }

    /**
     * Removes only the first entry that is the same object as l; the loop breaks right after
     * remove so it never goes on over the changed list. A null or unknown listener is ignored.
     */
    public void removeVolumeListener(onPlayingVolumeListener l) {
        if (mVolumeListener == null || l == null) {
            return;
        }
        int count = 0;
        for (onPlayingVolumeListener listener : mVolumeListener) {
            if (listener == l) {
                mVolumeListener.remove(count);
                break;
            }
            count++;
        }
    }

    public interface onPlayingStatusListener {
        void onPlayingStatusChanged(boolean isPlay);
    }

    /**
     * Play-state listeners have no matching remove method, so they stay in the list for the
     * fragment's lifetime.
     */
    public void registerPlayListener(onPlayingStatusListener l) {
        if (mListener == null) {
            mListener = new ArrayList<>();
        }
        mListener.add(l);
    }

    public interface onPlayingVolumeListener {
        void onPlayingVolumeChange(int volume);
    }
}
