/*
 * Runs a chat screen that sends text and recorded voice messages to a target given by a uid and a
 * did, shows them in a RecyclerView and keeps them per user in SharedPreferences. onCreate binds
 * the views, then initLoadMessage fills the shared MessageBean from stored JSON and initNetData
 * appends offline messages from the server and sorts the list. A message is added through chat
 * only after the server answers with ret 0; chat persists the non-offline items and posts
 * UPDATE_UI to refresh and scroll. Voice is recorded while press-to-speak is held. Tapping an item
 * plays or stops its audio, through MediaPlayer or, for .pcm paths, through HTAudioTrack.
 */
package com.telteza.soundbox.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.czt.mp3recorder.MP3Recorder;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telteza.headend.api.IHTAPIUserGet;
import com.telteza.headend.api.data.HTUserOfflineAudioBean;
import com.telteza.headend.api.request.HTApi;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.adapter.MessageAdapter;
import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.bean.MessageBean;
import com.telteza.soundbox.bean.MessageItem;
import com.telteza.soundbox.bean.MessageItemNew;
import com.telteza.soundbox.bean.OfflineMsgBean;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.HTAudioTrack;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.soundbox.utils.UploadUtil;
import com.telteza.soundbox.utils.XLanvitiaCom;
import com.telteza.soundbox.widget.PasteEditText;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The four listener interfaces feed touches on press-to-speak, recorder volume, recording and
 * playback stop events, and list item taps back into this activity.
 */
