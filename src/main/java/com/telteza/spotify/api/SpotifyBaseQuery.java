/*
 * Runs Spotify Web API requests for its subclasses: a subclass passes the url and listener to the
 * constructor, and its startSearch calls setAutor and then one of the do*Search senders. When
 * authorization is on, each sender adds a bearer token read from SpotifyShare. It then sends the
 * call asynchronously, hands an answered body to paraseResult and posts the outcome to the
 * listener through deliver. Failures set isSuccess to false and call requestError before the
 * listener hears. A 401 on an authorized call goes to renew, which fetches a new access token once
 * and reruns startSearch.
 */
package com.telteza.spotify.api;

import android.os.Handler;
import android.os.Looper;

import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.OkHttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.internal.http.HttpMethod;

public abstract class SpotifyBaseQuery {
    private String url;
    private String accessToken;
    private OnSpotifyResult listener;
    /**
     * Set before paraseResult or requestError runs, so both the subclass and the listener read the
     * outcome of the latest attempt.
     */
    private boolean isSuccess;

    public static int PAGE_SIZE=20;

    public interface OnResult{
        void Success(String result);
        void Failed();
    }

    /**
     * The query itself is passed so the listener can call getResult and isSuccess on it.
     */
    public interface OnSpotifyResult{
        void onResult(SpotifyBaseQuery query);
    }

    /**
     * renew calls this again to repeat the request after a token refresh, so it must build the
     * whole request again each time.
     */
    public abstract void startSearch();

    /**
     * Gets the raw body of each answered attempt before the listener is told; doMethodSearch
     * passes error bodies too.
     */
    public abstract void paraseResult(String result);

    public abstract void requestError();

    public abstract Object getResult();

    /**
     * Read when a sender builds its headers and by renew, so setAutor must be called before the
     * do*Search call.
     */
    private boolean isNeedAutor;
    public void setAutor(boolean isNeed){
        isNeedAutor=isNeed;
    }

    public SpotifyBaseQuery() {

    }

    public SpotifyBaseQuery(String url,OnSpotifyResult listener) {
        this.url = url;
        this.listener=listener;
        LogUtils.d(SpotifyBaseQuery.class,"query url is :"+url);
    }

