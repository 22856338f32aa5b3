/*
 * Wraps a centred, fixed-width dialog that asks for a song name, shows a live character count and
 * reports Cancel or Confirm through a listener. The constructor only keeps the context and
 * display. builder() inflates the layout, creates the Dialog and wires the views, so it must run
 * before show, dismiss or setTitle, which all use what it creates. Either button tells the
 * listener first and then dismisses the dialog.
 */
package com.telteza.soundbox.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telteza.soundbox.ui.R;

public class CreateSongMenuDialog {

    private Context mContext;
    private Dialog mDialog;
    private Display mDisplay;
    private OnMyClickListener onMyClickListener;
    EditText etSongName;
    Button btnConfirm;
    Button btnCancle;
    TextView tips,tvWordCount;

    /**
     * The listener is stored here and used without a null check in both button handlers.
     */
    public CreateSongMenuDialog(Context context, OnMyClickListener onMyClickListener) {
        this.mContext = context;
        this.onMyClickListener = onMyClickListener;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mDisplay = windowManager.getDefaultDisplay();
    }

    public CreateSongMenuDialog builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_new_song_menu, null);

        view.setMinimumWidth(mDisplay.getWidth());

        mDialog = new Dialog(mContext, R.style.draw_dialog);
        mDialog.setContentView(view);

        Window mDialogWindow = mDialog.getWindow();
        mDialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = mDialogWindow.getAttributes();
        // The width is a fixed 850 pixels, not scaled by density, while the content view's minimum
        // width is the full display width.
        lp.width = 850;

        lp.x = 0;
        lp.y = 0;
        mDialogWindow.setAttributes(lp);

        tips = (TextView) view.findViewById(R.id.tips);
        etSongName = (EditText) view.findViewById(R.id.et_song_name);
        etSongName.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the length over 30, so 12 typed characters show 12/30.
                // tvWordCount is assigned just below, before any typing can fire this.
                tvWordCount.setText(s.length()+"/30");
            }

            @Override public void afterTextChanged(Editable s) {
            }
        });
        tvWordCount = (TextView) view.findViewById(R.id.tv_word_count);
        btnCancle = (Button) view.findViewById(R.id.btn_cancle);
        btnConfirm = (Button) view.findViewById(R.id.btn_confirm);

        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMyClickListener.cancle();
                mDialog.dismiss();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the text exactly as typed, including when it is empty or untrimmed.
                onMyClickListener.confirm(etSongName.getText().toString());
                mDialog.dismiss();
            }
        });

        return this;
    }

    public float dp2px(float dp) {
        final float scale =
            mContext.getResources().getDisplayMetrics().density;
        // Adds 0.5 for rounding but returns a float without truncating, so 10 dp at density 2.0
        // gives 20.5.
        return dp * scale + 0.5f;
    }

    @Deprecated
    public CreateSongMenuDialog setTitle(String title) {
        tips.setText(title);
        return this;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public interface OnMyClickListener {
        void cancle();

        void confirm(String name);
    }
}
