/*
 * Runs a song search screen with a text box, a row of hot-keyword buttons fetched over the
 * network, and a list of recent searches. The hot words come back through a download thread pool
 * as a message to mHandler. mHandler parses them into mKeywords and, in a second message, builds
 * one button per keyword. Two history stores are kept: mSearchHistory, persisted through mBackup
 * (loaded in onCreate, saved in onPause), and list, a JSON array under a shared-preference key
 * that backs the ListView and is re-read in onCreate and onResume. Pressing Enter, tapping a hot
 * word or tapping a history row each open ActivitySearch with the word in the "search" extra.
 */
package com.telteza.soundbox.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telteza.headend.api.parser.MusicParser;
import com.telteza.soundbox.app.ApiUtils;
import com.telteza.soundbox.backup.IHTBackupSearchWords;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.XDnldThreadPool;
import com.telteza.soundbox.widget.SearchFlowLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchSongsActivity extends HTBaseActivity implements View.OnKeyListener, View.OnClickListener,
        AdapterView.OnItemClickListener {

	/**
	 * Index of the mSearchHistory entry that removeHistorySearch removes; starts at -1.
	 */
	private int mCurrentEdit = -1;
	private EditText etSearch;
	private ImageView ivTime;
	/**
	 * LATELY_SEARCH names the preference file and SEARCH the key whose value is a JSON array of
	 * {"name": ...} objects, read by parse and written by toJson.
	 */
	public static final String LATELY_SEARCH = "layely_search_by_cw";
	public static final String SEARCH = "search_by_cw";
	private ListView mLvHistory;

	private List<String> mKeywords;
	private SearchFlowLayout flHotKeyword;
	/**
	 * Tag handed to the download task and echoed back in arg2, so the handler can tell the
	 * hot-words result apart.
	 */
	private static final int MESSAGE_SEARCH_URL_TAG_HOT_WORDS = 0x101;
	protected static final int MESSAGE_GET_HOT_KEYWORDS_FINISHED = 0x102;
	private List<String> mSearchHistory;
	private static final int MESSAGE_DELETE_SINGLE_HISTORY = 0x103;
	/**
	 * Persistent copy of the search history, loaded once in onCreate and saved on every onPause.
	 */
	private IHTBackupSearchWords mBackup;
	private XDnldThreadPool mXDnldThread;

	/**
	 * Created during construction on the UI thread, so every case here runs on the main thread and
	 * may touch views. A download result arrives as what == 1 and is parsed only when arg1 is
	 * 36865 and arg2 carries the hot-words tag. Button building is then posted 100 ms later as a
	 * separate message.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// download result: only the hot-words request is handled here
				if (msg.arg1 == 36865 && msg.arg2 == MESSAGE_SEARCH_URL_TAG_HOT_WORDS) {
					String txtJson = (String) msg.obj; // 解析热力词
					MusicParser.parseHotSearchKeywords(txtJson, mKeywords);
					mHandler.sendEmptyMessageDelayed(MESSAGE_GET_HOT_KEYWORDS_FINISHED, 100);
				}
				break;
			case MESSAGE_GET_HOT_KEYWORDS_FINISHED:
				refreshHotSearchKeyWord();
				break;
			case MESSAGE_DELETE_SINGLE_HISTORY:
				removeHistorySearch();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_songs_search);
		// Build.VERSION.SDK is a string, so it is parsed before comparing; from API 19 up the
		// status bar is made translucent.
		if (Integer.parseInt(Build.VERSION.SDK) >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		flHotKeyword = (SearchFlowLayout) findViewById(R.id.fl_hot_search);
		etSearch = (EditText) findViewById(R.id.et_search_word);
		ivTime = (ImageView) findViewById(R.id.iv_time);
		TextView mTvClearHistory = (TextView) findViewById(R.id.tv_clear_history);
		mLvHistory = (ListView) findViewById(R.id.lv_history);
		// list and adapter must exist before initHistoryData runs at the end of onCreate, because
		// it parses into list and notifies adapter.
		list = new ArrayList<String>();
		adapter = new LatelySearchAdapter();
		mLvHistory.setAdapter(adapter);
		mLvHistory.setOnItemClickListener(this);
		mTvClearHistory.setOnClickListener(this);
		ImageButton ibtnBack = (ImageButton) findViewById(R.id.ibtn_back);
		ImageButton ibtnPlayer = (ImageButton) findViewById(R.id.ibtn_music_play);
		ibtnPlayer.setOnClickListener(this);
		ibtnBack.setOnClickListener(this);
		ivTime.setOnClickListener(this);

		mKeywords = new ArrayList<String>();
		// The empty list is replaced by the backup's words once load() has run.
		mSearchHistory = new ArrayList<String>(); // 存储历史搜索
		mBackup = new IHTBackupSearchWords(this, "search_history");
		mBackup.load();
		mSearchHistory = mBackup.getSearchWords();

		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = im.isActive(); // 判断软键盘是否显示
		if (isOpen) {
			im.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
		}

		// The pool is started before searchHotSongsKeywords queues the hot-words request on it.
		mXDnldThread = new XDnldThreadPool();
		mXDnldThread.startTask();

		etSearch.setOnKeyListener(this);
		searchHotSongsKeywords();
		initHistoryData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		LogUtils.i(SearchSongsActivity.class, "onResume ---");
		// Re-reading on resume makes entries written to the preference while another screen was in
		// front appear in the list.
		initHistoryData();
	}

	@Override
	void onServiceBinded() {
	}

	protected void removeHistorySearch() {
		mSearchHistory.remove(mCurrentEdit);
	}

	@Override
	protected int getFragmentContainerId() {
		return 0;
	}

	@Override
	protected String getCloseWarning() {
		return null;
	}

	/**
	 * Each button's tag holds its index in mKeywords, and the click listener reads the keyword
	 * back through that index. Width wraps the text and height is a fixed 100 pixels.
	 */
	private void refreshHotSearchKeyWord() {
		for (int i = 0; i < mKeywords.size(); i++) {
			Button btnChild = new Button(this);
			btnChild.setBackgroundResource(R.drawable.flag_04);
			btnChild.setPadding(15, 1, 15, 1);
			btnChild.setTextSize(12);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 100);
			btnChild.setTag(i);
			btnChild.setLayoutParams(params);
			btnChild.setText(mKeywords.get(i));
			btnChild.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String key = mKeywords.get((Integer) v.getTag());
					// The word goes into mSearchHistory and the backup, not into the
					// preference-backed list shown in mLvHistory.
					if (!isHistoryStored(key)) {
						// 查看历史搜索是否有相同的,如果有,不执行添加.
						addSearchHistory(key);
						mBackup.putSearchWord(key);
					}
					etSearch.setText(key);
					Intent intent = new Intent(SearchSongsActivity.this, ActivitySearch.class);
					intent.putExtra("search", key);
					// Request code 0; onActivityResult empties the search box when the user comes
					// back.
					startActivityForResult(intent, 0);
				}
			});
			flHotKeyword.addView(btnChild);
		}
	}

	protected void addSearchHistory(String key) {
		mSearchHistory.add(key);
	}

	/**
	 * Exact, case-sensitive scan that returns at the first match; an empty history gives false.
	 */
	protected boolean isHistoryStored(String key) {
		boolean result = false;
		for (int i = 0; i < mSearchHistory.size(); i++) {
			if (mSearchHistory.get(i).equals(key)) {
				result = true;
				return result;
			}
		}
		return result;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ActivitySearch.class);
		// position indexes list directly, because the adapter's rows map one-to-one onto list.
		String search = list.get(position);
		intent.putExtra("search", search);
		startActivity(intent);
	}

	private void searchHotSongsKeywords() {
		// Passes mHandler so the response returns as a message whose arg2 is the hot-words tag.
		mXDnldThread.addDownloadTask(mHandler, ApiUtils.getHotWordsSearchApi(), MESSAGE_SEARCH_URL_TAG_HOT_WORDS, 1); // 请求热搜词
	}

	@Override
	protected void onPause() {
		super.onPause();
		mBackup.save();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		mXDnldThread.removeAllTask();
		mXDnldThread = null;
		super.onDestroy();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// onKey fires for both key down and key up. A search starts only on the Enter release with
		// non-blank trimmed text, so one press opens one search. Returning false lets the EditText
		// still handle the key itself.
		String search = etSearch.getText().toString().trim();
		if (keyCode == KeyEvent.KEYCODE_ENTER && (!"".equals(search))) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				Intent intent = new Intent(this, ActivitySearch.class);
				intent.putExtra("search", search);
				startActivityForResult(intent, 0);
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			break;
		case R.id.iv_time:
			// intent is declared here and reused by the next case, since both share the switch
			// scope.
			Intent intent = new Intent(this, ActivityLatelySearch.class);
			startActivity(intent);
			break;
		case R.id.ibtn_music_play:
			intent = new Intent();
			intent.setClass(this, MusicPlayerActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.music_activity_open, R.anim.music_activity_default_alpha);
			break;
		case R.id.tv_clear_history:
			LogUtils.i(SearchSongsActivity.class, "clear ---------");
			clearHistoryData();
			break;
		default:
			break;
		}

	}

	private LatelySearchAdapter adapter;
	private List<String> list;

	/**
	 * A stored value replaces the whole contents of list through parse. A missing or empty value
	 * clears list, so the view always matches the preference.
	 */
	private void initHistoryData() {
		SharedPreferences preferences = getSharedPreferences(LATELY_SEARCH, MODE_PRIVATE);
		String json = preferences.getString(SEARCH, "");
		LogUtils.i(SearchSongsActivity.class, "搜索历史 json " + json);
		// An empty stored string means no history, so list is cleared.
		if (!"".equals(json)) {
			parse(json, list);
		} else {
			list.clear();
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * A null or empty string leaves list untouched; otherwise list is cleared and gets each
	 * element's "name" (an empty string if absent). Example: [{"name":"a"},{"name":"b"}] gives
	 * ["a","b"]. On malformed JSON, entries added before the error stay and the stack trace is
	 * printed.
	 */
	public static void parse(String json, List<String> list) {
		if (json == null || "".equals(json))
			return;
		list.clear();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				list.add(obj.optString("name"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Writing an empty string makes the next initHistoryData clear list as well. commit writes
	 * synchronously before the row refresh.
	 */
	private void clearHistoryData() {
		if (list != null) {
			list.clear();
		}
		SharedPreferences preferences = getSharedPreferences(LATELY_SEARCH, MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(SEARCH, "");
		editor.commit();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Reads the outer list directly, so every change to list must be followed by
	 * notifyDataSetChanged.
	 */
	private class LatelySearchAdapter extends BaseAdapter implements View.OnClickListener {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row reuses the holder stored in its tag instead of looking up its views
			// again.
			if (null != convertView) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(SearchSongsActivity.this).inflate(
						R.layout.lately_search_list_item, parent, false);
				holder = new ViewHolder();
				holder.tv = (TextView) convertView.findViewById(R.id.tv_dev_name);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv_cuo);
				convertView.setTag(holder);
			}
			holder.tv.setText(list.get(position));
			// The tag is reset on every bind, because a recycled row's delete icon may now stand
			// for another position.
			holder.iv.setTag(position);
			holder.iv.setOnClickListener(this);
			return convertView;
		}

		@Override
		public void onClick(View v) {
			// Removes the row, rewrites the whole remaining list to the preference as JSON, then
			// redraws.
			int position = (Integer) v.getTag();
			LogUtils.i(SearchSongsActivity.class, "onclick item " + list.get(position));
			list.remove(position);
			String value = toJson(list);
			SharedPreferences preferences = getSharedPreferences(LATELY_SEARCH, MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(SEARCH, value);
			editor.commit();
			notifyDataSetChanged();
		}

		private class ViewHolder {
			public TextView tv;
			public ImageView iv;
		}
	}

	class ViewHolder {
		TextView songName;
		ImageButton btnDelete;
		int position = -1;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Clears the box on return from any activity started for a result, whatever the codes.
		etSearch.setText("");
	}

	/**
	 * JSONObject.quote escapes and quotes each word, and commas go between elements only. Example:
	 * ["a","b"] gives [{"name":"a"},{"name":"b"}]. An empty list gives "[]", which parse reads
	 * back as an empty list.
	 */
	public static String toJson(List<String> list) {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		for (int i = 0; i < list.size(); i++) {
			if (i != list.size() - 1) {
				sb.append("{\"name\":" + JSONObject.quote(list.get(i)) + "},");
			} else {
				sb.append("{\"name\":" + JSONObject.quote(list.get(i)) + "}");
			}
		}
		sb.append("]");
		return sb.toString();
	}

}
