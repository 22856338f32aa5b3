/*
 * Serializes relogins for HTRequestExecutor. keepSession puts "relogin" frames into the queue, and
 * run, looping on an executor thread, takes each one and starts HTReloginRequest with a
 * KeeperListener. When the login succeeds, a frame that carries an original request has that
 * request resubmitted through the executor with the caller's listener. A frame without a request
 * passes the login result to its listener instead. finish sends a "stop" frame that ends the loop.
 */
package com.telteza.headend.api.request;

import android.util.Log;

import com.telteza.soundbox.utils.LogUtils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Runs on an executor thread and handles one frame at a time from a one-slot queue. An offer made
 * while a frame is still queued fails, and that frame's listener is told of a timeout.
 */
class HTSessionKeeper implements Runnable {

    private final String TAG = "HTSessionKeeper";
    private final int MIN_REQUEST_PEROID = 5 * 1000;
    private long requestTimeStamp;
    private ArrayBlockingQueue<KeeperQueueFrame> mQueue;

    HTSessionKeeper() {
        mQueue = new ArrayBlockingQueue<>(1);
    }

    /**
     * 与服务器维持一个session
     */
    @Override
    public void run() {
        Log.i(TAG, "start");
        while (true) {
            try {
                // Waits up to one minute; an empty wait just loops again.
                KeeperQueueFrame request = mQueue.poll(1, TimeUnit.MINUTES);

                if (request == null) {
                    Log.i(TAG, "Fatal error");
                    continue;
                }

                if (request.getMsg().equals("relogin")) {
                    Log.i(TAG, "relogin");
                    // relogin only starts the login on the executor pool, so the loop can take the
                    // next frame before that login finishes.
                    relogin(request);
                } else if (request.getMsg().equals("stop")) {
                    Log.i(TAG, "stop");
                    // Leaving the loop frees the pool thread this runnable occupied.
                    break;
                } else {
                    Log.i(TAG, "skip");
                }

            } catch (Exception e) {
                // Any exception, including an interrupt during poll, is logged and the loop keeps
                // running.
                e.printStackTrace();
                Log.i(TAG, "broken");
            }


        }
        Log.i(TAG, "broken");
    }

    /**
     * 提供内部http请求失败调用
     */
    void keepSession(IHTRequest request, IHTRequestResult listener) {
        // The failed request is kept in the frame so it can be rerun after the relogin succeeds.
        requestTimeStamp = System.currentTimeMillis();
        KeeperQueueFrame queueFrame = new KeeperQueueFrame();
        queueFrame.setBsseRequest(request);
        queueFrame.setmRequestListener(listener);
        queueFrame.setMsg("relogin");
        Log.i(TAG, "keepSession22222");
        offerQueue(queueFrame, 100);
    }

    /**
     * 提供给外部请求关键接口调用
     */
    void keepSession(IHTRequestResult listener) {
        // This frame carries no request, so on success its listener receives the login result
        // itself.
        KeeperQueueFrame queueFrame = new KeeperQueueFrame();
        queueFrame.setMsg("relogin");
        queueFrame.setmRequestListener(listener);
        offerQueue(queueFrame, 100);
    }

    private void offerQueue(KeeperQueueFrame keeperQueueFrame, int timeout) {
        boolean isSuccess = false;
        try {
            // The unit is MICROSECONDS, so the 100 passed by keepSession waits 0.1 ms and the 1000
            // passed by finish waits 1 ms before giving up on a full queue.
            isSuccess = mQueue.offer(keeperQueueFrame, timeout, TimeUnit.MICROSECONDS);
            requestTimeStamp = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.i(HTSessionKeeper.class, "offer" + isSuccess);
        // A refused frame is reported as a timeout; a frame without a listener, such as the stop
        // frame, is dropped without notice.
        if (!isSuccess && keeperQueueFrame.getmRequestListener() != null) {
            keeperQueueFrame.getmRequestListener().onRequestTimeout();
        }
    }

    /**
     * 结束参与服务器long life session维护
     */
    public void finish() {
        KeeperQueueFrame queueFrame = new KeeperQueueFrame();
        // The stop frame goes through the same one-slot queue; a frame still waiting is taken out
        // and its listener told of a timeout, so the stop frame has room.
        queueFrame.setMsg("stop");
        KeeperQueueFrame pending = mQueue.poll();
        if (pending != null && pending.getmRequestListener() != null) {
            pending.getmRequestListener().onRequestTimeout();
        }
        offerQueue(queueFrame, 1000);
    }

    /**
     * 登陆请求
     */
    private void relogin(KeeperQueueFrame queueFrame) {
        HTReloginRequest reloginRequest = new HTReloginRequest();
        reloginRequest.relogin(new KeeperListener(queueFrame));
    }


    /**
     * Message ("relogin" or "stop"), plus an optional request to rerun and an optional listener to
     * answer.
     */
    class KeeperQueueFrame {
        IHTRequest baseRequest;
        IHTRequestResult mRequestListener;
        String msg;

        void setMsg(String msg) {
            this.msg = msg;
        }

        String getMsg() {
            return this.msg;
        }

        void setBsseRequest(IHTRequest baseRequest) {
            this.baseRequest = baseRequest;
        }

        IHTRequest getBaseRequest() {
            return this.baseRequest;
        }

        public void setmRequestListener(IHTRequestResult mRequestListener) {
            this.mRequestListener = mRequestListener;
        }

        public IHTRequestResult getmRequestListener() {
            return this.mRequestListener;
        }
    }


    /**
     * Receives the relogin result and decides between rerunning the stored request and answering
     * the frame's listener.
     */
    private class KeeperListener implements IHTRequestResult {

        KeeperQueueFrame queueFrame;

        KeeperListener(KeeperQueueFrame request) {
            queueFrame = request;
        }

        @Override
        public void onRequestSuccess(int code, Object data) {
            if (queueFrame != null && queueFrame.getBaseRequest() != null) {
                // The rerun goes through the executor's RequestListener again, so another
                // LOGIN_EXPIRED queues another relogin.
                HTRequestExecutor.getInstance().start(queueFrame.getBaseRequest(), queueFrame.getmRequestListener());
            } else {
                if (queueFrame != null && queueFrame.getmRequestListener() != null) {
                    queueFrame.getmRequestListener().onRequestSuccess(code, data);
                }
            }

        }

        @Override
        public void onRequestTimeout() {
            if (queueFrame != null && queueFrame.getmRequestListener() != null) {
                queueFrame.getmRequestListener().onRequestTimeout();
            }
        }

        @Override
        public void onRequestError(int errcode, String errmsg) {
            // Login errors are passed on unchanged, and the original request is not rerun.
            if (queueFrame != null && queueFrame.getmRequestListener() != null) {
                queueFrame.getmRequestListener().onRequestError(errcode, errmsg);
            }
        }
    }

}
