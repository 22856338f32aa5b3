// Stand-in for the Baidu IoT (DuerOS) device SDK (com.baidu.iot.sdk): written from this app's calls.

package com.baidu.iot.sdk;

import com.baidu.iot.sdk.model.PageInfo;
import com.telteza.soundbox.utils.OkHttpUtils;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Binds a speaker to the user's voice-assistant account and unbinds it, as the service does for a
 * user who accepts: the speaker's uuid and bind token (from its 810 reply) go to the service, which
 * tells the speaker. The service is reached through the app's setting (OkHttpUtils.route); its
 * answer {"ret","msg"} comes back on an OkHttp thread: ret 0 is onSuccess, another ret onFailed, no
 * answer onError.
 */
public class DeviceAPI {

    static final String HOST = "https://duer.provider.example";

    public void bindDevice(String uuid, String bindToken, IoTRequestListener<Boolean> listener) {
        call("/iot/device/bind", new FormBody.Builder().add("uuid", uuid)
                .add("bindtoken", bindToken == null ? "" : bindToken).build(), listener);
    }

    public void unBindDevice(String uuid, IoTRequestListener<Boolean> listener) {
        call("/iot/device/unbind", new FormBody.Builder().add("uuid", uuid).build(), listener);
    }

    private void call(String path, FormBody form, final IoTRequestListener<Boolean> listener) {
        Request request = new Request.Builder().url(OkHttpUtils.route(HOST + path)).post(form).build();
        OkHttpUtils.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    listener.onError(new IoTException(e.toString()));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                HttpStatus status;
                try {
                    JSONObject o = new JSONObject(response.body().string());
                    status = new HttpStatus(o.optInt("ret", -1), code, o.optString("msg"));
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onError(new IoTException("bad answer " + code + ": " + e));
                    }
                    return;
                }
                if (listener == null) {
                    return;
                }
                if (status.getResponseCode() == 0) {
                    listener.onSuccess(status, true, new PageInfo());
                } else {
                    listener.onFailed(status);
                }
            }
        });
    }
}
