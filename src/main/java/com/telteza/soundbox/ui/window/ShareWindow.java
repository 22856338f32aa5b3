/*
 * Shows a full-width share sheet with buttons for Weibo, WeChat chat, WeChat Moments and QQ, and
 * sends the current content to the matching ShareSDK platform. Callers first store a url, a name,
 * an image url and a WeChat share type through setShareContent. Each share method copies those
 * fields, plus fixed title and site strings, into that platform's ShareParams, attaches a listener
 * that logs the outcome, and calls share. onClick picks the method by button id and then dismisses
 * the popup, while the cancel button only dismisses. Both WeChat methods first probe for the
 * client by package name.
 */
package com.telteza.soundbox.ui.window;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.ToastSNS;

import java.util.HashMap;
import java.util.List;

public class ShareWindow extends PopupWindow implements View.OnClickListener {

    private View mMenuView;
    private Button btn_cancel;
    private Button btnShareWeibo;
    private Button btnShareWeixin;
    private Button btnSharePyq;
    private Button btnShareQQ;

    private String url;
    private String name;
    private String imgUrl;
    private int wechatType;

    private Context mContext;


    public ShareWindow(Activity context) {
        super(context);
        // -1 marks that no share type has been supplied yet; setShareContent replaces it.
        this.wechatType = -1;
        // Kept so the share methods can reach the package manager, start activities and show
        // toasts.
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.share_window, null);
        btnShareWeibo = (Button) mMenuView.findViewById(R.id.btn_share_weibo);
        btnShareWeixin = (Button) mMenuView.findViewById(R.id.btn_share_weixin);
        btnSharePyq = (Button) mMenuView.findViewById(R.id.btn_share_pyq);
        btnShareQQ = (Button) mMenuView.findViewById(R.id.btn_share_qq);
        btnShareWeibo.setOnClickListener(this);
        btnShareWeixin.setOnClickListener(this);
        btnSharePyq.setOnClickListener(this);
        btnShareQQ.setOnClickListener(this);


        btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
        // Cancel has its own listener rather than going through onClick, so it closes the sheet
        // without starting any share.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // Together with setFocusable above, a touch outside the popup dismisses it.
        this.setOutsideTouchable(true);

