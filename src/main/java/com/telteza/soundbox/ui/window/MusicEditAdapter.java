/*
 * Base for the content of a MusicEditWindow: setAdapter there calls onCreateView once and uses the
 * returned view as the window's content, while subclasses keep the context, the window and the
 * menu view.
 */
package com.telteza.soundbox.ui.window;

import android.content.Context;
import android.view.View;

public abstract class MusicEditAdapter {
    MusicEditWindow window;
    Context mContext;
    View mMenuView;

    public MusicEditAdapter(Context context, MusicEditWindow window) {
        this.mContext = context;
        this.window = window;

    }

    public abstract View onCreateView();

    public abstract void setFavorEnable(boolean isFavor);

    public abstract void initView();
}
