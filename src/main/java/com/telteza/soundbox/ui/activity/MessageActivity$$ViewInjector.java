/*
 * Binds the view fields of a MessageActivity to views looked up by id in a given source, and
 * clears them again. inject finds each required view through the Finder, casts it to the field's
 * type and stores it on the target. For five of the views it also attaches a click listener that
 * forwards to the target's onViewClicked. reset nulls the same fields, so the fields are only
 * usable between an inject and the next reset.
 */
package com.telteza.soundbox.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.airbnb.lottie.LottieAnimationView;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.widget.PasteEditText;

/**
 * T is bounded by MessageActivity so inject can write the activity's package-private view fields
 * directly, without reflection.
 */
public class MessageActivity$$ViewInjector<T extends com.telteza.soundbox.ui.activity.MessageActivity>
        implements ButterKnife.Injector<T> {
    /**
     * Each lookup passes a text naming the field, and the click method where one is bound, so the
     * Finder can say which binding a missing or mistyped view belongs to.
     */
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view = (View) finder.findRequiredView(source, R.id.edittext_layout, "field 'edittextLayout'");
        target.edittextLayout = (RelativeLayout) finder.castView(view, R.id.edittext_layout, "field 'edittextLayout'");
        // Each bound view follows the same two steps: a required lookup, then a cast checked
        // against the field's declared type, so a layout whose view has the wrong class is caught
        // here rather than at first use.
        view = (View) finder.findRequiredView(source, R.id.btn_set_mode_voice, "field 'btnSetModeVoice' and method 'onViewClicked'");
        target.btnSetModeVoice = (Button) finder.castView(view, R.id.btn_set_mode_voice, "field 'btnSetModeVoice'");
        // The debouncing wrapper filters rapid repeat clicks before they reach the activity, which
        // then decides by view id what a click does.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_set_mode_keyboard, "field 'btnSetModeKeyboard' and method 'onViewClicked'");
        target.btnSetModeKeyboard = (Button) finder.castView(view, R.id.btn_set_mode_keyboard, "field 'btnSetModeKeyboard'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // No listener is set here; the activity attaches its own touch handler to this view for
        // press-to-speak.
        view = (View) finder.findRequiredView(source, R.id.btn_press_to_speak, "field 'btnPressToSpeak'");
        target.btnPressToSpeak = (LinearLayout) finder.castView(view, R.id.btn_press_to_speak, "field 'btnPressToSpeak'");
        view = (View) finder.findRequiredView(source, R.id.et_sendmessage, "field 'etSendmessage' and method 'onViewClicked'");
        target.etSendmessage = (PasteEditText) finder.castView(view, R.id.et_sendmessage, "field 'etSendmessage'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_emoticons_normal, "field 'ivEmoticonsNormal' and method 'onViewClicked'");
        target.ivEmoticonsNormal = (ImageView) finder.castView(view, R.id.iv_emoticons_normal, "field 'ivEmoticonsNormal'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_send, "field 'btnSend' and method 'onViewClicked'");
        target.btnSend = (Button) finder.castView(view, R.id.btn_send, "field 'btnSend'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The last three views are only assigned and get no listeners.
        view = (View) finder.findRequiredView(source, R.id.pb_load_more, "field 'pbLoadMore'");
        target.pbLoadMore = (ProgressBar) finder.castView(view, R.id.pb_load_more, "field 'pbLoadMore'");
        view = (View) finder.findRequiredView(source, R.id.view_talk, "field 'viewTalk'");
        target.viewTalk = (LottieAnimationView) finder.castView(view, R.id.view_talk, "field 'viewTalk'");
        view = (View) finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerview'");
        target.recyclerview = (RecyclerView) finder.castView(view, R.id.recyclerview, "field 'recyclerview'");
    }

    /**
     * Nulls every field that inject assigned, in the same order, so the target no longer holds
     * those views.
     */
    public void reset(T target) {
        target.edittextLayout = null;
        target.btnSetModeVoice = null;
        target.btnSetModeKeyboard = null;
        target.btnPressToSpeak = null;
        target.etSendmessage = null;
        target.ivEmoticonsNormal = null;
        target.btnSend = null;
        target.pbLoadMore = null;
        target.viewTalk = null;
        target.recyclerview = null;
    }
}