        this.setAnimationStyle(R.style.popupwindow_style);
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        this.setBackgroundDrawable(dw);
        // Returning true marks touches on the content view as handled; the share buttons still get
        // their clicks first, because child views receive touches before this listener.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return true;
            }
        });

    }

    /**
     * Null arguments become empty strings, so the ShareParams setters always get a string;
     * wechatType is stored as given and used only by the two WeChat methods. This must run before
     * a share button is tapped, or the three text fields are still null.
     */
    public void setShareContent(String url, String name, String imgUrl, int wechatType) {
        this.url = url == null ? "" : url;
        this.name = name == null ? "" : name;
        this.imgUrl = imgUrl == null ? "" : imgUrl;
        this.wechatType = wechatType;
    }

    /**
     * Sets the url as the title link and the name as the text. The share is sent only when
     * ShareSDK returns a QQ platform; otherwise only the step logs appear.
     */
    private void shareQQ() {
        QQ.ShareParams sp = new QQ.ShareParams();
        Log.i("123", "btn_share_qq1");
        sp.setTitle("寻声分享");
        Log.i("123", "btn_share_qq2");
        sp.setTitleUrl(url);
        Log.i("123", "btn_share_qq3");
        sp.setText(name);
        Log.i("123", "btn_share_qq4");
        sp.setImageUrl(imgUrl);
        Log.i("123", "btn_share_qq5");
        sp.setSite("寻声");
        Log.i("123", "btn_share_qq6");
        sp.setSiteUrl("www.company.example");
        Log.i("123", "btn_share_qq7");

        Platform qzone = ShareSDK.getPlatform(QQ.NAME);
        Log.i("123", "btn_share_qq8");
        if (qzone != null) {
            // Only errors are logged; completion and cancel are ignored.
            qzone.setPlatformActionListener(new PlatformActionListener() {

                @Override
                public void onError(Platform platform, int action, Throwable throwable) {
                    Log.i("123", String.valueOf(throwable.getMessage()));
                }

                @Override
                public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
                }

                @Override
                public void onCancel(Platform platform, int action) {
                }
            });

            qzone.share(sp);
            Log.i("123", "btn_share_qq9");
        }
    }

    /**
     * Unlike QQ, Weibo takes the link through setUrl, not setTitleUrl; the text, image and fixed
     * title and site strings are filled the same way.
     */
    private void shareWeibo() {
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setText(name);
        sp.setUrl(url);
        sp.setImageUrl(imgUrl);
        sp.setTitle("寻声分享");
        sp.setSite("寻声");
        sp.setSiteUrl("www.company.example");

        Platform qzone = ShareSDK.getPlatform(SinaWeibo.NAME);
        // Only errors are logged; completion and cancel are ignored.
        qzone.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action,
                                Throwable throwable) {
                Log.i("123", String.valueOf(throwable.getMessage()));
            }

            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> data) {

            }

            @Override
            public void onCancel(Platform platform, int action) {
            }
        });

        qzone.share(sp);

    }

    /**
     * The same url is passed both as the link and as the music url, and the share type comes from
     * wechatType as stored by setShareContent.
     */
    private void shareWechat() {
        // When the client is found, the check itself launches it. When it is not found, a toast is
        // shown and the share request below is still built and sent.
        if (!checkedHaveWeChat("com.tencent.mm")) {
            ToastSNS.show(mContext, "未找到微信客户端,请先下载微信客户端");
        }
        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.setShareType(wechatType);
        sp.setText(name);
        sp.setUrl(url);
        sp.setImageUrl(imgUrl);
        Log.i("123", "music url " + url);
        sp.setMusicUrl(url);
        sp.setTitle("寻声分享");
        sp.setSite("寻声");
        sp.setSiteUrl("http://api.company.example/");

        Platform qzone = ShareSDK.getPlatform(Wechat.NAME);
        // Errors are logged at error level; completion and cancel are logged at info level with
        // the platform's string form.
        qzone.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action,
                                Throwable throwable) {
                Log.e("123", String.valueOf(throwable.getMessage()));
            }

            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> data) {
                Log.i("123", "onComplete" + platform.toString());
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Log.i("123", "onComplete" + platform.toString());
            }
        });

        qzone.share(sp);
    }

    /**
     * Fills the same parameters as shareWechat but sends them through the Moments platform, so the
     * two differ only in where the content appears.
     */
    private void shareWechatMoments() {
        if (!checkedHaveWeChat("com.tencent.mm")) {
            ToastSNS.show(mContext, "未找到微信客户端,请先下载微信客户端");
        }
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.setShareType(wechatType);
        sp.setText(name);
        sp.setUrl(url);
        sp.setImageUrl(imgUrl);
        sp.setMusicUrl(url);
        sp.setTitle("寻声分享");
        sp.setSite("寻声");
        sp.setSiteUrl("http://api.company.example/");

        Platform qzone = ShareSDK.getPlatform(WechatMoments.NAME);
        qzone.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action,
                                Throwable throwable) {
                Log.e("123", String.valueOf(throwable.getMessage()));
            }

            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> data) {
                Log.i("123", "onComplete" + platform.toString());
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Log.i("123", "onComplete" + platform.toString());
            }
        });

        qzone.share(sp);
    }

    // Looks for a launcher activity of the given package; if found, launches it and returns true.
    private boolean checkedHaveWeChat(String packageName) {
        // result stays false unless a match is found, and the loop stops at the first launcher
        // activity whose package equals packageName.
        boolean result = false;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Lists every activity that handles MAIN with the LAUNCHER category, so a package without
        // a launcher entry counts as not installed here.
        List<ResolveInfo> lists = mContext.getPackageManager().queryIntentActivities(intent, 0);
        for (int i = 0; i < lists.size(); i++) {
            ResolveInfo info = lists.get(i);
            String pkg = info.activityInfo.packageName;
            if (packageName.equals(pkg)) {
                intent = mContext.getPackageManager().getLaunchIntentForPackage(info.activityInfo.packageName);
                mContext.startActivity(intent);
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        Log.i("123", "btn_share_qq");
        // Only the four share buttons are registered with this listener, so the default branch
        // starts nothing.
        switch (v.getId()) {
            case R.id.btn_share_weibo:
                shareWeibo();
                break;
            case R.id.btn_share_weixin:
                shareWechat();
                break;
            case R.id.btn_share_pyq:
                shareWechatMoments();
                break;
            case R.id.btn_share_qq:
                Log.i("123", "btn_share_qq22222");
                shareQQ();
                break;
            default:
                break;
        }

        // Runs after every click, so the sheet closes as soon as the share call returns, whatever
        // its outcome.
        dismiss();
    }

}
