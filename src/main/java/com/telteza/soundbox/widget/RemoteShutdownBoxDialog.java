/*
 * Builds a translucent, untitled dialog from the shutdown-box layout in its constructor and lets
 * callers show or dismiss it. The cancel text and the switch are only looked up.
 */
package com.telteza.soundbox.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.telteza.soundbox.ui.R;

@Deprecated
public class RemoteShutdownBoxDialog {

    private Dialog mDialog = null;
    private TextView mTvCancle = null;
    private SwitchButton mSwichbutton;

    public RemoteShutdownBoxDialog(Context context) {
        mDialog = new Dialog(context,R.style.dialog_translucent);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_shutdown_box);
        mTvCancle = (TextView)mDialog.findViewById(R.id.tv_cancle);
        mSwichbutton = (SwitchButton)mDialog.findViewById(R.id.switchbutton);
        // The window animations come from a style resource and apply when the dialog is shown or
        // dismissed.
        mDialog.getWindow().setWindowAnimations(R.style.dialog_fullscreen);
    }

    public void show(){
        mDialog.show();
    }

    public void dismiss(){
        mDialog.dismiss();
    }
}
