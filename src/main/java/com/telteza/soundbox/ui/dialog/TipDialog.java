/*
 * A dialog with a title, a content text and confirm and cancel buttons, which passes button clicks
 * to an optional listener and tracks whether it is showing. Only the (Context, int) constructor
 * inflates the layout and binds the four text views, so the setters and setCancleEnable need a
 * dialog built that way. The isShow flag changes only through show(), cancle() and setShow().
 */
package com.telteza.soundbox.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telteza.soundbox.ui.R;

public class TipDialog extends Dialog implements View.OnClickListener{
	private String Title,cancle,confirm,content;
	private TextView tvTitle,tvContent,tvCancle,tvConfirm;
	/**
	 * Set to true by show() and to false by cancle(). A cancel by the back key or a call to
	 * dismiss() goes through Dialog's own methods, so it leaves the flag true.
	 */
	private boolean isShow = false;
	private Context mContext;
	/**
	 * Stays null until setTipDialogListener is called, and button clicks do nothing while it is
	 * null.
	 */
	TipDialogOnclickListener listener;

	public TipDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	public TipDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
		// Inflates with a null parent, so the dialog_tip root's layout params are not applied
		// until setContentView attaches it.
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_tip, null);
		initView(view);
	}

	protected TipDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/***
	 * 初始化View
	 * 
	 */
	private void initView(View view) {
		setContentView(view);
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvContent = (TextView) view.findViewById(R.id.tvContent);
		tvCancle = (TextView) view.findViewById(R.id.tvcancle);
		tvConfirm = (TextView) view.findViewById(R.id.tvconfirm);
		tvConfirm.setOnClickListener(this);
		tvCancle.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		// A click never dismisses the dialog itself, so the listener must call cancle() or
		// dismiss() when it wants the dialog closed.
		switch (v.getId()) {
			case R.id.tvconfirm:
				if (null != listener) {
					listener.TipDialogConfirmOnclick();
				}
				break;
			case R.id.tvcancle:
				if (null != listener) {
					listener.TipDialogCancleOnclick();
				}
				break;
			default:
				break;
		}
	}

	public interface TipDialogOnclickListener{
		void TipDialogConfirmOnclick();
		void TipDialogCancleOnclick();
	}

	public String getTitle() {
		return Title;
	}

	/**
	 * For a String argument this overload is chosen over Dialog.setTitle(CharSequence), so it
	 * fills the layout's title view and not the window title.
	 */
	public void setTitle(String title) {
		Title = title;
	   tvTitle.setText(title);
	}

	public String getCancle() {
		return cancle;
	}

	public void setCancle(String cancle) {
		this.cancle = cancle;
		tvCancle.setText(cancle);
	}

	public String getConfirm() {
		return confirm;
	}

	public void setConfirm(String confirm) {
		this.confirm = confirm;
		tvConfirm.setText(confirm);
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
		tvContent.setText(content);
	}
	//对外提供接口
	public void setTipDialogListener(TipDialogOnclickListener listener)
	{
		this.listener = listener;
		
	}

	public void setCancleEnable(boolean enable) {
		// GONE rather than INVISIBLE, so the hidden cancel button takes no space in the layout.
		tvCancle.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean show) {
		isShow = show;
	}

	@Override
	public void show() {
		if(mContext != null){
			super.show();
			setShow(true);
		}
	}

	public void cancle(){
		if(mContext != null){
			// Dialog.cancel() also fires any registered OnCancelListener before the flag is
			// cleared.
			super.cancel();
			setShow(false);
		}
	}

	
}
