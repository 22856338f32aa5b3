/*
 * Binds the views of the select-config-mode layout to SelectConfigMode's fields and routes their
 * clicks to its onViewClicked. ButterKnife.inject reaches inject when the fragment builds its
 * view, and ButterKnife.reset reaches reset when that view is destroyed. Each required view is
 * looked up by id in source, cast to its field's type and stored on the target. Clickable views
 * also get a debouncing listener that forwards the clicked view, so one handler can switch on its
 * id.
 */
package com.telteza.soundbox.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telteza.soundbox.ui.R;

public class SelectConfigMode$$ViewInjector<T extends SelectConfigMode> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, quoting this description, if the id is not in source, so every
    // listed id must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.ibtn_back, "field 'ibtnBack' and method 'onViewClicked'");
    target.ibtnBack = finder.castView(view, R.id.ibtn_back, "field 'ibtnBack'");
    // DebouncingOnClickListener drops taps that arrive before it re-enables itself, so a quick
    // double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    // The title gets a click listener too, but onViewClicked has no case for tv_title, so a title
    // tap changes nothing.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle' and method 'onViewClicked'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_smartlink, "field 'btnSmartlink' and method 'onViewClicked'");
    target.btnSmartlink = finder.castView(view, R.id.btn_smartlink, "field 'btnSmartlink'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_smartconfig, "field 'btnSmartconfig' and method 'onViewClicked'");
    target.btnSmartconfig = finder.castView(view, R.id.btn_smartconfig, "field 'btnSmartconfig'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_bleconfig, "field 'btnBleconfig' and method 'onViewClicked'");
    target.btnBleconfig = finder.castView(view, R.id.btn_bleconfig, "field 'btnBleconfig'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_soundconfig, "field 'btnSoundconfig' and method 'onViewClicked'");
    target.btnSoundconfig = finder.castView(view, R.id.btn_soundconfig, "field 'btnSoundconfig'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    // The tip text is only bound; no listener is attached to it.
    view = finder.findRequiredView(source, R.id.tv_tip_configmode, "field 'tvTipConfigmode'");
    target.tvTipConfigmode = finder.castView(view, R.id.tv_tip_configmode, "field 'tvTipConfigmode'");
    view = finder.findRequiredView(source, R.id.tv_direct_connection, "field 'tvDirectConnection' and method 'onViewClicked'");
    target.tvDirectConnection = finder.castView(view, R.id.tv_direct_connection, "field 'tvDirectConnection'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.view, "field 'view'");
    // The field is declared as a plain View, so no cast step is needed.
    target.view = view;
    view = finder.findRequiredView(source, R.id.linearlayout, "field 'linearlayout'");
    target.linearlayout = finder.castView(view, R.id.linearlayout, "field 'linearlayout'");
  }

  /**
   * Nulls every field that inject set; the target's fields are written directly, so they must not
   * be private.
   */
  @Override public void reset(T target) {
    target.ibtnBack = null;
    target.tvTitle = null;
    target.btnSmartlink = null;
    target.btnSmartconfig = null;
    target.btnBleconfig = null;
    target.btnSoundconfig = null;
    target.tvTipConfigmode = null;
    target.tvDirectConnection = null;
    target.view = null;
    target.linearlayout = null;
  }
}
