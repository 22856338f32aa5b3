// Stand-in for the Alibaba Baichuan (Taobao) login SDK (com.alibaba.baichuan, com.ali.auth.third): written from this app's calls.

package com.ali.auth.third.ui.context;

import android.content.Intent;

/**
 * Forwards activity results to a pending sign-in. AlibcLogin answers directly, never through an
 * activity result, so there is never one pending.
 */
public class CallbackContext {

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
