/*
 * Enter, leave and back callbacks, plus back-press handling that reports a boolean.
 */
package com.telteza.soundbox.ui.fragment;

public interface ICubeFragment {
    public void onEnter(Object param);

    public void onLeave();

    public void onBack();

    public boolean processBackPressed();

    public void onBackWithData();

}
