/*
 * Callbacks that report an authorization type's granted state and text messages to a screen.
 */
package com.telteza.soundbox.view;

import com.telteza.soundbox.model.AuthorizeType;

/**
 * 语音授权view
 */

public interface IVoiceAuthView {
    void updateAuthState(AuthorizeType authorizeType, boolean authorizeState);
    void onAuthorizeMsg(String msg);
}
