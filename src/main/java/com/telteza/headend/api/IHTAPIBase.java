/*
 * Base for one-shot HTTP API calls, each running on its own thread. startSearch sets the run flag
 * and starts the thread. run then retries the request up to the attempt count: it routes the URL,
 * sends POST through Apache HttpClient or any other method through HttpURLConnection, and passes
 * the first non-null body to parse, which subclasses override to fill mRet and mMsg. The begin and
 * end listeners run on the worker thread, the error listener runs on exceptions, and a main-thread
 * listener is reached through a Handler posted after the loop. A session id taken from the shared
 * cookie is sent as a JSESSIONID cookie on every request.
 */
package com.telteza.headend.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telteza.headend.api.request.HTRequestExecutor;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.utils.ErrHandler;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.OkHttpUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class IHTAPIBase extends Thread {
    public interface OnIHTAPIListener {
        public void onIHTCallBegin();

        public void onIHTCallEnd(IHTAPIBase api);
    }

    public interface OnIHTAPIInMainListener {
        public void onIHTCallEndInMain(IHTAPIBase api);
    }

    public interface OnIHTAPIErrListener {
        public void onIHTCallErr(IHTAPIBase api);
    }

    @Override
    public synchronized void start() {
        super.start();
    }

    private static final String TAG = "IHTAPI";
    protected String mMsg = "mMsg is null";
    /**
     * Stays "-101" unless parse sets another value, so isNotAuthorized is true after every attempt
     * has failed.
     */
    protected String mRet = "-101";
    /**
     * Maximum number of attempts that run makes; hasNext compares it with mDoneCount.
     */
    private int mCount = 3;// 请求接口的数量
    /**
     * Milliseconds, used as both the connect and the read timeout.
     */
    private int apiTimeout = 100000;// 单次请求超时时间

    protected OnIHTAPIListener mListener = null;
    protected OnIHTAPIInMainListener mListener2 = null;
    protected OnIHTAPIErrListener errListener = null;

    protected Context mContext;
    protected String mUrl;
    protected String mLocalFile;
    /**
     * Attempts made so far. A successful parse breaks out of the loop before this is incremented.
     */
    protected int mDoneCount = 0;
    protected String mHttpMethod = "GET";

    /**
     * Volatile because the caller thread writes it while the worker and main threads read it.
     */
    private volatile boolean mIsRun = false;
    private boolean mDownloadFailed = false;


    private String mErrResponseMsg = null;
    private String mSetCookie = null;
    private String mJSESSIONID = null;

    private List<HttpEntity> entityList;

    /**
     * Alias of this, so the anonymous Handler can pass the API object to the main-thread listener.
     */
    private IHTAPIBase base = this;

    private Handler mHandler;

    /**
     * A non-null filename is resolved inside the app cache directory. saveStringToFile and
     * readStringFromFile need it.
     */
    public IHTAPIBase(Context context, String url, String filename) {
        mContext = context;
        mUrl = url;
        if (filename != null) {
            mLocalFile = mContext.getCacheDir().getAbsolutePath() + "/" + filename;
        } else {
            mLocalFile = null;
        }

        String cookie = HTRequestExecutor.getInstance().getCookie();
        LogUtils.d(IHTAPIBase.class, "IHTAPIBase: cookie is " + (cookie != null ? "present" : "null"));
        String sessionId = null;
        // A null cookie, or one with no ';', throws here. sessionId then stays null and no Cookie header
        // is sent.
        try {
            // Extract the session value between "=" and ";"
            sessionId = cookie.substring(cookie.indexOf("=") + 1, cookie.indexOf(";"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.d(IHTAPIBase.class, "substring is " + (sessionId != null ? "present" : "null"));

        IHTUserMng.getInstance().getJSessionID();
        LogUtils.d(IHTAPIBase.class,"cmd url is :" +url +"session is :"+ (sessionId != null ? "present" : "null"));

        // For a cookie such as "JSESSIONID=abc;Path=/" the substring is "abc", whatever name comes
        // before the first '='.
        setJSESSIONID(sessionId);


        setUncaughtExceptionHandler(new ErrHandler());

        try {
            // Bound to the main looper, so handleMessage runs on the UI thread. It calls the
            // in-main listener only if the call was not stopped.
            mHandler = new Handler(mContext.getMainLooper()) {

                @Override
                public void handleMessage(Message msg) {
                    if (mIsRun) {
                        if (mListener2 != null) {
                            try {
                                mListener2.onIHTCallEndInMain(base);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }

            };
        } catch (Exception e) {

        }

    }

    public String getMsgString() {
        return mMsg;
    }

    public boolean isSuccess() {
        return "0".equals(mRet);
    }

    public boolean isNotAuthorized(){
       return "-101".equals(mRet);
    }

    public void setOnIHTAPIListener(OnIHTAPIListener l) {
        mListener = l;
    }

    public void setOnIHTAPIInMainListener(OnIHTAPIInMainListener l) {
        mListener2 = l;
    }

    public void setOnIHTAPIErrListener(OnIHTAPIErrListener l) {
        errListener = l;
    }

    /**
     * Keeps the instance's current timeout and attempt count. Because Thread.start may be called
     * only once, a second startSearch on the same object throws IllegalThreadStateException.
     */
    public void startSearch() {
        mIsRun = true;
        start();
    }

    /**
     * Also resets the attempt count to 3.
     */
    public void startSearch(int timeOut) {
        mIsRun = true;
        apiTimeout = timeOut;
        mCount = 3;
        start();
    }

    public void startSearch(int timeOut, int count) {
        mIsRun = true;
        apiTimeout = timeOut;
        mCount = count;
        start();
    }

    /**
     * The loop checks the flag before each attempt. A request already in flight still finishes and
     * is parsed, but its end callbacks are suppressed.
     */
    public void stopSearch() {
        setOnIHTAPIListener(null);
        mIsRun = false;
    }

    protected Context getContext() {
        return mContext;
    }

    /**
     * Subclasses override this to read the body and set mRet and mMsg. This version only logs the
     * body.
     */
    protected void parse(String text) {
        Log.d("IHTAPIBase", " text = " + text);
    }

    /**
     * Called before each attempt, so a subclass can supply a different URL per try.
     */
    protected String checkUrl() {
        return mUrl;
    }

    /**
     * With mCount 3, attempts run at mDoneCount 0, 1 and 2.
     */
    protected boolean hasNext() {
        return mDoneCount < mCount;
    }

    /**
     * Request body sent as JSON by both request paths. A null or empty string means no body is
     * sent.
     */
    protected String getWriteString() {
        return null;
    }

    @Override
    public void run() {
        if (mIsRun) {
            if (mListener != null) {
                try {
                    mListener.onIHTCallBegin();
                } catch (Exception e) {
                }
            }
        }
        // downLoadLink and postLink catch their own errors and return null. Exceptions reaching
        // this catch therefore come from routing or from parse, and a throwing parse causes the
        // request to be sent again.
        while (mIsRun && hasNext()) {
            try {
                String text = null;
                String downloadUrl = OkHttpUtils.route(checkUrl());
                Log.d(TAG, "" + mHttpMethod + " : " + downloadUrl);
                // The comparison ignores case. Every other method, including the default "GET",
                // goes through HttpURLConnection with mHttpMethod.
                if ("POST".equalsIgnoreCase(mHttpMethod)) {
                    text = postLink(downloadUrl, apiTimeout);
                } else {
                    text = downLoadLink(downloadUrl, apiTimeout, "UTF-8");
                }
                if (text != null) {
                    parse(text);
                    break;
                } else {
                    // Sticky: it stays true even if a later retry succeeds.
                    mDownloadFailed = true; // try again
                }
            } catch (Exception e) {
                Log.e(TAG, "---> error : " + e.getMessage());
                if (errListener != null) {
                    Log.d(TAG, "" + mHttpMethod + ">>>>>>Try Cache....");
                    mErrResponseMsg = e.getMessage();
                    errListener.onIHTCallErr(this);
                }
            }
            mDoneCount++;
        }
        // Fires even when every attempt failed, so listeners should check isSuccess or
        // getDownFailed.
        if (mIsRun) {
            if (mListener != null) {
                try {
                    mListener.onIHTCallEnd(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Sent whether or not the call succeeded. The handler itself applies the mIsRun check.
        if (mHandler != null) {
            mHandler.sendEmptyMessage(0);
        }
    }

    public boolean getDownFailed() {
        return mDownloadFailed;
    }

    public String getErrorResponseMessage() {
        return mErrResponseMsg;
    }

    /**
     * Returns the body only for HTTP 200, with lines joined without separators. A 500 records the
     * server's status message and returns null, as do other codes and exceptions. A null or empty
     * encode falls back to UTF-8.
     */
    public String downLoadLink(String link, int timeout, String encode) {
        String result = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(link);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setDoInput(true);
            if (mHttpMethod != null) {
                conn.setRequestMethod(mHttpMethod);
            }
            // 添加请求头部
            if (mJSESSIONID != null && mJSESSIONID.length() > 0) {
                conn.addRequestProperty("Cookie", "JSESSIONID=" + mJSESSIONID
                        + ";");
            }

            String writeStr = getWriteString();
            if (writeStr != null && writeStr.length() > 0) {
                conn.setDoOutput(true);
                conn.addRequestProperty("Content-Type",
                        "application/json; charset=UTF-8");
                // 获得写的流
                OutputStream outputStream = conn.getOutputStream();
                // getBytes() uses the platform default charset, while the header declares UTF-8.
                outputStream.write(writeStr.getBytes());
                outputStream.close();
            }
            LogUtils.d(IHTAPIBase.class, "down:" + link + "  -> "
                    + conn.getResponseCode());
            if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                // Keeps the previous mSetCookie when the response sets no cookie.
                String setCookie = conn.getHeaderField("Set-Cookie");
                if (setCookie != null) {
                    mSetCookie = setCookie;
                }

                String askEncode = "UTF-8";
                if (encode != null && encode.length() > 0) {
                    askEncode = encode;
                }

                StringBuilder Builder = new StringBuilder();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(conn.getInputStream(), askEncode));
                String s = reader.readLine();
                while (s != null) {
                    Builder.append(s);
                    s = reader.readLine();
                }
                reader.close();

                conn.disconnect();
                result = Builder.toString();
            } else if (HttpURLConnection.HTTP_INTERNAL_ERROR == conn.getResponseCode()) {
                mErrResponseMsg = conn.getResponseMessage();
                LogUtils.e(IHTAPIBase.class, "err res msg : " + mErrResponseMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * Unlike downLoadLink, this returns the body for 500 as well as 200, so parse also sees server
     * error responses. The response is read with the platform default charset.
     */
    private String postLink(String link, int timeout) {

        String result = null;
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
        HttpConnectionParams.setSoTimeout(httpParameters, timeout);
        HttpClient client = new DefaultHttpClient(httpParameters);
        StringBuilder Builder = new StringBuilder();
        HttpPost postcfg = new HttpPost(link);

        try {
            // 添加请求头部session
            if (mJSESSIONID != null && mJSESSIONID.length() > 0) {
                postcfg.addHeader("Cookie", "JSESSIONID=" + mJSESSIONID + ";");
            }
            String writeStr = getWriteString();
            if (writeStr != null && writeStr.length() > 0) {
                StringEntity reqEntity = new StringEntity(writeStr, "utf-8");
                reqEntity.setContentEncoding("UTF-8");
                reqEntity.setContentType("application/json; charset=UTF-8");
                postcfg.setEntity(reqEntity);
            }

            if (entityList != null && entityList.size() > 0) {
                for (HttpEntity item : entityList)
                    postcfg.setEntity(item);
            }

            HttpResponse response = client.execute(postcfg);

            Log.d(TAG, "post:" + link + "  -> "
                    + response.getStatusLine().getStatusCode());

            // The header array is rebuilt on every response, so mSetCookie is reset. Headers "a=1"
            // and "b=2" give "a=1;b=2;".
            Header[] cookies = response.getHeaders("Set-Cookie");
            if (cookies != null) {
                mSetCookie = "";
                for (Header cookie : cookies) {
                    mSetCookie += cookie.getValue() + ";";
                }
            }
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK
                    || response.getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(response.getEntity().getContent()));
                String s = reader.readLine();
                while (s != null) {
                    Builder.append(s);
                    s = reader.readLine();
                }
                result = Builder.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        } finally {
            try {
                // Shuts down the client created for this single call, freeing its connections
                // whether or not the request succeeded.
                client.getConnectionManager().shutdown();
                client = null;
            } catch (Exception ex) {
            }
        }
        return result;
    }

    /**
     * Overwrites any earlier content. Write errors are swallowed, but a null mLocalFile fails
     * before the try.
     */
    protected void saveStringToFile(String contentStr) {
        File file = new File(mLocalFile);
        try {
            if (file.exists() == false) {
                file.createNewFile();
            }
            BufferedWriter output = new BufferedWriter((new FileWriter(file)));
            output.write(contentStr);
            output.flush();
            output.close();
        } catch (Exception e) {
        }
    }

    /**
     * Lines are concatenated without separators. Returns null if the file is missing or reading
     * fails.
     */
    protected String readStringFromFile() {
        File file = new File(mLocalFile);
        if (file.exists()) {
            try {
                String resultString = "";
                BufferedReader input = new BufferedReader(new FileReader(file));
                String s = input.readLine();
                while (s != null) {
                    resultString += s;
                    s = input.readLine();
                }
                input.close();
                return resultString;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Holds the Set-Cookie value from the most recent response that carried one.
     */
    public String getCookie() {
        return mSetCookie;
    }

    public void setJSESSIONID(String jsessionid) {
        mJSESSIONID = jsessionid;
    }

}
