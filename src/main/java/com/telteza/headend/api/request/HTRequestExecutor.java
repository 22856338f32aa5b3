/*
 * Singleton that runs every request on a fixed pool of 8 threads and wraps each caller's listener.
 * start hands the request to a pool thread, and that thread calls doRequest with a
 * RequestListener. That wrapper forwards success and, for login URLs, also posts SESSION_UPDATE on
 * EventBus. A LOGIN_EXPIRED error is not forwarded but passed to HTSessionKeeper, which logs in
 * again and then reruns the original request for the original listener. init must be called before
 * any session keeping, because it creates the keeper that keepSession relies on.
 */
package com.telteza.headend.api.request;

import com.telteza.headend.api.data.HTEventMsg;
import com.telteza.headend.api.data.HTStatusCode;
import com.telteza.soundbox.utils.LogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 请求线程,用以处理所有已经发出的request请求；同时通过session保活线程
 * 在登录过期时刷新登录信息
 */
public class HTRequestExecutor {
    /**
     * Created on first getInstance call and shared by every caller.
     */
    private static HTRequestExecutor mInstance;

    public static HTRequestExecutor getInstance() {
        if (mInstance == null) {
            synchronized (HTRequestExecutor.class) {
                if (mInstance == null) {
                    mInstance = new HTRequestExecutor();
                }
            }
        }
        return mInstance;
    }

    private HTSessionKeeper mSessionKeeper;
    /**
     * One of the 8 threads is held by the session keeper loop once init has run, leaving 7 for
     * requests.
     */
    private final ExecutorService executorService = Executors.newFixedThreadPool(8);

    private String mCookie;

    /**
     * 初始化函数
     */
    public void init() {
        mSessionKeeper = new HTSessionKeeper();
        // The keeper's run loop blocks this pool thread until it takes a stop frame.
        executorService.execute(mSessionKeeper);
        // Registers doEvent to receive HTEventMsg posts.
        EventBus.getDefault().register(this);
    }


    /**
     * 请求函数
     */
    public void start(final IHTRequest request, final IHTRequestResult listener) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                request.doRequest(new RequestListener(request, listener));
            }
        });
    }

    /**
     * 结束函数
     */
    public void finish() {
        try {
            // shutdownNow interrupts running tasks, and any later start call is rejected by the
            // pool.
            executorService.shutdownNow();
        } catch (Exception e) {
            e.printStackTrace();
        }

        EventBus.getDefault().unregister(this);
    }


    /**
     * 修改cookie
     * @param cookie
     */
    public void setCookie(String cookie) {
        // Passing null clears the cookie, as HTLogout does.
        mCookie = cookie;
    }

    /**
     * 获取cookie
     * @return cookie
     */
    public String getCookie() {
        return mCookie;
    }

    /**
     * 提供给外部的保活函数
     */
    public void keepSession(IHTRequestResult requestResult) {
        mSessionKeeper.keepSession(requestResult);
    }

    /**
     * 提供给内部请求的保活函数
     */
    private void keepSession(IHTRequest request, IHTRequestResult requestResult) {
        mSessionKeeper.keepSession(request, requestResult);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void doEvent(HTEventMsg msg) {
        if (msg.getmMsg() == HTEventMsg.HTMsg.SESSION_UPDATE) {

        }
    }


    /**
     * Wraps one request and its caller's listener, so expiry and login success can be handled
     * before or in place of the caller's callbacks.
     */
    private class RequestListener implements IHTRequestResult {
        public IHTRequest request;
        public IHTRequestResult listener;

        public RequestListener(IHTRequest request, IHTRequestResult listener) {
            this.listener = listener;
            this.request = request;
        }

        @Override
        public void onRequestSuccess(int code, Object data) {

            // The caller is notified first; the session event is posted afterwards on the same
            // thread.
            if (this.listener != null) {
                this.listener.onRequestSuccess(code, data);
            }

            if (this.request != null && request.getUrl() != null) {
                if (HTApi.checkLoginType(request.getUrl())) {
                    LogUtils.i(HTRequestExecutor.class, "PostLoginSuccess Msg");
                    EventBus.getDefault().post(new HTEventMsg.Builder().setCode(code)
                            .setMsg(HTEventMsg.HTMsg.SESSION_UPDATE).build());
                }

            }
        }

        @Override
        public void onRequestTimeout() {
            if (this.listener != null) {
                this.listener.onRequestTimeout();
            }
        }

        @Override
        public void onRequestError(int errcode, String errmsg) {

            // An expired session never reaches the caller as an error here. The caller later gets
            // the rerun's result, or a timeout or error from the keeper.
            if (errcode == HTStatusCode.LOGIN_EXPIRED.value()) {
                LogUtils.i(HTRequestExecutor.class, "Session expired");
                keepSession(this.request, this.listener);
            } else {
                if (this.listener != null) {
                    this.listener.onRequestError(errcode, errmsg);
                }
            }

        }
    }
}
