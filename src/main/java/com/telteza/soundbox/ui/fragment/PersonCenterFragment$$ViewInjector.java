/*
 * Binds the profile fragment's layout views to its fields and routes their clicks into the
 * fragment. inject finds each view by id in source, casts it into the matching field of target
 * and, for clickable ids, attaches a listener that forwards to onViewClicked. reset clears the
 * same fields when the view is torn down.
 */
package com.telteza.soundbox.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telteza.soundbox.ui.R;

/**
 * The type bound on T lets inject write the fragment's package-private view fields directly,
 * without reflection.
 */
public class PersonCenterFragment$$ViewInjector<T extends com.telteza.soundbox.ui.fragment.PersonCenterFragment> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails at once if an id is absent from the inflated layout. The quoted text
   * names the field and method that needed it, so the error points at the binding that broke.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_phone, "field 'rlPhone' and method 'onViewClicked'");
    target.rlPhone = finder.castView(view, R.id.rl_phone, "field 'rlPhone'");
    // The debouncing listener drops a click that arrives before the main thread has re-enabled
    // clicks after the previous one. This collapses a rapid double tap into one onViewClicked
    // call.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_email, "field 'rlEmail' and method 'onViewClicked'");
    target.rlEmail = finder.castView(view, R.id.rl_email, "field 'rlEmail'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    // Birthday and sex text views are only assigned, with no listener. Their rows, rl_birthday and
    // rl_sex, take the clicks instead.
    view = finder.findRequiredView(source, R.id.tv_birthday, "field 'tvBirthday'");
    target.tvBirthday = finder.castView(view, R.id.tv_birthday, "field 'tvBirthday'");
    view = finder.findRequiredView(source, R.id.rl_birthday, "field 'rlBirthday' and method 'onViewClicked'");
    target.rlBirthday = finder.castView(view, R.id.rl_birthday, "field 'rlBirthday'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_sex, "field 'tvSex'");
    target.tvSex = finder.castView(view, R.id.tv_sex, "field 'tvSex'");
    view = finder.findRequiredView(source, R.id.rl_sex, "field 'rlSex' and method 'onViewClicked'");
    target.rlSex = finder.castView(view, R.id.rl_sex, "field 'rlSex'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_introduction, "field 'rlIntroduction' and method 'onViewClicked'");
    target.rlIntroduction = finder.castView(view, R.id.rl_introduction, "field 'rlIntroduction'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_suggestion, "field 'rlSuggestion' and method 'onViewClicked'");
    target.rlSuggestion = finder.castView(view, R.id.rl_suggestion, "field 'rlSuggestion'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_about, "field 'rlAbout' and method 'onViewClicked'");
    target.rlAbout = finder.castView(view, R.id.rl_about, "field 'rlAbout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_exit, "field 'btnExit' and method 'onViewClicked'");
    target.btnExit = finder.castView(view, R.id.btn_exit, "field 'btnExit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    // The icon is bound to two methods, so its one listener calls both.
    view = finder.findRequiredView(source, R.id.iv_user_icon, "field 'ivUserIcon', method 'onViewClicked', and method 'onViewClicked'");
    target.ivUserIcon = finder.castView(view, R.id.iv_user_icon, "field 'ivUserIcon'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // The view-taking overload runs first and does the real work. The no-argument overload
          // follows on every icon tap.
          target.onViewClicked(p0);
          target.onViewClicked();
        }
      });
  }

  /**
   * Only the fields are nulled. The listeners stay attached to the views, which the fragment no
   * longer references after this.
   */
  @Override public void reset(T target) {
    target.rlPhone = null;
    target.rlEmail = null;
    target.tvBirthday = null;
    target.rlBirthday = null;
    target.tvSex = null;
    target.rlSex = null;
    target.rlIntroduction = null;
    target.rlSuggestion = null;
    target.rlAbout = null;
    target.btnExit = null;
    target.ivUserIcon = null;
  }
}