public class MessageActivity extends HTBaseActivity implements View.OnTouchListener,
		MP3Recorder.OnVolumeLintener, HTAudioTrack.OnAudioStopListener, MessageAdapter.OnItemClickListener {

	@InjectView(R.id.edittext_layout)
	RelativeLayout edittextLayout;
	@InjectView(R.id.btn_set_mode_voice)
	Button btnSetModeVoice;
	@InjectView(R.id.btn_set_mode_keyboard)
	Button btnSetModeKeyboard;
	@InjectView(R.id.btn_press_to_speak)
	LinearLayout btnPressToSpeak;
	@InjectView(R.id.et_sendmessage)
	PasteEditText etSendmessage;
	@InjectView(R.id.iv_emoticons_normal)
	ImageView ivEmoticonsNormal;
	@InjectView(R.id.btn_send)
	Button btnSend;
	@InjectView(R.id.pb_load_more)
	ProgressBar pbLoadMore;
	@InjectView(R.id.view_talk)
	LottieAnimationView viewTalk;
	@InjectView(R.id.recyclerview)
	RecyclerView recyclerview;

	public static final String COPY_IMAGE = "EASEMOBIMG";
	private static final String PREFERENCES_MESSAGE = "PREFERENCES_MESSAGE";//消息本地保存的 sharedPreferences 的name
	public static final int REQUEST_CODE_COPY_AND_PASTE = 11;
	private static final String TAG = "MessageActivity";
	private ClipboardManager clipboard;
	private InputMethodManager manager;
	/**
	 * Passed wherever an Activity is needed, as for permission requests and dialogs, not only a
	 * Context.
	 */
	private Activity mContext = this;

	private List<HTUserOfflineAudioBean.ListBean> mList = new ArrayList<>();

	//录音
	private static final String PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "message.mp3";

	/**
	 * startTime is set on ACTION_DOWN and stopTime on ACTION_UP. Their difference decides in
	 * onRecordStop whether a recording is sent, and it is sent as the duration in milliseconds.
	 */
	private long startTime;
	private long stopTime;

	/**
	 * Used by play as the data source whenever a path is an http .pcm file or a relative path that
	 * is not .mp3.
	 */
	private static final String WAV_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "hbwav";
	private static final int UPDATE_UI = 4097;
	private MessageAdapter adapter;//消息数据适配器
	private MessageBean bean;//本地消息的数据对象

	/**
	 * The Handler is built while the activity is constructed, so it uses the main looper and
	 * UPDATE_UI can be posted from any thread.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case UPDATE_UI:
					adapter.notifyDataSetChanged();
					if (bean != null) {
						// Scrolling needs at least two items. For example, with 5 items it scrolls
						// to position 4.
						if (bean.getList().size() > 1) {
							recyclerview.smoothScrollToPosition(bean.getList().size() - 1);
						}
					}

					break;
			}
			return false;
		}
	});
	/**
	 * Starting at -1 makes the first press always pass the one-second check in onTouch.
	 */
	private long lastTime = -1;
	/**
	 * Set true when a press is rejected or recording fails to start, so the matching ACTION_UP
	 * neither stops the animation nor calls stopRecord.
	 */
	private boolean isNotRecord;
	private SharedPreferences preferences;
	/**
	 * Index 0, the storage write permission, is the one permission() checks alongside audio
	 * recording.
	 */
	private String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.RECORD_AUDIO};
	/**
	 * It is also reset to -1 by the MediaPlayer completion and error listeners, so the next tap on
	 * that item plays it again.
	 */
	private int lastPosition = -1;//录音文件到播放，点击同一个文件做 播放/停止播放 的控制

	/**
	 * Created lazily by whichever of the network callbacks needs it first.
	 */
	private SimpleDateFormat sdf;//自定义日期格式
	/**
	 * Written by onItemClick before play starts, and read by play's worker thread to get the path
	 * to open.
	 */
	private MessageItem messageItem;//适配器发出的 item 对象
	private int temPosition;//点击的item 位置

	@Override
	protected String getCloseWarning() {
		return null;
	}

	@Override
	protected int getFragmentContainerId() {
		return 0;
	}

	/**
	 * The adapter must exist before initView attaches it to the RecyclerView and before initData
	 * calls setBean on it. Registering with HTAudioTrack routes onRecordStop back here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		ButterKnife.inject(this);

		setTitle(5, "消息界面");

		adapter = new MessageAdapter(mContext);

		adapter.setOnItemClickListener(this);
		HTAudioTrack.getIntence().setOnAudioStopListener(this);
		initView();

		initData();
	}

	@Override
	void onServiceBinded() {
	}

	/**
	 * 获取本地和网络数据
	 */
	private void initData() {
		// Local data is loaded first so bean exists before the network callback appends offline
		// items to it.
		initLoadMessage();
		initNetData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		/* 消息界面退出的时候 发送一个界面退出的通知
		* 用来更新底部 新消息的显示状态
		* */
		EventBus.getDefault().post("resetNewMessageList");//重置底部新消息
		LottieStopAnim();
		// The player is released and nulled so a later play() would build a fresh one.
		if (mp != null) {
			mp.release();
			mp = null;
		}
		// These singletons hold listeners pointing at this activity; clearing them stops callbacks
		// into a destroyed screen.
		HTAudioTrack.getIntence().setOnAudioStopListener(null);
		HTAudioTrack.getIntence().setOnVolumeLintener(null);
		UploadUtil.getInstance().setOnUploadProcessListener(null);
	}

	private void initView() {
		initLottieView();

		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		btnPressToSpeak.setOnTouchListener(this);
		etSendmessage.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.d(TAG, "afterTextChanged: s-->"+s.toString());
				// Whitespace-only text still enables the button, but sendMessageText sends nothing
				// for it.
				if (!TextUtils.isEmpty(s)) {
					btnSend.setEnabled(true);
				} else {
					btnSend.setEnabled(false);
				}
			}
		});
		recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
		recyclerview.setAdapter(adapter);

		initBottomView();
	}

	/**
	 * 消息输入区域 view 初始化
	 */
	private void initBottomView() {
		// The screen starts in voice mode: press-to-speak and the keyboard switch are shown, the text row is hidden.
		btnSend.setEnabled(false);
		// INVISIBLE rather than GONE keeps the button's space in the layout while it is hidden.
		btnSend.setVisibility(View.INVISIBLE);
		btnSetModeVoice.setVisibility(View.GONE);
		btnSetModeKeyboard.setVisibility(View.VISIBLE);
		btnPressToSpeak.setVisibility(View.VISIBLE);
		edittextLayout.setVisibility(View.GONE);
	}

	/**
	 * 语音按钮的动画view初始化
	 */
	private void initLottieView() {
		// The animation loads its images from the "images" assets folder and loops until
		// LottieStopAnim cancels it.
		viewTalk.setImageAssetsFolder("images");
		viewTalk.setAnimation("image_message" + ".json");
		viewTalk.loop(true);
	}

	/**
	 * 开启语音按钮的动画
	 */
	private void LottieStartAnim() {
		// The isAnimating check keeps a second press from restarting a running animation.
		if (viewTalk != null && !viewTalk.isAnimating()) {
			viewTalk.setVisibility(View.VISIBLE);
			Log.d(TAG, "LottieStartAnim: ");
			viewTalk.playAnimation();
		}
	}

	/**
	 * 停止语音按钮的动画
	 */
	private void LottieStopAnim() {
		Log.d(TAG, "LottieStopAnim: ");
		// The animation is only hidden when it is running, so calling this repeatedly, as
		// onDestroy does, is harmless.
		if (viewTalk != null && viewTalk.isAnimating()) {
			viewTalk.setVisibility(View.GONE);
			viewTalk.cancelAnimation();
			viewTalk.pauseAnimation();
		}
	}

	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard() {
		// The window token comes from the focused view, so nothing can be hidden when no view has
		// focus.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(
						getCurrentFocus()
								.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 底部区域点击事件
	 *
	 * @param view
	 */
	@OnClick({R.id.btn_set_mode_voice, R.id.btn_set_mode_keyboard, R.id.iv_emoticons_normal,
			R.id.btn_send, R.id.et_sendmessage})
	public void onViewClicked(View view) {
		// The voice and keyboard cases swap the same five views between the two input modes. Voice
		// mode matches the state initBottomView sets up. Other ids bound to this method, such as
		// the emoticon icon and the text field, fall through with no action.
		switch (view.getId()) {
			case R.id.btn_set_mode_voice:
				hideKeyboard();
				btnSend.setEnabled(false);
				btnSend.setVisibility(View.INVISIBLE);
				btnSetModeVoice.setVisibility(View.GONE);
				btnSetModeKeyboard.setVisibility(View.VISIBLE);
				btnPressToSpeak.setVisibility(View.VISIBLE);
				edittextLayout.setVisibility(View.GONE);
				break;
			case R.id.btn_set_mode_keyboard:
				// The send button's enabled state is left to the text watcher.
				btnSend.setVisibility(View.VISIBLE);
				btnSetModeVoice.setVisibility(View.VISIBLE);
				btnSetModeKeyboard.setVisibility(View.GONE);
				btnPressToSpeak.setVisibility(View.GONE);
				edittextLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.btn_send:
				try {
					sendMessageText();
				} catch (UnsupportedEncodingException e) {
					// URLEncoder only throws this for an unknown charset name, and "utf-8" is
					// always supported, so this catch only logs.
					e.printStackTrace();
				}
				break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes ACTION_DOWN, which is what lets this view receive the matching
		// ACTION_UP or ACTION_CANCEL.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				LogUtils.i(MessageActivity.class, "ACTION_DOWN");
				startTime = System.currentTimeMillis();

				// 短时间连接点击录音操作
				if (startTime - lastTime < 1000) {
					ToastSNS.show(mContext, "您的操作太频繁了");
					lastTime = startTime;
					isNotRecord = true;
					break;
				}

				isNotRecord = false;
				lastTime = startTime;
				LottieStartAnim();
				permission();

				break;
			// CANCEL is treated like UP, so a gesture taken over by a parent view still ends the
			// recording.
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				LogUtils.i(MessageActivity.class, "ACTION_UP");
				if (!isNotRecord) {
					LottieStopAnim();
					// stopTime is stored before stopping, because onRecordStop compares it with
					// startTime when the recorder reports the finished file.
					stopTime = System.currentTimeMillis();
					stopRecord();

				}
				break;
		}
		return true;
	}

	/**
	 * android6.0之上处理录音的权限的一些封装操作
	 */
	private void permission() {
		// Below Android M, permissions are granted at install time, so recording starts directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int checkRecordAudioPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO);
			int checkReadWritePermission = ContextCompat.checkSelfPermission(mContext, permissions[0]);

			// If either permission is missing, only the dialog is shown and no recording starts
			// for this press. The later ACTION_UP still calls stopRecord, whose exceptions are
			// caught.
			if (checkRecordAudioPermission != PackageManager.PERMISSION_GRANTED || checkReadWritePermission != PackageManager.PERMISSION_GRANTED) {
				showDialogTipUserRequestPermission();
			} else {
				record();
			}
		} else {
			record();
		}
	}


	/**
	 * 提示用户录音权限 ，点击确定 ，申请权限
	 */
	private void showDialogTipUserRequestPermission() {

		new AlertDialog.Builder(mContext)
				.setTitle("录音权限不可用")
				.setMessage("此功能使用到您手机的录音权限和读写权限,请允许哦")
				.setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						startRequestPermission();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		}).setCancelable(true).show();
	}

	/**
	 * 申请录音和读写权限
	 */
	private void startRequestPermission() {
		// Both permissions are requested together with request code 1.
		ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.RECORD_AUDIO,
				Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
	}

	/**
	 * 开启录音
	 */
	private void record() {
		// The output path must be set before startRecord. Every recording overwrites the same
		// file, which sendAudio then uploads.
		HTAudioTrack.getIntence().setOutputFile(PATH);
		LogUtils.i(MessageActivity.class, PATH);
		try {
			HTAudioTrack.getIntence().startRecord();
			// The volume listener is attached only after a successful start.
			HTAudioTrack.getIntence().setOnVolumeLintener(this);
		} catch (Exception e) {
			e.printStackTrace();
			// Marking the press as not recording makes the coming ACTION_UP skip stopRecord.
			isNotRecord = true;
			LottieStopAnim();
			ToastSNS.show(mContext, "录音失败");
		}
	}

	/**
	 * 停止录音
	 */
	private void stopRecord() {
		try {
			// A failure to stop is only logged. Success is reported later through onRecordStop.
			HTAudioTrack.getIntence().stopRecord();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onVolume(double volume) {

	}

	@Override
	public void onRecordStop() {
		/*录音文件生成的时候调用*/
		LogUtils.i(MessageActivity.class, "stop record");
		// Held for 1500 ms, the recording is sent. At 800 ms, or exactly 1000 ms, the user is told
		// it is too short.
		if (stopTime - startTime > 1000) {
			sendAudio(startTime, stopTime);
		} else {
			ToastSNS.show(this, "录音时间太短!");
		}
	}

	@Override
	public void onPlayStop(int position) {

	}

	@Override
	public void Pcm2Mp3Seccess() {

	}

	/**
	 * The new item goes into the list shared with the adapter, so this must run on the main
	 * thread. Offline items are fetched from the server on every launch, so only the other items
	 * are saved, and the saved copy replaces the whole stored history.
	 */
	public void chat(MessageItem messageItem) {
		Log.d(TAG, "chat: messageItem is " + messageItem.getPath()+" -->"+messageItem.getMessage());
		//网络发送成功
		bean.getList().add(messageItem);
		//开始保存，先过滤掉离线数据
		MessageBean messageBean = new MessageBean();
		ArrayList<MessageItem> itemArrayList = new ArrayList<MessageItem>();
		messageBean.setList(itemArrayList);
		for (int i = 0; i < bean.getList().size(); i++) {
			if (!bean.getList().get(i).isOffline()) {
				itemArrayList.add(bean.getList().get(i));
			}
		}

		saveData2local(messageBean);
		mHandler.sendEmptyMessage(UPDATE_UI);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(Object object) {
		// String events are ignored. A MessageItemNew is converted and shown but not written to
		// preferences here.
		if (object instanceof String) {

		} else if (object instanceof MessageItemNew) {
			MessageItemNew messageItemNew = (MessageItemNew) object;
			MessageItem item = new MessageItem();
			item.parse(messageItemNew);
			bean.getList().add(item);
			mHandler.sendEmptyMessage(UPDATE_UI);
		}
	}

	/**
	 * 保存数据到本地过程
	 *
	 * @param messageBean
	 */
	private void saveData2local(MessageBean messageBean) {
		Gson gson = new Gson();
		// Each save replaces the single stored key with the full list as JSON. apply writes it to
		// disk in the background.
		String json = gson.toJson(messageBean, MessageBean.class);
		SharedPreferences.Editor edit = preferences.edit();
		Log.d(TAG, "chat: preference put json "+json);
		edit.putString(PREFERENCES_MESSAGE, json);
		edit.apply();
	}

	/**
	 * 从本地加载消息数据
	 */
	private void initLoadMessage() {
		// The preferences file name includes the user id, so each user on the device keeps a
		// separate history.
		preferences = getSharedPreferences(PREFERENCES_MESSAGE
				+ IHTUserMng.getInstance().getUserId(), Context.MODE_PRIVATE);
		String json = preferences.getString(PREFERENCES_MESSAGE, "");
		LogUtils.d(MessageActivity.class, "localmessage json is " + json);
		// An empty string means nothing was saved yet. Unparsable JSON falls back to an empty list
		// rather than failing.
		if (!"".equals(json)) {
			Gson gson = new Gson();
			try {
				bean = gson.fromJson(json, MessageBean.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				bean = new MessageBean();
				bean.setList(new ArrayList<MessageItem>());
			}

			adapter.setBean(bean);
			if (bean.getList().size() > 0) {
				recyclerview.smoothScrollToPosition(bean.getList().size() - 1);
			}
		} else {
			bean = new MessageBean();
			bean.setList(new ArrayList<MessageItem>());
			adapter.setBean(bean);
		}
	}

	/**
	 * 获取后台消息列表
	 */
	private void initNetData() {

		String url = HTApi.HT_USER_GET_OFFLINE_USERAUDIO_API.url();
		Log.d(TAG, "initData: url is " + url);

		IHTAPIUserGet get = new IHTAPIUserGet(mContext, url);
		get.setOnCallBackInMain(new IHTAPIUserGet.OnCallBackInMain() {
			@Override
			public void onBack(String value) {

				LogUtils.i(MessageActivity.class, "--->" + value);

				Gson gson = new Gson();
				OfflineMsgBean offlineMsgBean = gson.fromJson(value, OfflineMsgBean.class);

				// A null body or null list adds nothing and leaves the locally loaded messages as
				// they are.
				if (offlineMsgBean == null || offlineMsgBean.getList() == null) {
					return;
				} else {
					if (sdf == null) {//设置日期格式
						sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
					}

					for (int i = 0; i < offlineMsgBean.getList().size(); i++) {

						MessageItem item = new MessageItem();
						// When audiotype is 0, the server's path field carries the text itself, so
						// it becomes the message body instead of a path.
						if (offlineMsgBean.getList().get(i).getAudiotype() == 0) {
							item.setType(1);//1代表文字，2代表语音
							item.setMessage(offlineMsgBean.getList().get(i).getPath());
						} else {
							item.setType(2);//1代表文字，2代表语音
							item.setPath(offlineMsgBean.getList().get(i).getPath());
						}

						item.setDuration(offlineMsgBean.getList().get(i).getDuration());
						item.setTime(offlineMsgBean.getList().get(i).getTime());
						item.setHasRead(offlineMsgBean.getList().get(i).isHasRead());
						// Marking the item offline keeps it out of anything chat or onItemClick
						// saves.
						item.setOffline(true);
						item.setHeadimg(offlineMsgBean.getList().get(i).getHeadimg());

						// getTime is used as epoch milliseconds and formatted with the yyyy-MM-dd
						// HH:mm:ss pattern in the China locale.
						String format = sdf.format(new Date(offlineMsgBean.getList().get(i).getTime()));
						item.setTimeString(format);
						bean.getList().add(item);
					}
					// The offline items are merged into the local ones by MessageItem's own
					// natural ordering. setBean then hands the list back to the adapter.
					Collections.sort(bean.getList());

					adapter.setBean(bean);
				}
			}
		});
		get.startSearch();
	}


	/**
	 * 发送文字消息
	 *
	 * @throws UnsupportedEncodingException
	 */
	private void sendMessageText() throws UnsupportedEncodingException {
		//1拿到输入文本框的文字
		String txt = etSendmessage.getText().toString();
		// The text is encoded before the empty check, so a space in "a b" is sent as "a+b".
		String encodeTxt = URLEncoder.encode(txt, "utf-8");
		//2拿到uid，did
		final long uid = IHTUserMng.getInstance().getUserId();
		final long did = IHTPreferencesUser.getInstance().getMotifyDid();
		//3拼接url
		if (txt != null && !"".equals(txt.trim())) {

			String url = HTApi.HT_USER_SEND_MESSAGE_TEXT_API.url();
			// uid and did are stored as finals before the check, and each parameter is added to
			// the request URL in turn.
			url = XLanvitiaCom.checkUrlKeyValue(url, "msg", encodeTxt);
			url = XLanvitiaCom.checkUrlKeyValue(url, "uid", uid + "");
			url = XLanvitiaCom.checkUrlKeyValue(url, "did", did + "");

			Log.d(TAG, "sendMessageText: url is " + url);
			IHTAPIUserGet get = new IHTAPIUserGet(mContext, url);
			get.setOnCallBackInMain(new IHTAPIUserGet.OnCallBackInMain() {
				@Override
				public void onBack(String value) {
					Log.d(TAG, "onBack: value is " + value);
					try {
						JSONObject object = new JSONObject(value);
						int ret = object.optInt("ret");
						// Only ret 0 adds the message. The item carries the raw typed text, not
						// the encoded one, and clearing the field afterwards disables the send
						// button through the text watcher.
						if (ret == 0) {
							String msg = object.optString("msg");

							MessageItem messageItem = new MessageItem();
							messageItem.setType(1);//1代表文字，2代表语音
							messageItem.setUid(IHTUserMng.getInstance().getUserId());
							messageItem.setMessage(txt);
							long currentTime = System.currentTimeMillis();
							if (sdf == null) {
								sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
							}
							String timeString = sdf.format(new Date(currentTime));
							LogUtils.i(MessageActivity.class, "timeString == " + timeString);
							messageItem.setTime(currentTime);
							messageItem.setTimeString(timeString);
							chat(messageItem);

							etSendmessage.setText("");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Log.d(TAG, "onBack: exception ");
					}

				}
			});
			get.startSearch();
		}
	}

	/**
	 * 发送语音
	 */
	private void sendAudio(long startTime, long stopTime) {

		// The timestamped name is only the file name given to the upload; the data always comes
		// from PATH.
		String name = "message" + System.currentTimeMillis() + ".mp3";

		long duration = stopTime - startTime;

		final long did = IHTPreferencesUser.getInstance().getMotifyDid();

		// A did of -1 stops the send before any upload, and the recording is dropped.
		if (did == -1) {
			ToastSNS.show(MessageActivity.this, "无设备");
			return;
		}

		LogUtils.d(MessageActivity.class, "did " + did);

		final long uid = IHTUserMng.getInstance().getUserId();

		//请求到服务器的url

		String requestUrl = HTApi.HT_USER_SEND_MESSAGE_AUDIO_API.url();

		requestUrl = XLanvitiaCom.checkUrlKeyValue(requestUrl, "uid", uid + "");
		requestUrl = XLanvitiaCom.checkUrlKeyValue(requestUrl, "did", did + "");
		requestUrl = XLanvitiaCom.checkUrlKeyValue(requestUrl, "duration", duration + "");

		LogUtils.d(MessageActivity.class, "request url is " + requestUrl);
		final String finalName = name;
		// The upload listener lives on a singleton, so each send replaces the previous one and
		// onDestroy clears it.
		UploadUtil.getInstance().setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {
			@Override
			public void onUploadDone(String message) {

				LogUtils.i(MessageActivity.class, "message is" + message);

				try {
					JSONObject objectMessage = new JSONObject(message);
					int ret = objectMessage.optInt("ret");
					if (ret == 0) {
						// On success the server returns the stored audio location in "imgurl",
						// which becomes the item's path.
						String imgurl = objectMessage.optString("imgurl");

						MessageItem messageItem = new MessageItem();
						messageItem.setType(2);
						messageItem.setUid(IHTUserMng.getInstance().getUserId());
						messageItem.setPath(imgurl);
						long currentTime = System.currentTimeMillis();
						if (sdf == null) {
							sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
						}
						String timeString = sdf.format(new Date(currentTime));
						LogUtils.i(MessageActivity.class, "timeString == " + timeString);
						messageItem.setTime(currentTime);
						messageItem.setTimeString(timeString);
						messageItem.setDuration(duration);

						// The reply comes on the uploader's thread; the list chat() changes is the screen's.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								chat(messageItem);
							}
						});
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onUploadProcess(int uploadSize) {

			}

			@Override
			public void initUpload(int fileSize) {

			}
		});
		// The file goes up under the form field "newimgfile", with uid, did and duration passed in
		// the URL.
		UploadUtil.getInstance().uploadFile(PATH, "newimgfile", requestUrl, finalName, null);
	}

	public void sendPic() {

	}

	public MessageItem getMessageItem() {
		return messageItem;
	}

	public void setMessageItem(MessageItem messageItem) {
		this.messageItem = messageItem;
	}

	public int getTemPosition() {
		return temPosition;
	}

	public void setTemPosition(int temPosition) {
		this.temPosition = temPosition;
	}

	/**
	 * The read flag is set on the stored list's item at the tapped position and the non-offline
	 * items are saved. For an offline item the change only lives in memory. Example: tapping 3
	 * plays it, tapping 3 again stops it, and tapping 5 while 3 plays switches to 5.
	 */
	@Override
	public void onItemClick(int position, MessageItem bean) {

		if (this.bean != null) {
			MessageItem messageItem = this.bean.getList().get(position);
			//点击之后设置该item的属性为已读并保存
			if (!messageItem.isHasRead()) {
				messageItem.setHasRead(true);
				MessageBean messageBean = new MessageBean();
				ArrayList<MessageItem> itemArrayList = new ArrayList<MessageItem>();
				messageBean.setList(itemArrayList);
				for (MessageItem item : this.bean.getList()) {
					if (!item.isOffline()) {
						itemArrayList.add(item);
					}
				}
				saveData2local(messageBean);
			}
		}

		if (lastPosition != -1) {

			if (lastPosition == position) {
				lastPosition = -1;//复位上次播放的位置
				LogUtils.i(MessageActivity.class, "点击相同item 停止播放");
				// stopPlay acts only on the MediaPlayer.
				stopPlay();
			} else {
				//播放新的录音
				setMessageItem(bean);
				setTemPosition(position);
				lastPosition = position;

				// isPCM plays .pcm items itself and returns true, so MediaPlayer is used only for
				// other paths.
				if (!isPCM(position, bean)) {
					LogUtils.i(MessageActivity.class, "播放其他");
					play();
				}
			}
		} else {
			setMessageItem(bean);
			setTemPosition(position);
			lastPosition = position;
			LogUtils.i(MessageActivity.class, "播放");
			if (!isPCM(position, bean)) {
				play();
			}
		}
	}

	/**
	 * 判断是否是 pcm 文件
	 *
	 * @param position
	 * @param bean
	 * @return
	 */
	private boolean isPCM(int position, MessageItem bean) {
		boolean isPcm = false;
		if (bean.getPath().endsWith(".pcm") || bean.getPath().endsWith(".PCM")) {//判断是否是pcm文件   pcm为原始文件 mp3 为压缩文件
			String url = bean.getPath();
			if (!url.startsWith("http://")) {
				url = ApiUtils.HITINGA_API_PREFIX + bean.getPath();
			}
			LogUtils.i(MessageActivity.class, "is pcm");
			stopPlay();
			HTAudioTrack.getIntence().play(url, position);
			isPcm = true;
		}
		return isPcm;
	}

	/**
	 * Created on first play and reused afterwards, with reset() clearing the previous source
	 * before each new one.
	 */
	private MediaPlayer mp;//消息播放

	private void play() {
		if (mp == null) {
			mp = new MediaPlayer();
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Clearing the adapter's animation and both last positions makes the next tap
					// on the same item play it again instead of stopping.
					adapter.stopAnimationByPosition(null, -1);
					adapter.setmLastPosition(-1);
					lastPosition = -1;

				}
			});
			mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					adapter.stopAnimationByPosition(null, -1);
					lastPosition = -1;
					return false;
				}
			});
		} else {
			mp.reset();
		}

		final MediaPlayer player = mp;
		// setDataSource and prepare can block on a network URL, so they run on a worker thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = getMessageItem().getPath();
					LogUtils.i(MessageActivity.class, "url is" + url);
					// An http .pcm or a relative non-mp3 path maps to WAV_PATH, a relative mp3
					// gets the API prefix, and any other http URL is used as it is. Example:
					// "a/x.mp3" becomes HITINGA_API_PREFIX + "a/x.mp3".
					if (url.startsWith("http")) {
						if (url.endsWith("pcm")) {
							url = WAV_PATH;
						}
					} else {
						if (url.endsWith("mp3") || url.endsWith("MP3")) {
							url = ApiUtils.HITINGA_API_PREFIX + url;
						} else {
							url = WAV_PATH;
						}
					}
					LogUtils.i(MessageActivity.class, "处理之后 url is" + url);

					player.setDataSource(OkHttpUtils.route(url));
					player.prepare();
					player.start();
				} catch (IOException | IllegalStateException e) {
					LogUtils.i(MessageActivity.class, "IOException" + e.getMessage());
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void stopPlay() {
		// stop() is called only while playing. A reset player is prepared again by play().
		if (mp != null && mp.isPlaying()) {
			mp.stop();
		}
	}

}
