/*
 * Runs device requests on a ten-thread scheduled pool: periodic RequestExc objects run at a fixed
 * rate in seconds and are tracked by their Future, while one-shot ones run once. init registers it
 * for user-device list changes and for FplayDeviceMng device updates. When either source reports
 * devices, each listed devid that FplayDeviceMng knows gets requestStatePeroid(1). A periodic
 * request is unique per devid and type while it is alive, and its stop callback cancels its Future
 * and drops it from the map.
 */
package com.telteza.fplay.device;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.telteza.fplay.conn.ConnectionType;
import com.telteza.headend.api.data.HTDeviceInfo;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.utils.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class HTDevRequestMannager implements OnFplayDeviceMng,
        IHTUserMng.OnIHTUserDeviceChanged {

    /**
     * Only finish touches this main-thread handler.
     */
    private final static Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile so the double-checked locking in getInstance never exposes a half-built object.
     */
    public static volatile HTDevRequestMannager mMannger;

    private final int MAX_THREAD_SIZE = 10;

    private final ScheduledExecutorService mScheduleExecutor = Executors.newScheduledThreadPool(MAX_THREAD_SIZE);

    /**
     * A concurrent map lets stop callbacks remove entries from pool threads while findRequest
     * iterates.
     */
    private final Map<RequestExc, Future> scheduleTask = new ConcurrentHashMap<RequestExc, Future>();

    public static HTDevRequestMannager getInstance() {
        if (null == mMannger) {
            synchronized (HTDevRequestMannager.class) {
                if (null == mMannger) {
                    mMannger = new HTDevRequestMannager();
                }
            }
        }

        return mMannger;
    }

    public HTDevRequestMannager() {

    }

    /**
     * Until this runs, neither user-device lists nor device updates reach this object.
     */
    public void init() {

        IHTUserMng.getInstance().addOnUserDevChangeListener(this);
        FplayDeviceMng.getInstance().registerListener(this);

    }

    /**
     * Synchronized, so two callers cannot both pass the duplicate check and schedule the same
     * devid and type. A periodic request runs at once and then every peroid seconds, e.g. peroid 5
     * runs at 0, 5 and 10 seconds. A one-shot of type 201 first calls pauseRequest(devid, 103, 3),
     * so the alive periodic request of type 103, if any, gets a skip count of 3.
     */
    public synchronized void addRequest(final RequestExc exc) {
        if (null != exc) {
        	Log.d("Fuck","addRequest");
            if (exc.isPeroidic()) {
                FplayLog.d("This is A peroird Task");
                if (findRequest(exc.devId(), exc.type()) == null) {
                    FplayLog.d("Start A Schedule devid %s ,type :%d,peroid:%d",
                            exc.devId(), exc.type(), exc.peroid());

                    final ScheduledFuture future = mScheduleExecutor.scheduleAtFixedRate(
                            exc, 0, exc.peroid(), TimeUnit.SECONDS);

                    exc.setOnStopListern(new RequestExc.RequestCtrl() {

                        @Override
                        public void stopRequest() {

                            // cancel(true) interrupts a running pass and returns false if the task
                            // has already finished or been cancelled; the map entry is removed
                            // either way.
                            if (future.cancel(true)) {
                                FplayLog.d("Cancle ScheduleTask");
                            } else {
                                FplayLog.e("Cancle ScheduleTask Failed");
                            }
                            scheduleTask.remove(exc);
                        }
                    });
                    scheduleTask.put(exc, future);

                    FplayLog.d("Start Success");
                } else {
                    FplayLog.d("Task Existing");
                }

            } else {
                FplayLog.d("Task Run one time:%d", exc.type());
                if (exc.type() == 201) {
                    pauseRequest(exc.devId(), 103, 3);
                }
                mScheduleExecutor.execute(exc);
            }
        } else {
        	Log.d("Fuck","ErrorRequest");
        }
    }

    /**
     * Only alive periodic requests in the map can be found; otherwise only a log line is written.
     */
    public void pauseRequest(final String devid, final int type, final int time) {

        RequestExc request = findRequest(devid, type);

        if (null != request) {
            FplayLog.d("find the request");
            request.setSkipCnt(time);
        } else {
            FplayLog.d("Can't find the request");
        }
    }

    /**
     * Returns the first alive entry with an equal devid and the same type; dead entries are
     * skipped but stay in the map until their stop callback runs.
     */
    private RequestExc findRequest(String devid, int type) {
        RequestExc resultRequest = null;

        Iterator<Map.Entry<RequestExc, Future>> itr = scheduleTask.entrySet()
                .iterator();

        while (itr.hasNext()) {

            Map.Entry<RequestExc, Future> entry = itr.next();
            if (entry.getKey().devId().equals(devid)
                    && entry.getKey().type() == type
                    && entry.getKey().isAlive()) {
                resultRequest = entry.getKey();
                break;
            }
        }
        return resultRequest;
    }

    /**
     * Called on FplayDeviceMng's network threads while its lock is held. A removal that dropped
     * the device arrives with a null device and is only logged, while any added link restarts
     * state polling for every user device, not only did.
     */
    @Override
    public void OnFplayDeviceUpdate(long did, ConnectionType conntype,
            boolean badd, FplayDevice device) {

        if (badd == false) {
            if (device == null) {
                LogUtils.i(HTDevRequestMannager.class,
                        "device offline");
            }
        } else {
            startAllScheduelTask(IHTUserMng.getInstance().getUserDevices());
        }

    }

    /**
     * Removes every pending callback and message from the main-thread handler; scheduled requests
     * and the pool are left as they are.
     */
    public void finish() {
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onUserDeviceList(List<HTDeviceInfo> deviceInfos) {
        startAllScheduelTask(deviceInfos);
    }

    /**
     * A null list is ignored, and user devices that FplayDeviceMng does not list are skipped.
     */
    private synchronized void startAllScheduelTask(List<HTDeviceInfo> deviceInfos) {
        if (null != deviceInfos) {
            for (int i = 0; i < deviceInfos.size(); i++) {
                FplayDevice device = FplayDeviceMng.getInstance()
                        .GetDeviceByDevid(deviceInfos.get(i).devid);
                if (null != device) {
                    device.requestStatePeroid(1);
                }
            }
        }
    }

}
