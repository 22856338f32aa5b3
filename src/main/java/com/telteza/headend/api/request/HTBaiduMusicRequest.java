/*
 * Fetches one page of songs for a sheet, a rank list, a singer or a radio channel and passes the
 * parsed HTSongInfo list to an IHTRequestResult listener. setMusicListInfo() must run first: it
 * stores the IHTMusicData and derives the inherited requestUrl from its song type. doRequest()
 * then dispatches on that same type. Each request adds the page number from the shared mCurPageNum
 * counter, so repeated doRequest() calls walk forward page by page. Errors reported here all use
 * code -100.
 */
package com.telteza.headend.api.request;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.data.HTStatusCode;
import com.telteza.headend.api.data.IHTMusicData;
import com.telteza.headend.api.parser.MusicParser;
import com.telteza.headend.api.parser.MusicType;
import com.telteza.soundbox.bean.RankSongsBean;
import com.telteza.soundbox.bean.SheetSongsBean;
import com.telteza.soundbox.bean.SingerSongsBean;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.OkHttpUtils;
import com.telteza.soundbox.utils.XLanvitiaCom;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;

public class HTBaiduMusicRequest extends IHTMusicDataRequest {
	
	/**
	 * Next page to request, starting at 1. The sheet, rank and singer paths advance it before
	 * sending and step it back in onFailure. If their parse fails, the advance is kept, so that
	 * page is skipped on the next call.
	 */
	int mCurPageNum = 1;
	/**
	 * The rank and singer requests send this as pageSize; the sheet and radio requests do not send
	 * it.
	 */
	private static final int pageSize = 20;
	/**
	 * Set by setMusicListInfo(). doRequest() reads its type without a null check once requestUrl
	 * is non-null.
	 */
	IHTMusicData mSongMenuInfo;
	
	public HTBaiduMusicRequest(int source){
		super(source);
		LogUtils.i(HTBaiduMusicRequest.class, "welcome to request baidu music resource " + source);
	}
	
	@Override
	public void setMusicListInfo(IHTMusicData info) {
		mSongMenuInfo = info;
		if (mSongMenuInfo != null) {
			if (mSongMenuInfo.getSongType() == MusicType.TYPE_SINGER) {
				requestUrl =  HTApi.HT_SINGER_SONGLIST.musicUrl();
			}else if (mSongMenuInfo.getSongType() == MusicType.TYPE_MPLIST) {
                requestUrl = HTApi.HT_SONGMENU_SONGLIST.musicUrl()+mSongMenuInfo.getId();
			}else if (mSongMenuInfo.getSongType() == MusicType.TYPE_MPLIST_RANK) {
                requestUrl = HTApi.HT_RANK_SONGLIST.musicUrl()+mSongMenuInfo.getId();
			}else if (mSongMenuInfo.getSongType() == MusicType.TYPE_RADIO) {
				requestUrl = info.getTag();
				LogUtils.d(HTBaiduMusicRequest.class, "request i s " + requestUrl);
			}
		}
	}
	
	@Override
	public void doRequest(final IHTRequestResult listener) {
		// With no URL, nothing is sent and the listener is never called.
		if (requestUrl == null) {
			LogUtils.i(HTBaiduMusicRequest.class, "RequestUrl is null");
			return;
		}
		// Any type other than these four also sends nothing and leaves the listener uncalled.
		if (mSongMenuInfo.getSongType() == MusicType.TYPE_MPLIST) {
			requestMplist(listener);
		}else if (mSongMenuInfo.getSongType() == MusicType.TYPE_MPLIST_RANK) {
			requestMplistRank(listener);
		}else if (mSongMenuInfo.getSongType() == MusicType.TYPE_SINGER) {
			requestSingerSonglist(listener);
		}else if (mSongMenuInfo.getSongType() == MusicType.TYPE_RADIO){
			requestRadioSonglist(listener);
		}
	}
	
