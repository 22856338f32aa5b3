/*
 * Binds the register screen's views to fields on a RegisterActivity and routes their clicks to one
 * handler. inject looks up each view by id through the ButterKnife Finder, casts it into the
 * matching field on target, and for ten of the views attaches a DebouncingOnClickListener that
 * forwards to target.onViewClicked. The four EditTexts (etPhoneNumber, etCode, etPassword,
 * etPasswordRepeat) are only assigned and get no listener. reset nulls all fourteen fields that
 * inject set, so it is meant to follow a matching inject on the same target.
 */
package com.telteza.soundbox.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telteza.soundbox.ui.R;

/**
 * Works for RegisterActivity or any subclass, since it only touches fields and the onViewClicked
 * method declared there; those members must not be private so this class can reach them.
 */
public class RegisterActivity$$ViewInjector<T extends RegisterActivity> implements ButterKnife.Injector<T> {
    /**
     * source is the object whose view tree is searched, the activity itself when used as
     * ButterKnife.inject(this); every lookup is required, so a layout missing any of these ids
     * fails here.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string is used only to build the error message when the id is not found
        // in the layout, naming both the field and the method that needed it.
        view = finder.findRequiredView(source, R.id.iv_clearusername, "field 'ivClearusername' and method 'onViewClicked'");
        target.ivClearusername = finder.castView(view, R.id.iv_clearusername, "field 'ivClearusername'");
        // The debouncing listener drops repeat clicks that arrive before it re-enables itself, so
        // a fast double tap reaches onViewClicked once.
        view.setOnClickListener(
            new DebouncingOnClickListener() {
              @Override public void doClick(View p0) {
                // Every listener forwards the clicked view itself, and onViewClicked tells the
                // sources apart by view.getId().
                target.onViewClicked(p0);
              }
            });
        view = finder.findRequiredView(source, R.id.iv_clearpwd, "field 'ivClearpwd' and method 'onViewClicked'");
        target.ivClearpwd = finder.castView(view, R.id.iv_clearpwd, "field 'ivClearpwd'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
              @Override public void doClick(View p0) {
                target.onViewClicked(p0);
              }
            });
        view = finder.findRequiredView(source, R.id.iv_clearconfirmpwd, "field 'ivClearconfirmpwd' and method 'onViewClicked'");
        target.ivClearconfirmpwd = finder.castView(view, R.id.iv_clearconfirmpwd, "field 'ivClearconfirmpwd'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
              @Override public void doClick(View p0) {
                target.onViewClicked(p0);
              }
            });
        view = finder.findRequiredView(source, R.id.iv_clearconemail, "field 'ivClearconemail' and method 'onViewClicked'");
        target.ivClearconemail = finder.castView(view, R.id.iv_clearconemail, "field 'ivClearconemail'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
              @Override public void doClick(View p0) {
                target.onViewClicked(p0);
              }
            });
        view = finder.findRequiredView(source, R.id.iv_clearphone, "field 'ivClearphone' and method 'onViewClicked'");
        target.ivClearphone = finder.castView(view, R.id.iv_clearphone, "field 'ivClearphone'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
              @Override public void doClick(View p0) {
                target.onViewClicked(p0);
              }
            });
        view = finder.findRequiredView(source, R.id.iv_icon, "field 'ivIcon' and method 'onViewClicked'");
        target.ivIcon = finder.castView(view, R.id.iv_icon, "field 'ivIcon'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
              @Override public void doClick(View p0) {
                target.onViewClicked(p0);
              }
            });
        // Text fields are bound without a click listener; the activity reads their text directly
        // and polls their length.
        view = finder.findRequiredView(source, R.id.et_phone_number, "field 'etPhoneNumber'");
        target.etPhoneNumber = finder.castView(view, R.id.et_phone_number, "field 'etPhoneNumber'");
        view = finder.findRequiredView(source, R.id.iv_clear_phone_number, "field 'ivClearPhoneNumber' and method 'onViewClicked'");
        target.ivClearPhoneNumber = finder.castView(view, R.id.iv_clear_phone_number, "field 'ivClearPhoneNumber'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
              @Override public void doClick(View p0) {
                target.onViewClicked(p0);
              }
            });
        view = finder.findRequiredView(source, R.id.et_code, "field 'etCode'");
        target.etCode = finder.castView(view, R.id.et_code, "field 'etCode'");
        // tvGetPhoneCode gets a listener even though it is a TextView, because the activity uses
        // it as the verification-code request button and enables or disables it during the
        // countdown.
        view = finder.findRequiredView(source, R.id.tv_get_phone_code, "field 'tvGetPhoneCode' and method 'onViewClicked'");
        target.tvGetPhoneCode = finder.castView(view, R.id.tv_get_phone_code, "field 'tvGetPhoneCode'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
              @Override public void doClick(View p0) {
                target.onViewClicked(p0);
              }
            });
        view = finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
        target.etPassword = finder.castView(view, R.id.et_password, "field 'etPassword'");
        view = finder.findRequiredView(source, R.id.iv_eye, "field 'ivEye' and method 'onViewClicked'");
        target.ivEye = finder.castView(view, R.id.iv_eye, "field 'ivEye'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
              @Override public void doClick(View p0) {
                target.onViewClicked(p0);
              }
            });
        view = finder.findRequiredView(source, R.id.et_password_repeat, "field 'etPasswordRepeat'");
        target.etPasswordRepeat = finder.castView(view, R.id.et_password_repeat, "field 'etPasswordRepeat'");
        view = finder.findRequiredView(source, R.id.iv_eye_repeat, "field 'ivEyeRepeat' and method 'onViewClicked'");
        target.ivEyeRepeat = finder.castView(view, R.id.iv_eye_repeat, "field 'ivEyeRepeat'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
              @Override public void doClick(View p0) {
                target.onViewClicked(p0);
              }
            });
      }

  /**
   * Clearing the references drops the activity's hold on the views; the listeners set in inject
   * stay attached to the views themselves.
   */
  @Override public void reset(T target) {
    target.ivClearusername = null;
    target.ivClearpwd = null;
    target.ivClearconfirmpwd = null;
    target.ivClearconemail = null;
    target.ivClearphone = null;
    target.ivIcon = null;
    target.etPhoneNumber = null;
    target.ivClearPhoneNumber = null;
    target.etCode = null;
    target.tvGetPhoneCode = null;
    target.etPassword = null;
    target.ivEye = null;
    target.etPasswordRepeat = null;
    target.ivEyeRepeat = null;
  }
}
