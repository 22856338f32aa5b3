/*
 * Lets the user choose Chinese or English, both for the app's own resources and for a connected
 * device. On view creation it looks up the device by the id passed as input data, registers for
 * its messages and asks for the device's current language. The reply arrives in onFplayDeviceMsg,
 * is handed to a Handler and ticks the matching checkbox. A row click sends the choice to the
 * device, switches the app locale and restarts MainActivity. The message listener is removed in
 * onLeave.
 */
package com.telteza.soundbox.ui.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.telteza.fplay.command.MESSAGE;
import com.telteza.fplay.device.FplayDevice;
import com.telteza.fplay.device.FplayDeviceMng;
import com.telteza.fplay.device.OnFplayDevice;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.MainActivity;
import com.telteza.soundbox.utils.LogUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LanguageFragment extends BaseFragment implements View.OnClickListener, OnFplayDevice {

    /**
     * App-side codes used by setAppLanguage. They differ from the device's codes, where 1 means
     * Chinese and 0 means English.
     */
    public static int Language_english = 2;
    public static int Language_chinease = 1;

    private RelativeLayout rlChinese;
    private RelativeLayout rlEnglish;


    private CheckBox cbChinese;
    private CheckBox cbEnglish;
    private FplayDevice device;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_language, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(view, 0, R.string.language);
        // Input data is read as the device id in decimal, and no input looks up id 0. A null
        // result leaves the page changing only the app locale.
        String did=getInputData()==null?"0":(String) getInputData();
        device = FplayDeviceMng.getInstance().GetDeviceByID(Long.valueOf(did));
        if(device!=null){
            device.registerMsgListener(this);
            device.cmdQueryLanguage();
        }

        init(view);
    }

    private void init(View v) {
        rlChinese = (RelativeLayout) v.findViewById(R.id.rl_chinese);
        rlEnglish = (RelativeLayout) v.findViewById(R.id.rl_english);

        cbChinese = (CheckBox) v.findViewById(R.id.cb_chinese);
        cbEnglish = (CheckBox) v.findViewById(R.id.cb_english);

        rlChinese.setOnClickListener(this);
        rlEnglish.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // Only the checkbox in the clicked row ends up checked.
        cbChinese.setChecked(v.getId() == rlChinese.getId());
        cbEnglish.setChecked(v.getId() == rlEnglish.getId());
        switch (v.getId()) {
            case R.id.rl_chinese:
                // Device code 1 is Chinese. This matches the reply handling below, where any
                // langid other than 0 ticks Chinese.
                if(device!=null)
                    device.cmdSetLanguage(1);
                setAppLanguage(Language_chinease);
                break;
            case R.id.rl_english:
                if(device!=null)
                    device.cmdSetLanguage(0);
                setAppLanguage(Language_english);
                break;
        }
        LogUtils.zk(LanguageFragment.class, "activity is " + getActivity().getClass());
        // Views that are already inflated keep the strings they were built with, so MainActivity
        // is started anew and this activity is finished to reload text in the new locale.
        startActivity(new Intent(getActivity(), MainActivity.class));
        getActivity().finish();

    }

    private void setAppLanguage(int language) {
        Resources resources = getContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // Any other code leaves the locale unchanged, but the configuration is still reapplied.
        if (Language_english == language) {
            config.locale = Locale.ENGLISH;
        } else if (Language_chinease == language) {
            config.locale = Locale.SIMPLIFIED_CHINESE;
        }
        resources.updateConfiguration(config, dm);
    }

    /**
     * Created without a Looper argument, so it runs on the thread that builds the fragment rather
     * than the one calling onFplayDeviceMsg. Message 14 carries the JSON reply to the language
     * query. A missing langid reads as 0 and so ticks English.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 14:
                    JSONObject object=(JSONObject) msg.obj;
                    int langid=object.optInt("langid");
                    if(langid==0){
                        cbEnglish.setChecked(true);
                    }else{
                        cbChinese.setChecked(true);
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    public void onLeave() {
        super.onLeave();
        if(device!=null)
            device.removeMsgListener(this);
    }

    @Override
    public void onFplayDeviceMsg(String msg, long did) {
        LogUtils.i(LanguageFragment.class, msg);
        try {
            JSONObject object = new JSONObject(msg);
            int action = object.optInt("action");
            switch (action) {
                // Only language replies are forwarded. Other actions are ignored, and malformed
                // JSON is only printed.
                case MESSAGE.ACTION_SHOW_LANGUAGE_BACK:
                    Message message=handler.obtainMessage();
                    message.what=14;
                    message.obj=object;
                    handler.sendMessage(message);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
