/*
 * Runs one device request callback as a Runnable, with an optional period and a skip counter that
 * the caller reads through the accessors. Each run spends one unit of the skip count and calls
 * doRequest only once the count reaches zero. A false result from doRequest asks the RequestCtrl
 * set through setOnStopListern to stop, so that handle must be set before the first run for
 * stopping to happen.
 */
package com.telteza.fplay.device;

public class RequestExc implements Runnable {
    private boolean isPeroid = false;
    private int tperoid;
    private String devId;
    private RequestFunc funcCallBask;
    private int requesttype;
    private int skipCnt;
    private String lock = "HELLO";
    private RequestCtrl ctrlHandle;


    public RequestExc(String devId, int type, boolean bperoid, int peroid, RequestFunc fuc) {
        this.devId = devId;
        this.isPeroid = bperoid;
        this.tperoid = peroid;
        this.funcCallBask = fuc;
        requesttype = type;
    }

    public RequestExc(String devId, int type, RequestFunc func) {
        this(devId, type, false, 0, func);
    }

    public boolean isPeroidic() {
        return isPeroid;
    }

    public int peroid() {
        return tperoid;
    }

    public String devId() {
        return devId;
    }

    public int type() {
        return requesttype;
    }

    /**
     * Decrements before returning, so each call spends one skip. After setSkipCnt(2), the first
     * run sees 1 and skips, and the second sees 0 and calls the request.
     */
    public int getSkipCnt() {
        if (skipCnt > 0) {
            skipCnt--;
        }
        return skipCnt;
    }

    public void setSkipCnt(int cnt) {
        skipCnt = cnt;
    }

    /**
     * Without a callback the request counts as alive.
     */
    public boolean isAlive() {
        return funcCallBask != null ? funcCallBask.isAlive() : true;
    }

    @Override
    public void run() {

        // The null check comes first, so with no callback the skip count is not spent.
        if ((funcCallBask != null) && (getSkipCnt() <= 0)) {
            if (!funcCallBask.doRequest()) {
                FplayLog.d("Stop This Runable");
                // With no stop handle set, a false result is only logged and the request keeps
                // being scheduled.
                if ((ctrlHandle != null)) {
                    ctrlHandle.stopRequest();
                    FplayLog.d("Stop This Runable Success");
                }
            }
        } else {
            FplayLog.d("------Skip:%d", skipCnt);
        }

    }

    public interface RequestFunc {
        public boolean doRequest();

        public void onResult();

        public boolean isAlive();
    }

    public void setOnStopListern(RequestCtrl l) {
        ctrlHandle = l;

    }

    interface RequestCtrl {
        void stopRequest();
    }

}
