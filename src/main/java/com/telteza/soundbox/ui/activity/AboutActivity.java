/*
 * Shows an about screen that fetches update info when it is created and offers a link to download
 * a newer package. onCreate binds the views and starts a background GET request. For channel 14
 * only, its callback parses the JSON, stores the download URL in apkUrl, builds a numbered change
 * list and compares the server version with the versionCode string resource. The result is posted
 * to the UI thread, which either enables the button and shows the list, or disables the button and
 * shows an up-to-date message. Tapping the button opens apkUrl, or a fallback URL from ApiUtils,
 * with whatever app handles ACTION_VIEW.
 */
package com.telteza.soundbox.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends HTBaseActivity {
    private static final String TAG = "AboutActivity";
    @InjectView(R.id.iv_app_logo)
    ImageView ivAppLogo;
    @InjectView(R.id.btn_checkupdate)
    Button btnCheckupdate;
    /**
     * Written by the network callback on a background thread and read by the click handler on the
     * UI thread. It stays null until a channel 14 response has been parsed.
     */
    String apkUrl;
    @InjectView(R.id.tv_update_tip)
    TextView tvUpdateTip;
    @Override
    void onServiceBinded() {

    }

    @Override
    protected int getFragmentContainerId() {
        return 0;
    }

    @Override
    protected String getCloseWarning() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.inject(this);

        setTitle(2, R.string.about);
        // The inherited tvSure view is hidden with INVISIBLE, which keeps the space it takes in
        // the title bar.
        tvSure.setVisibility(View.INVISIBLE);
        // Started after ButterKnife.inject, because the response handler writes to tvUpdateTip and
        // btnCheckupdate.
        updateAndroidApp();
    }

    @OnClick({R.id.iv_app_logo, R.id.btn_checkupdate})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Logo taps reach this handler but do nothing.
            case R.id.iv_app_logo:
                break;
            case R.id.btn_checkupdate:

                Log.d(TAG, "onViewClicked: ");
                String getandroidlastapkAPI = null;
                // Prefers the URL from the update response. If the fetch has not finished or
                // failed, apkUrl is null. If the entry had no url key, optString gave an empty
                // string. Either case falls back to ApiUtils.
                if (apkUrl!=null && !apkUrl.isEmpty()){
                    getandroidlastapkAPI = apkUrl;
                }else {
                    getandroidlastapkAPI = ApiUtils.getandroidlastapk();

                }
                Uri uri = Uri.parse(getandroidlastapkAPI);
                Log.d(TAG, "onClick: request api is "+getandroidlastapkAPI+ " uri is "+uri);
                // ACTION_VIEW lets the system choose an app for the URI, such as a browser for an
                // http address. startActivity throws ActivityNotFoundException if no app can
                // handle it.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);


                break;
        }
    }
    private void updateAndroidApp() {
        String url = ApiUtils.getAndroidUpdateInfoAPI();
        LogUtils.d(HtMainActivity.class,"request update android api "+url);
        OkHttpUtils.doGETRequest(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // body().string() reads the whole response into memory and can be called only once
                // per response.
                String resultJson = response.body().string();
                Log.d(TAG, "onResponse: result json "+resultJson);
                try {
                    JSONObject jsonObject = new JSONObject(resultJson);
                    // optInt returns 0 when the key is missing, so such a response skips the
                    // update branch and the screen keeps its layout defaults.
                    int appChannelId = jsonObject.optInt("appChannelId");
                    if (14 == appChannelId){
                        JSONArray appUpgradeInfosArray = jsonObject.getJSONArray("appUpgradeInfos");
                        // Only the first upgrade entry is read. getJSONArray and getJSONObject
                        // throw JSONException when the key or entry is missing, and the catch
                        // below handles it with no UI change.
                        JSONObject upgradeInfo = appUpgradeInfosArray.getJSONObject(0);
                        int force = upgradeInfo.optInt("force");
                        final String serverVersion = upgradeInfo.optString("version");
                        String tip = upgradeInfo.optString("info");
                        apkUrl = upgradeInfo.optString("url");
                        // Each comma-separated part becomes a numbered line under a header. For
                        // example, "a,b" gives the header, then "1.a", then "2.b". In i+1+"." the
                        // addition runs first, so i=0 yields "1.".
                        String[] split = tip.split(",");

                        final List<String> mListData = new ArrayList<>();
                        mListData.add("新版本优化了一下信息:");
                        for (int i = 0; i <split.length ; i++) {
                            mListData.add(i+1+"."+split[i]);
                        }

                        //更新ui

                        final boolean needUpdate = needUpdateApp(serverVersion);
                        // Views may only be changed on the main thread, so the outcome is posted
                        // there. needUpdate and mListData are final so the Runnable can capture
                        // them.
                        AboutActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                //凡是要改变 UI的操作 都要在主线程中工作
                                if (needUpdate){
                                    btnCheckupdate.setEnabled(true);
                                    // mListData always holds at least the header line, so this
                                    // check passes whenever the update branch is taken.
                                    if (!mListData.isEmpty()){
                                        String s = "";
                                        for (int j = 0; j <mListData.size() ; j++) {
                                            // Every line, including the last, ends with a newline.
                                            s += mListData.get(j)+"\n";
                                        }
                                        tvUpdateTip.setText(s);
                                    }

                                }else {
                                    Log.d(TAG, "onResponse: ");
                                    tvUpdateTip.setText("当前已是最新版本");
                                    btnCheckupdate.setEnabled(false);

                                }
                            }
                        });


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });



    }

    /**
     * Parses both strings as decimal ints and returns true only when the server's number is
     * strictly greater. For example, server "12" against local "10" gives true, while equal values
     * give false and the button is disabled. A non-numeric string throws NumberFormatException to
     * the caller.
     */
    private boolean needUpdateApp(String serverVersion) {
        boolean result = false;
        String versionCode = getResources().getString(R.string.versionCode);
        int lastVersion = Integer.parseInt(serverVersion);
        int currentVersion = Integer.parseInt(versionCode);
        if (lastVersion > currentVersion){
            result = true;
        }

        return result;
    }


}
