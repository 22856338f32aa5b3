/*
 * Binds the help-article row of a PresonFragment layout into its rlMyHelpArticle field and sends
 * clicks on that row to onViewClicked. ButterKnife.inject runs inject, and ButterKnife.reset runs
 * reset.
 */
package com.telteza.soundbox.ui.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telteza.soundbox.ui.R;

public class PresonFragment$$ViewInjector<T extends PresonFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the layout has no view with this id, and the error quotes the
    // description string.
    view = finder.findRequiredView(source, R.id.rl_my_help_article, "field 'rlMyHelpArticle' and method 'onViewClicked'");
    target.rlMyHelpArticle = finder.castView(view, R.id.rl_my_help_article, "field 'rlMyHelpArticle'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked();
        }
      });
  }

  @Override public void reset(T target) {
    // Only the field is cleared here; the click listener stays on the old view.
    target.rlMyHelpArticle = null;
  }
}
