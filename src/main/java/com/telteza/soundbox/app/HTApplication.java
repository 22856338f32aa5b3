package com.telteza.soundbox.app;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.telteza.fplay.conn.ConnectionConfig;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.fplay.device.HTDevRequestMannager;
import com.telteza.headend.api.request.HTRequestExecutor;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.ui.activity.LoginActivity;
import com.telteza.soundbox.ui.window.NetModeSelectWindow;
import com.telteza.soundbox.utils.LocalLog;
import com.telteza.spotify.api.SpotifyShare;
import com.telteza.spotify.server.WorkerThreadMannager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Application class: makes the process-wide start-up calls, keeps the open screens, the main
 * pager's page and the chosen server (outer net or intranet).
 */
public class HTApplication extends Application {

    private static final String TAG = "HTApplication";
    private static final String PKEY_NET_MODE = "NET_MODE";

    /**
     * The singletons below live as long as the process, so they are started once even if a host
     * creates the application again.
     */
    private static boolean sServicesStarted = false;

    private final List<Activity> mActivities = new ArrayList<Activity>();
    private int mViewPagerItemPosition = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        IHTPreferencesUser.getInstance().init(this);
        SpotifyShare.getInstance().init(this);
        LocalLog.Ext().init();
        applyNetMode(getLastNetMode());

        if (!sServicesStarted) {
            sServicesStarted = true;
            HTRequestExecutor.getInstance().init();
            WorkerThreadMannager.getInstance().init();
            try {
                // LAN discovery and the relay link run on their own threads; then every user
                // device gets its status polled.
                FplayDeviceMng.getInstance().init(this);
                HTDevRequestMannager.getInstance().init();
            } catch (RuntimeException e) {
                Log.e(TAG, "device link start failed: " + e.getMessage());
            }
        }
    }

    /**
     * Keeps each screen once; screens already finished are dropped.
     */
    public void addActivity(Activity activity) {
        Iterator<Activity> iter = mActivities.iterator();
        while (iter.hasNext()) {
            Activity a = iter.next();
            if (a == activity || a.isFinishing() || a.isDestroyed()) {
                iter.remove();
            }
        }
        mActivities.add(activity);
    }

    public int getViewPagerItemPosition() {
        return mViewPagerItemPosition;
    }

    public void setViewPagerItemPosition(int position) {
        mViewPagerItemPosition = position;
    }

    /**
     * NetModeSelectWindow.NetMode.OUTER_NET (875, the default) or INTRANET (877).
     */
    public int getLastNetMode() {
        return IHTPreferencesUser.getInstance().getIntValue(PKEY_NET_MODE,
                NetModeSelectWindow.NetMode.OUTER_NET);
    }

    /**
     * Stores the choice and points the cloud API, the device API and the relay socket at the
     * matching servers. The relay uses the new address on its next connect.
     */
    public void selectNetMode(int netMode) {
        if (netMode != NetModeSelectWindow.NetMode.OUTER_NET
                && netMode != NetModeSelectWindow.NetMode.INTRANET) {
            return;
        }
        IHTPreferencesUser.getInstance().setIntValue(PKEY_NET_MODE, netMode);
        applyNetMode(netMode);
    }

    private void applyNetMode(int netMode) {
        boolean intranet = netMode == NetModeSelectWindow.NetMode.INTRANET;
        LoginActivity.isIntranet = intranet;
        if (intranet) {
            ConnectionConfig.HITINGA_API = ConnectionConfig.HITINGA_API_PREFIX_INTRANET;
            ConnectionConfig.WS_SERVER = ConnectionConfig.WEBSOCKET_SERVER_INTRANET;
            ApiUtils.HITINGA_API_PREFIX = ApiUtils.HITINGA_API_INTRANET;
        } else {
            ConnectionConfig.HITINGA_API = ConnectionConfig.HITINGA_API_PREFIX;
            ConnectionConfig.WS_SERVER = ConnectionConfig.WBSOCKET_SERVER;
            ApiUtils.HITINGA_API_PREFIX = ApiUtils.HITINGA_API_OLD_PREFIX;
        }
    }
}
