/*
 * Base class for one step of the bind flow. It holds the Context, the inflated root View, the
 * shared IBindModel and the IBindView that switches pages. The constructor calls onCreateView
 * before any subclass constructor body runs, so subclasses inflate there and look up their views
 * later in initView.
 */
package com.telteza.soundbox.view;

import android.content.Context;
import android.view.View;

import com.telteza.soundbox.model.BindState;
import com.telteza.soundbox.model.IBindModel;

/**
 * 绑定状态View
 */
public abstract class IBindStateView {
    Context mContext;
    View rootView;
    IBindModel mBindModel;
    IBindView mBindView;

    /**
     * Inside onCreateView, mBindView and mBindModel are still null, because they are assigned only
     * after this(context) returns.
     */
    public IBindStateView(Context context, IBindView bindView,IBindModel bindModel) {
        this(context);
        mBindView=bindView;
        mBindModel = bindModel;
    }

    public IBindStateView(Context context) {
        this.mContext = context;
        rootView = onCreateView(context);
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Lets the model or page switcher be replaced after construction, for example when a step is
     * reused.
     */
    public void setBindModel(IBindModel model) {
        mBindModel = model;
    }

    public void setBindView(IBindView bindView) {
        mBindView = bindView;
    }

    public abstract void initView();
    public abstract BindState getBindState();
    public abstract void  onDestory();

    public abstract View onCreateView(Context context);

    //切换为当前
    public abstract void onEnter();
}
