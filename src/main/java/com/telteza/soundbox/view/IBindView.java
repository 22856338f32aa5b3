package com.telteza.soundbox.view;

import com.telteza.soundbox.model.BindState;

/**
 * 绑定界面接口
 */

public interface IBindView {
    /** 跳转界面 */
    void goPage(BindState bindState);

    /** 隐藏软键盘 */
    void hideSofetInput();
}
