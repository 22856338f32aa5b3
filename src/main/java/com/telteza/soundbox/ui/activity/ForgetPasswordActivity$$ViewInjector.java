/*
 * Binds the views of ForgetPasswordActivity's layout to its package-private fields and routes
 * eight of them to its onViewClicked handler. ButterKnife uses it when the activity calls
 * ButterKnife.inject(this). inject looks up each id in source, casts the result to the field's
 * widget type and stores it in target. For clickable views it attaches a debouncing click listener
 * right after the cast. reset clears the same nineteen fields again. The lookups need the layout
 * to exist already, so inject must run after setContentView.
 */
package com.telteza.soundbox.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telteza.soundbox.ui.R;

/**
 * The bound on T lets the code reach the injected fields and onViewClicked on target without
 * casts.
 */
public class ForgetPasswordActivity$$ViewInjector<T extends ForgetPasswordActivity>
        implements ButterKnife.Injector<T>{

    /**
     * The lookups run strictly in order, and the first missing id makes findRequiredView fail with
     * the quoted description, so later fields stay unset. The description names the method as well
     * as the field whenever that view also gets a click listener.
     */
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, so each listener is set on the view just found,
        // before the next lookup overwrites the variable.
        View view;
        view = (View) finder.findRequiredView(source, R.id.ibtn_back, "field 'ibtnBack' and method 'onViewClicked'");
        target.ibtnBack = (ImageButton) finder.castView(view, R.id.ibtn_back, "field 'ibtnBack'");
        // Clicks on the back button pass through ButterKnife's debouncing wrapper to
        // onViewClicked, which finishes the activity for this id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // target is final so the anonymous listener can capture it, and p0 is the clicked
                // view, whose id onViewClicked switches on.
                target.onViewClicked(p0);
            }
        });
        // The title only needs a field; it gets no listener.
        view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = (View) finder.findRequiredView(source, R.id.iv_icon, "field 'ivIcon' and method 'onViewClicked'");
        target.ivIcon = (ImageView) finder.castView(view, R.id.iv_icon, "field 'ivIcon'");
        // iv_icon is in onViewClicked's @OnClick list but has no case in its switch, so this click
        // reaches the handler and does nothing.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_clearusername, "field 'ivClearusername' and method 'onViewClicked'");
        target.ivClearusername = (ImageView) finder.castView(view, R.id.iv_clearusername, "field 'ivClearusername'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_clearpwd, "field 'ivClearpwd' and method 'onViewClicked'");
        target.ivClearpwd = (ImageView) finder.castView(view, R.id.iv_clearpwd, "field 'ivClearpwd'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The six row containers are bound without listeners, because onCreate only switches their
        // visibility by mode.
        view = (View) finder.findRequiredView(source, R.id.rl_username_item, "field 'rlUsernameItem'");
        target.rlUsernameItem = (RelativeLayout) finder.castView(view, R.id.rl_username_item, "field 'rlUsernameItem'");
        view = (View) finder.findRequiredView(source, R.id.rl_email_item, "field 'rlEmailItem'");
        target.rlEmailItem = (RelativeLayout) finder.castView(view, R.id.rl_email_item, "field 'rlEmailItem'");
        view = (View) finder.findRequiredView(source, R.id.rl_phone_item, "field 'rlPhoneItem'");
        target.rlPhoneItem = (RelativeLayout) finder.castView(view, R.id.rl_phone_item, "field 'rlPhoneItem'");
        view = (View) finder.findRequiredView(source, R.id.rl_code_item, "field 'rlCodeItem'");
        target.rlCodeItem = (RelativeLayout) finder.castView(view, R.id.rl_code_item, "field 'rlCodeItem'");
        view = (View) finder.findRequiredView(source, R.id.rl_pwd_item, "field 'rlPwdItem'");
        target.rlPwdItem = (RelativeLayout) finder.castView(view, R.id.rl_pwd_item, "field 'rlPwdItem'");
        view = (View) finder.findRequiredView(source, R.id.rl_pwd_repeat_item, "field 'rlPwdRepeatItem'");
        target.rlPwdRepeatItem = (RelativeLayout) finder.castView(view, R.id.rl_pwd_repeat_item, "field 'rlPwdRepeatItem'");
        // The edit fields take no listeners; the reset methods and the 200 ms polling loop read
        // their text.
        view = (View) finder.findRequiredView(source, R.id.et_phone_number, "field 'etPhoneNumber'");
        target.etPhoneNumber = (EditText) finder.castView(view, R.id.et_phone_number, "field 'etPhoneNumber'");
        view = (View) finder.findRequiredView(source, R.id.iv_clear_phone_number, "field 'ivClearPhoneNumber' and method 'onViewClicked'");
        target.ivClearPhoneNumber = (ImageView) finder.castView(view, R.id.iv_clear_phone_number, "field 'ivClearPhoneNumber'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.et_code, "field 'etCode'");
        target.etCode = (EditText) finder.castView(view, R.id.et_code, "field 'etCode'");
        view = (View) finder.findRequiredView(source, R.id.tv_get_phone_code, "field 'tvGetPhoneCode' and method 'onViewClicked'");
        target.tvGetPhoneCode = (TextView) finder.castView(view, R.id.tv_get_phone_code, "field 'tvGetPhoneCode'");
        // This listener sends taps on the code button to onViewClicked, which disables the button
        // and requests a code.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.et_pwd, "field 'etPwd'");
        target.etPwd = (EditText) finder.castView(view, R.id.et_pwd, "field 'etPwd'");
        view = (View) finder.findRequiredView(source, R.id.iv_eye, "field 'ivEye' and method 'onViewClicked'");
        target.ivEye = (ImageView) finder.castView(view, R.id.iv_eye, "field 'ivEye'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.et_pwd_repeat, "field 'etPwdRepeat'");
        target.etPwdRepeat = (EditText) finder.castView(view, R.id.et_pwd_repeat, "field 'etPwdRepeat'");
        view = (View) finder.findRequiredView(source, R.id.iv_eye_repeat, "field 'ivEyeRepeat' and method 'onViewClicked'");
        target.ivEyeRepeat = (ImageView) finder.castView(view, R.id.iv_eye_repeat, "field 'ivEyeRepeat'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Sets every field that inject bound back to null, so the activity holds no view references
     * afterwards. The click listeners stay on the views and still refer to target.
     */
    @Override
    public void reset(T target) {
        target.ibtnBack = null;
        target.tvTitle = null;
        target.ivIcon = null;
        target.ivClearusername = null;
        target.ivClearpwd = null;
        target.rlUsernameItem = null;
        target.rlEmailItem = null;
        target.rlPhoneItem = null;
        target.rlCodeItem = null;
        target.rlPwdItem = null;
        target.rlPwdRepeatItem = null;
        target.etPhoneNumber = null;
        target.ivClearPhoneNumber = null;
        target.etCode = null;
        target.tvGetPhoneCode = null;
        target.etPwd = null;
        target.ivEye = null;
        target.etPwdRepeat = null;
        target.ivEyeRepeat = null;
    }
}
