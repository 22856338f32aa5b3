/*
 * Takes over the paste menu action. It reads every item of the primary clip as text and puts their
 * concatenation in place of the current selection; other menu actions go to EditText.
 */
package com.telteza.soundbox.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText whose paste inserts the clipboard as plain text, so styled text copied elsewhere does
 * not bring its spans into the message box.
 */
public class PasteEditText extends EditText {

    public PasteEditText(Context context) {
        super(context);
    }

    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = cm != null ? cm.getPrimaryClip() : null;
            // With nothing to paste it returns false, reporting the action as not handled.
            if (clip == null || clip.getItemCount() == 0) {
                return false;
            }
            StringBuilder sb = new StringBuilder();
            // Items are joined with no separator; coerceToText also turns URI or intent items into
            // text.
            for (int i = 0; i < clip.getItemCount(); i++) {
                CharSequence text = clip.getItemAt(i).coerceToText(getContext());
                if (text != null) {
                    sb.append(text.toString());
                }
            }
            Editable editable = getText();
            // The selection ends are reversed when text is selected backwards and are -1 with no
            // cursor; min/max and the clamp give a valid range.
            int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
            int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
            editable.replace(start, end, sb.toString());
            return true;
        }
        return super.onTextContextMenuItem(id);
    }
}