	/**请求电台列表
	 */
	private void requestRadioSonglist(final IHTRequestResult listener) {
		// The URL is rebuilt from requestUrl on each call, so only the current page value is sent.
		String api = requestUrl;
		api = XLanvitiaCom.checkUrlKeyValue(api, "page", Integer.toString(mCurPageNum));
		LogUtils.d(HTBaiduMusicRequest.class, "url is  " + api  );
		OkHttpUtils.doGETRequest(api, new Callback() {
			
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// OkHttp calls onResponse for any HTTP status, so the body of an error reply also
				// reaches the parser.
				String result = response.body().string();
				List<HTSongInfo> list = new ArrayList<HTSongInfo>();
				try {
					MusicParser.paraseRadio(result, list);
					// Advanced only here, after a successful parse, so a network or parse failure
					// requests the same page again next time.
					mCurPageNum++;
					if (listener != null) {
						listener.onRequestSuccess(HTStatusCode.REQUEST_SUCCESS.value(), list);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onRequestError(-100, e.getMessage());
					}
				}
			}
			
			@Override
			public void onFailure(Call call, IOException e) {
				if (listener != null) {
					listener.onRequestError(-100, e.getMessage());
				}
			}
		});
	}
	
	
	private void requestSingerSonglist(final IHTRequestResult listener) {
		String api = requestUrl;
		// Page, pageSize and singerId are all read from current state when this method runs.
		api = XLanvitiaCom.checkUrlKeyValue(api, "page", Integer.toString(mCurPageNum));
		api = XLanvitiaCom.checkUrlKeyValue(api, "pageSize", Integer.toString(pageSize));
		mCurPageNum++;
		//设置singerId
		String singerId = mSongMenuInfo.getId();
		int resource = mSongMenuInfo.getSource();
		api = XLanvitiaCom.checkUrlKeyValue(api, "singerId", singerId);
		LogUtils.i(HTBaiduMusicRequest.class, "api is " + api);
		OkHttpUtils.doGETRequest(api, new Callback() {
			
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String txtJson = response.body().string();
				Gson gson = new Gson();
				SingerSongsBean singerSongsBean;
				try {
					// Gson returns null for an empty body, and that null is passed straight to
					// parseSingerSongs().
					singerSongsBean = gson.fromJson(txtJson, SingerSongsBean.class);
					List<HTSongInfo> list = new ArrayList<HTSongInfo>();
					MusicParser.parseSingerSongs(singerSongsBean,list);
					if (listener != null) {
						listener.onRequestSuccess(HTStatusCode.REQUEST_SUCCESS.value(), list);
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onRequestError(-100, e.getMessage());
					}
				}
			}
			
			@Override
			public void onFailure(Call call, IOException e) {
				// Undoes the early advance so the next call asks for this page again.
				mCurPageNum--;
				if (listener != null) {
					listener.onRequestError(-100, e.getMessage());
				}
			}
		});
	}

	private void requestMplist(final IHTRequestResult listener) {
		String apiUrl = requestUrl;
		// Sheet requests send only page, plus resource when the item's source is positive; a
		// source of zero or below is left out.
		apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "page", Integer.toString(mCurPageNum));
		int resource = mSongMenuInfo.getSource();
		if (resource > 0) {
			apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "resource", "" + resource);
		}
		mCurPageNum++;
		LogUtils.i(HTBaiduMusicRequest.class, "requestMplist :" + apiUrl );
		OkHttpUtils.doGETRequest(apiUrl, new Callback() {
			
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String txtJson = response.body().string();
				LogUtils.i(HTBaiduMusicRequest.class, "response is " + txtJson);
				Gson gson = new Gson();
				SheetSongsBean sheetSongsBean;
				try {
					sheetSongsBean = gson.fromJson(txtJson, SheetSongsBean.class);
					// A null bean, which Gson returns for an empty body, is reported as an error.
					// A bean whose getSongs() is null matches neither branch, so the listener
					// hears nothing.
					if (sheetSongsBean == null) {
						if (listener != null) {
							listener.onRequestError(-100, "empty response");
						}
					} else if (sheetSongsBean.getSongs() != null) {
						List<HTSongInfo> list = new ArrayList<HTSongInfo>();
						MusicParser.parseSheetSongs(sheetSongsBean,list);
						if (listener != null) {
							listener.onRequestSuccess(HTStatusCode.REQUEST_SUCCESS.value(), list);
						}
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onRequestError(-100, e.getMessage());
					}
				}
			}
			
			@Override
			public void onFailure(Call call, IOException e) {
				// Rolls back the early advance so a retry requests the same page.
				mCurPageNum--;
				if (listener != null) {
					listener.onRequestError(-100, e.getMessage());
				}
			}
		});
	}
	//请求榜单列表
	private void requestMplistRank(final IHTRequestResult listener) {
		String apiUrl = requestUrl;
		// Rank requests send page and pageSize=20; rankType is already part of requestUrl from
		// setMusicListInfo().
		apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "page", Integer.toString(mCurPageNum));
		apiUrl = XLanvitiaCom.checkUrlKeyValue(apiUrl, "pageSize", Integer.toString(pageSize));
		mCurPageNum++;
		LogUtils.i(HTBaiduMusicRequest.class, "requestMplistRank :" + apiUrl );
		OkHttpUtils.doGETRequest(apiUrl, new Callback() {
			
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String txtJson = response.body().string();
				LogUtils.i(HTBaiduMusicRequest.class, "response is " + txtJson);
				Gson gson = new Gson();
				try {
					RankSongsBean rankSongsBean = gson.fromJson(txtJson, RankSongsBean.class);

					List<HTSongInfo> list = new ArrayList<>();
					MusicParser.parseRankSongs(rankSongsBean,list);
					if (listener != null) {
						listener.onRequestSuccess(HTStatusCode.REQUEST_SUCCESS.value(), list);
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onRequestError(-100, e.getMessage());
					}
				}
				
			}
			
			@Override
			public void onFailure(Call call, IOException e) {
				mCurPageNum--;
				if (listener != null) {
					listener.onRequestError(-100, e.getMessage());
				}
			}
		});
	}
}
