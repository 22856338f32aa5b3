/*
 * Binds LoginActivity's layout views to its fields and sends their clicks to its handlers.
 * ButterKnife.inject(this) in LoginActivity.onCreate finds this class by its name and calls
 * inject. inject looks up each view by id, casts it to the field's type and stores it in the
 * target. Ten of the views also get a click listener that forwards to onViewClicked. reset later
 * clears the same eighteen fields that inject set.
 */
package com.telteza.soundbox.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telteza.soundbox.ui.R;

/**
 * T is bounded by LoginActivity so the same binder serves subclasses; it writes the
 * package-private fields directly, which works because it sits in the activity's package.
 */
public class LoginActivity$$ViewInjector<T extends LoginActivity> implements ButterKnife.Injector<T> {
  /**
   * source is the object the finder searches for ids, which is the activity itself when called
   * through ButterKnife.inject(this).
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, quoting the description string, when the id is absent from the
    // inflated layout, so a layout lacking any of these ids makes onCreate fail here.
    view = finder.findRequiredView(source, R.id.iv_icon, "field 'ivIcon' and method 'onViewClicked'");
    // castView throws with the field description if the found view is not of the field's declared
    // type, for example a TextView placed where ImageView is expected.
    target.ivIcon = finder.castView(view, R.id.iv_icon, "field 'ivIcon'");
    // ButterKnife's DebouncingOnClickListener shares one enabled flag across all instances, so
    // after a click, further clicks on any bound view are ignored until the main thread runs the
    // posted re-enable.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_account, "field 'etAccount'");
    target.etAccount = finder.castView(view, R.id.et_account, "field 'etAccount'");
    view = finder.findRequiredView(source, R.id.iv_clearusername, "field 'ivClearusername' and method 'onViewClicked'");
    target.ivClearusername = finder.castView(view, R.id.iv_clearusername, "field 'ivClearusername'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_pwd, "field 'etPwd'");
    target.etPwd = finder.castView(view, R.id.et_pwd, "field 'etPwd'");
    view = finder.findRequiredView(source, R.id.iv_eye, "field 'ivEye' and method 'onViewClicked'");
    target.ivEye = finder.castView(view, R.id.iv_eye, "field 'ivEye'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_edit, "field 'llEdit'");
    target.llEdit = finder.castView(view, R.id.ll_edit, "field 'llEdit'");
    view = finder.findRequiredView(source, R.id.btn_register, "field 'btnRegister' and method 'onViewClicked'");
    target.btnRegister = finder.castView(view, R.id.btn_register, "field 'btnRegister'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_forget, "field 'btnForget' and method 'onViewClicked'");
    target.btnForget = finder.castView(view, R.id.btn_forget, "field 'btnForget'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_register, "field 'rlRegister'");
    target.rlRegister = finder.castView(view, R.id.rl_register, "field 'rlRegister'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onViewClicked'");
    target.btnLogin = finder.castView(view, R.id.btn_login, "field 'btnLogin'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_third_login, "field 'tvThirdLogin'");
    target.tvThirdLogin = finder.castView(view, R.id.tv_third_login, "field 'tvThirdLogin'");
    view = finder.findRequiredView(source, R.id.rl_tip, "field 'rlTip'");
    target.rlTip = finder.castView(view, R.id.rl_tip, "field 'rlTip'");
    view = finder.findRequiredView(source, R.id.ibtn_facbook, "field 'ibtnFacbook' and method 'onViewClicked'");
    target.ibtnFacbook = finder.castView(view, R.id.ibtn_facbook, "field 'ibtnFacbook'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_wechat, "field 'ivWechat' and method 'onViewClicked'");
    target.ivWechat = finder.castView(view, R.id.iv_wechat, "field 'ivWechat'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    // Two handlers are bound to iv_taobao, so each click runs the no-argument onViewClicked first
    // and then the View overload, which starts the Taobao login.
    view = finder.findRequiredView(source, R.id.iv_taobao, "field 'ivTaobao', method 'onViewClicked', and method 'onViewClicked'");
    target.ivTaobao = finder.castView(view, R.id.iv_taobao, "field 'ivTaobao'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClicked();
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_qq, "field 'ivQq' and method 'onViewClicked'");
    target.ivQq = finder.castView(view, R.id.iv_qq, "field 'ivQq'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_ch_login, "field 'rlChLogin'");
    target.rlChLogin = finder.castView(view, R.id.rl_ch_login, "field 'rlChLogin'");
    view = finder.findRequiredView(source, R.id.tv_tip, "field 'tvTip'");
    target.tvTip = finder.castView(view, R.id.tv_tip, "field 'tvTip'");
  }

  /**
   * Only the field references are cleared; the click listeners set in inject stay attached to the
   * views.
   */
  @Override public void reset(T target) {
    target.ivIcon = null;
    target.etAccount = null;
    target.ivClearusername = null;
    target.etPwd = null;
    target.ivEye = null;
    target.llEdit = null;
    target.btnRegister = null;
    target.btnForget = null;
    target.rlRegister = null;
    target.btnLogin = null;
    target.tvThirdLogin = null;
    target.rlTip = null;
    target.ibtnFacbook = null;
    target.ivWechat = null;
    target.ivTaobao = null;
    target.ivQq = null;
    target.rlChLogin = null;
    target.tvTip = null;
  }
}