    /**
     * Sends through OkHttpUtils.doPostRequest with no body and with map as the headers. When
     * authorization is on, a null map is replaced so the bearer token and form content type can be
     * added.
     */
    public void doGetSearch(Map<String,String> map){
        if (isNeedAutor) {
            if (map == null) {
                map = new HashMap<>();
            }
            String accessToken = SpotifyShare.getInstance().getLocalAccessToken();
            map.put("Authorization", "Bearer " + accessToken);
            map.put("Content-Type", "application/x-www-form-urlencoded");
        }
        // The cast requires the map to be a HashMap; otherwise a ClassCastException is thrown
        // before sending.
        OkHttpUtils.doPostRequest(url,null, (HashMap<String, String>) map,new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                isSuccess=false;
                requestError();
                LogUtils.d(SpotifyBaseQuery.class,"error :"+e.getMessage());
                deliver();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A cancelled call is reported the same way as a network failure.
                if (call.isCanceled()){
                    isSuccess=false;
                    requestError();
                    deliver();
                }else {
                    if (call.isExecuted()){
                        // Any response whose body can be read counts as success, whatever its HTTP
                        // status; a failed read is reported as a network failure. The body can be
                        // read only once, so it goes straight to paraseResult.
                        if (renew(response)){
                            return;
                        }
                        String result;
                        try {
                            result=response.body().string();
                        } catch (IOException e) {
                            onFailure(call, e);
                            return;
                        }
                        isSuccess=true;
                        paraseResult(result);
                        deliver();
                    }
                }
            }
        });
    }

    /**
     * header must be non-null when authorization is on, because the token is put into it; both
     * maps must be HashMaps for the casts.
     */
    public void doPostSearch(Map<String,String> header,Map<String,String> body){
        if (isNeedAutor) {
            String accessToken = SpotifyShare.getInstance().getLocalAccessToken();
            header.put("Authorization", "Bearer " + accessToken);
            header.put("Content-Type", "application/json");
        }
        OkHttpUtils.doPostRequest(url, (HashMap<String, String>) body, (HashMap<String, String>) header, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                isSuccess=false;
                requestError();
                LogUtils.d(SpotifyBaseQuery.class,"error :"+e.getMessage());
                deliver();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (call.isCanceled()){
                    isSuccess=false;
                    requestError();
                    deliver();
                }else {
                    if (call.isExecuted()){
                        // renew runs before the body is read because, when it takes over, it
                        // closes the response.
                        if (renew(response)){
                            return;
                        }
                        String result;
                        try {
                            result=response.body().string();
                        } catch (IOException e) {
                            onFailure(call, e);
                            return;
                        }
                        isSuccess=true;
                        paraseResult(result);
                        deliver();
                    }
                }
            }
        });
    }

    /**
     * Same flow as doPostSearch, but type is passed on to OkHttpUtils.doRequest along with the
     * url, body and headers.
     */
    public void doHttpSearch(HttpMethod type,Map<String,String> header,Map<String,String> body){
        if (isNeedAutor) {
            String accessToken = SpotifyShare.getInstance().getLocalAccessToken();
            header.put("Authorization", "Bearer " + accessToken);
            header.put("Content-Type", "application/json");
        }
        OkHttpUtils.doRequest(type, url, (HashMap<String, String>) body, (HashMap<String, String>) header, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                isSuccess=false;
                requestError();
                LogUtils.d(SpotifyBaseQuery.class,"error :"+e.getMessage());
                deliver();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (call.isCanceled()){
                    isSuccess=false;
                    requestError();
                    deliver();
                }else {
                    if (call.isExecuted()){
                        if (renew(response)){
                            return;
                        }
                        String result=response.body().string();
                        isSuccess=true;
                        paraseResult(result);
                        deliver();
                    }
                }
            }
        });
    }

    /**
     * Sends the request with the given HTTP method (GET, POST, PUT or DELETE) and, unless null, the
     * JSON body; the outcome reaches the listener as for the other do*Search methods.
     */
    public void doMethodSearch(String method, String json){
        // Builds the okhttp request directly, so only the Authorization header is added; the JSON
        // content type travels with the body.
        okhttp3.Request.Builder request=OkHttpUtils.newRequest(url);
        if (isNeedAutor) {
            request.header("Authorization", "Bearer " + SpotifyShare.getInstance().getLocalAccessToken());
        }
        // okhttp rejects a null body for PUT and POST and any body for GET, so callers must pass
        // json to match the method; DELETE accepts either.
        request.method(method, json==null ? null : okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), json));
        OkHttpUtils.getClient().newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                isSuccess=false;
                requestError();
                deliver();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // On a 401, renew may take over before the body is read.
                if (renew(response)){
                    return;
                }
                String result;
                try {
                    result=response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                // An error status is a failed edit here; an empty body is a done one.
                isSuccess=response.isSuccessful();
                paraseResult(result);
                deliver();
            }
        });
    }

    /**
     * The listener hears the outcome on the main thread, where it may touch views.
     */
    private void deliver(){
        // Posting to the main looper moves the listener off okhttp's callback thread; paraseResult
        // has already run, so the result is set when the listener reads it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // listener must be non-null, or the posted task throws on the main thread.
                listener.onResult(SpotifyBaseQuery.this);
            }
        });
    }

    /**
     * Allows one token refresh per instance and is never reset, so a second 401 after the retry is
     * handled as an ordinary answer.
     */
    private boolean renewed;

    /**
     * An authorized call answered 401 (the access token expired or is unknown) gets a new access
     * token for the stored refresh token and is sent once more; true when that has begun.
     */
    private boolean renew(Response response){
        final String refreshToken=SpotifyShare.getInstance().getLocalRefreshToken();
        // If authorization is off, a retry has already happened, the status is not 401 or no
        // refresh token is stored, the response is left to the caller.
        if (!isNeedAutor||renewed||response.code()!=401||refreshToken==null){
            return false;
        }
        renewed=true;
        // Its body will not be read, so the 401 response is closed here.
        response.close();
        // With a non-empty token, the refresh stores it in SpotifyShare, where startSearch reads
        // it when it rebuilds the headers. Otherwise this query fails with requestError and the
        // listener is told.
        new SpotifyApiGetAccessToken(refreshToken, new OnSpotifyResult() {
            @Override
            public void onResult(SpotifyBaseQuery query) {
                String token=((SpotifyApiGetAccessToken)query).getAccessToken();
                if (query.isSuccess()&&token!=null&&!token.isEmpty()){
                    SpotifyShare.getInstance().updateAccessToken(token);
                    startSearch();
                }else {
                    isSuccess=false;
                    requestError();
                    // The listener is called directly here rather than posted through deliver.
                    listener.onResult(SpotifyBaseQuery.this);
                }
            }
        });
        return true;
    }

    /**
     * Only checks that an access token is stored, not that the API still accepts it.
     */
    public boolean isAutorized(){
        return SpotifyShare.getInstance().getLocalAccessToken()!=null;
    }

    /**
     * False until an attempt finishes.
     */
    public boolean isSuccess(){
        return isSuccess;
    }
}
