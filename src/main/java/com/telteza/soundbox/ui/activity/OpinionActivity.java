/*
 * Sends user feedback as a single GET request and reports the outcome. onCreate wires the back and
 * submit buttons. submit validates the message, sorts the optional contact into mail or phone,
 * URL-encodes each value and asks ApiUtils.feekback for the address, then hands that address to
 * OkHttpUtils with a callback. Both callback paths end in onSent, which returns to the UI thread,
 * clears mSending and the waiting dialog from BaseActivity, shows a toast and closes the screen on
 * success. Umeng page statistics start in onResume and stop in onPause.
 */
package com.telteza.soundbox.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.telteza.headend.manager.IHTUserMng;
import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.telteza.soundbox.utils.ToastSNS;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Feedback form: the message and an optional contact (mail or phone) go to the note service
 * (ApiUtils.feekback) under the user's name.
 */
public class OpinionActivity extends BaseActivity implements View.OnClickListener {

    private EditText etOpinion;
    private EditText etContact;
    /**
     * Set before a request goes out and cleared only in onSent, so further taps on submit send
     * nothing while a request is pending.
     */
    private boolean mSending = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_opinion);
        etOpinion = (EditText) findViewById(R.id.et_opinion);
        etContact = (EditText) findViewById(R.id.et_contact);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.btn_submit) {
            submit();
        }
    }

    private void submit() {
        String message = etOpinion.getText().toString().trim();
        if (TextUtils.isEmpty(message)) {
            ToastSNS.show(this, R.string.input_is_empty);
            return;
        }
        // Checked after the empty test, so an empty message still gets its toast even while a
        // request is pending.
        if (mSending) {
            return;
        }
        // A contact with '@' is a mail address, anything else a phone number. Without a mail
        // address the account is sent as the mail.
        String contact = etContact.getText().toString().trim();
        String email = null;
        String phone = null;
        if (contact.contains("@")) {
            email = contact;
        } else if (!contact.isEmpty()) {
            phone = contact;
        }
        // feekback puts the values into the query as they are, so they are encoded here.
        String url = ApiUtils.feekback(encode(IHTUserMng.getInstance().getUserName()), encode(message),
                encode(email), encode(phone));
        // The flag and the dialog are set before the request starts, so a failure reported at once
        // still finds them in place to clear.
        mSending = true;
        showWaitingDialog();
        OkHttpUtils.doGETRequest(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onSent(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                boolean ok = response.isSuccessful();
                // The body is closed before switching threads. Only the success flag of the HTTP
                // status is carried on, so any 2xx code counts as sent.
                response.close();
                onSent(ok);
            }
        });
    }

    /**
     * Null stays null, so an absent mail or phone goes to feekback as null. UTF-8 always exists on
     * the JVM, so the raw fallback is not expected to run. For example, "a b@x" becomes "a+b%40x".
     */
    private static String encode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private void onSent(final boolean ok) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag is reset before the finishing check, so it is cleared even when the
                // screen is already closing. The dialog and toast are skipped in that case.
                mSending = false;
                if (isFinishing()) {
                    return;
                }
                hideWaitingDialog();
                ToastSNS.show(OpinionActivity.this, ok ? R.string.opinion_send_success : R.string.opinion_send_failed);
                if (ok) {
                    finish();
                }
            }
        });
    }
}
