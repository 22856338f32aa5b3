/*
 * A screen that loads the tracks of one Spotify playlist, album or artist top list, then lets the
 * user play them, save a track or add it to a list, and follow or unfollow the source. onEnter
 * stores the name, logo, user id, uri id and uri type; onViewCreated then asks whether the user
 * already follows the source and starts loading its tracks. Each loaded result is turned into
 * HTSongInfo items by format2MyTracks, which also keeps them in mSongList. Play requests go
 * through mHandler, and the popups read and change mCurrentEdit and isContained.
 */
package com.telteza.soundbox.ui.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telteza.headend.api.data.HTSongInfo;
import com.telteza.headend.api.parser.MusicResourceInfo;
import com.telteza.soundbox.adapter.SpotifyTrackAdapter;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.window.AddSpotifyListWindow;
import com.telteza.soundbox.utils.LogUtils;
import com.telteza.soundbox.utils.MusicPlayUtils;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.spotify.api.PlaylistTracks;
import com.telteza.spotify.api.SpotifyApiArtistsTopTrack;
import com.telteza.spotify.api.SpotifyApiFollowPlaylists;
import com.telteza.spotify.api.SpotifyApiGetAlbumTracks;
import com.telteza.spotify.api.SpotifyApiGetFollowArtist;
import com.telteza.spotify.api.SpotifyApiGetPlayListTracks;
import com.telteza.spotify.api.SpotifyApiGetUserAlbum;
import com.telteza.spotify.api.SpotifyApiUserContain;
import com.telteza.spotify.api.SpotifyApiUserTracks;
import com.telteza.spotify.api.SpotifyBaseQuery;
import com.telteza.spotify.api.SpotifyBaseQuery.OnSpotifyResult;
import com.telteza.spotify.api.SpotifyFullTrack;
import com.telteza.spotify.api.SpotifyMotify;
import com.telteza.spotify.api.SpotifyShare;
import com.telteza.spotify.api.SpotifySimpleTrack;
import com.telteza.spotify.server.SpotifyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SpotifyTrackFragment extends BaseFragment implements OnItemClickListener,View.OnClickListener,OnSpotifyResult{
	private static final int MESSAGE_PLAY_MUSIC=0x100;
	private static final int MESSAGE_START_PLAY=0x101;
	private SpotifyTrackAdapter mAdapter;
	/**
	 * Main-thread handler for playback. MESSAGE_PLAY_MUSIC creates the play helper on first use,
	 * giving it this handler and MESSAGE_START_PLAY. If the helper reports a valid device it shows
	 * the play dialog; if not, it queues MESSAGE_START_PLAY itself with arg1 set to 0.
	 * MESSAGE_START_PLAY plays mSongList from mCurrentPosition, or the whole list when mIsPlayAll
	 * is set.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MESSAGE_PLAY_MUSIC:
				if(mPlayUtil==null){
					mPlayUtil=new MusicPlayUtils(getActivity(),mHandler,MESSAGE_START_PLAY);
				}
				if(mPlayUtil.isDeviceValid()){
					mPlayUtil.showPlayDialog();
				}else{
					Message go=obtainMessage();
					go.arg1=0;
					go.what=MESSAGE_START_PLAY;
					sendMessage(go);
				}
				break;
			case MESSAGE_START_PLAY:
				mPlayUtil.playSong(mSongList, mCurrentPosition, mIsPlayAll);
				break;
			}
		}
	};
	private MusicPlayUtils mPlayUtil;
	private boolean mIsPlayAll;
	private int mCurrentPosition;
	private ImageView ivLogo;
	
	private String mTitle;
	private String logoImage;
	private String user_id;
	private String uri_id;
	private String uri_type;
	/**
	 * Replaced on each call to format2MyTracks, so play, save and add-to-list all index into the
	 * most recently loaded list.
	 */
	private List<HTSongInfo> mSongList;
	
	private ImageView ivMore;
	private PopupWindow editWindow;
	private PopupWindow followWindow;
	private int mCurrentEdit;//编辑位置
	private AddSpotifyListWindow mAddWindow;//添加列表
	
	/**
	 * Set from the contain query and flipped after each successful follow or unfollow call. It
	 * picks DELETE or PUT in followThis and sets the follow label.
	 */
	private boolean isContained;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.spotify_tracks_fragment,container,false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitle(view, 5, mTitle);
		ivMore=(ImageView)view.findViewById(R.id.iv_more);
		ivLogo=(ImageView)view.findViewById(R.id.iv_logo);
		Button btnPlayall=(Button)view.findViewById(R.id.btn_play_all);
		Button btnMannager=(Button)view.findViewById(R.id.btn_manager);
		TextView tvSongNum=(TextView)view.findViewById(R.id.tv_song_num);
		RecyclerView rvTrack=(RecyclerView)view.findViewById(R.id.rv_tracks);
		rvTrack.setLayoutManager(new LinearLayoutManager(getActivity()));
		mAdapter=new SpotifyTrackAdapter(getActivity(),this);
		rvTrack.setAdapter(mAdapter);
		tvSongNum.setVisibility(View.GONE);
		ivMore.setOnClickListener(this);
		btnMannager.setVisibility(View.GONE);
		btnPlayall.setOnClickListener(this);
		btnMannager.setOnClickListener(this);
		// uri_type must already be set by onEnter, since both calls below call equals on it.
		updateContainState();
		initData();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Expects a Map<String,String>, cast unchecked. Keys that are missing leave their fields null.
	 */
	@Override
	public void onEnter(Object data) {
		super.onEnter(data);
		Map<String,String> param=(Map<String,String>)data;
		mTitle=param.get("name");
		logoImage=param.get("logo");
		user_id=param.get("user_id");
		uri_id=param.get("uri_id");
		uri_type=param.get("uri_type");
	}

	/**
	 * Shows the logo and starts one query chosen by uri_type. Each callback converts its own track
	 * type and refreshes the whole adapter. Any other uri_type loads nothing and leaves the list
	 * empty.
	 */
	private void initData(){
		Glide.with(getActivity()).load(logoImage).into(ivLogo);
		if(uri_type.equals("playlist")){
			new SpotifyApiGetPlayListTracks(user_id, uri_id, new OnSpotifyResult(){

				@Override
				public void onResult(SpotifyBaseQuery query) {
					List<PlaylistTracks> mTrackList=(List<PlaylistTracks>)query.getResult();
					mAdapter.setTrackList(format2MyTracks(mTrackList,"playlist"));
					mAdapter.notifyDataSetChanged();
				}		
			});
		}else if(uri_type.equals("album")){
			SpotifyUtils.d("album uri :"+uri_id);
			new SpotifyApiGetAlbumTracks(uri_id, new OnSpotifyResult(){

				@Override
				public void onResult(SpotifyBaseQuery query) {
					List<SpotifySimpleTrack> mTrackList=(List<SpotifySimpleTrack>)query.getResult();
					mAdapter.setTrackList(format2MyTracks(mTrackList, "album"));
					mAdapter.notifyDataSetChanged();
				}});
		}else if(uri_type.equals("artists")){
			SpotifyUtils.d("artists uri :"+uri_id);
			new SpotifyApiArtistsTopTrack(uri_id, new OnSpotifyResult() {
				@Override
				public void onResult(SpotifyBaseQuery query) {
					List<SpotifyFullTrack> mTrackList=(List<SpotifyFullTrack>)query.getResult();
					mAdapter.setTrackList(format2MyTracks(mTrackList, "artists"));
					mAdapter.notifyDataSetChanged();
				}
			});
		}
	}
	/**
	 * A non-null obj is the track title and opens the edit popup for that row. A null obj plays
	 * that single track. Either way the position is kept in mCurrentEdit.
	 */
	@Override
	public void onItemClick(int position, Object obj) {
		mCurrentEdit=position;
		if(obj!=null){
			//还有两个选项，保存和添加到列表
			showEditDialog((String)obj);
		}else{
			mIsPlayAll=false;
			mCurrentPosition=position;
			mHandler.sendEmptyMessage(MESSAGE_PLAY_MUSIC);
		}
	}
	
	/**显示编辑对话框**/
	private void showEditDialog(String title){
		// The popup is built once and reused, so the click listeners are bound only once. Only the
		// title text changes between showings.
		if(editWindow==null){
			View view= View.inflate(getActivity(), R.layout.spotify_edit, null);  
		    //Find view  
			Button btnSave=(Button)view.findViewById(R.id.btn_save);
			Button playList=(Button)view.findViewById(R.id.btn_saveplaylist);
			playList.setVisibility(View.VISIBLE);
			playList.setOnClickListener(this);
			btnSave.setOnClickListener(this);
		    editWindow=new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);  
		    //Click to the blank areas can be closed  
		    editWindow.setFocusable(true);  
		    editWindow.setOutsideTouchable(true);  
		    editWindow.setAnimationStyle(R.style.popupwindow_style);
		    ColorDrawable dw = new ColorDrawable(0xB0000000);  
		    editWindow.setBackgroundDrawable(dw);
		    // Restores full opacity however the popup closes, including by a touch outside it.
		    editWindow.setOnDismissListener(new OnDismissListener() {  
		        @Override  
		        public void onDismiss() {
		        	backgroundAlpha(getActivity(),1f);
		        }  
		    }); 
		}
		TextView tvTitle=(TextView)editWindow.getContentView().findViewById(R.id.tv_title);
		tvTitle.setText(title);
		editWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
		// Dims the activity behind the popup. The dismiss listener undoes this.
		backgroundAlpha(getActivity(),0.5f);
		LogUtils.d(SpotifyTrackFragment.class, "show eidit window");
	}

	private void hideEditDialog(){
		if(editWindow!=null){
			editWindow.dismiss();
			backgroundAlpha(getActivity(),1f);
		}
	}
	/**
	 * Builds a fresh list in the order of the input and stores it in mSongList. An unknown type
	 * returns an empty list. Every track gets type 100, one WAV resource whose url comes from its
	 * uri and duration, and an id equal to the decimal string of its uri's hashCode.
	 */
	public List<HTSongInfo> format2MyTracks(Object obj,String type){
		mSongList=new ArrayList<HTSongInfo>();
		if(type.equals("playlist")){
			List<PlaylistTracks> mTrackList=(List<PlaylistTracks>)obj;
			for(int i=0;i<mTrackList.size();i++){
				HTSongInfo track=new HTSongInfo();
				track.name=mTrackList.get(i).getName();
				// Playlist entries use the album name as the singer.
				track.singer=mTrackList.get(i).getAlumName();
				track.posters=mTrackList.get(i).getImage();
				track.id=String.valueOf(mTrackList.get(i).getUri().hashCode());
				track.type=100;
				MusicResourceInfo res=new MusicResourceInfo();
				res.duration=mTrackList.get(i).getDuration();
				// The play url is built from the uri and duration. Save and add-to-list later
				// recover the uri from it with paraseUri (getDefaultUrl needs the format: the
				// phone-side server sends WAV).
				res.url=SpotifyUtils.formUrl(mTrackList.get(i).getUri(),res.duration);
				res.format="wav";
				LogUtils.d(SpotifyTrackFragment.class, "url :"+res.url);
				track.addReses(res);
				mSongList.add(track);
			}
		}else if(type.equals("album")){
			List<SpotifySimpleTrack> mTrackList=(List<SpotifySimpleTrack>)obj;
			for(int i=0;i<mTrackList.size();i++){
				HTSongInfo track=new HTSongInfo();
				track.name=mTrackList.get(i).getName();
				// Album tracks carry no poster image.
				track.singer=mTrackList.get(i).getArtistName();
				track.id=String.valueOf(mTrackList.get(i).getUri().hashCode());
				MusicResourceInfo res=new MusicResourceInfo();
				res.duration=mTrackList.get(i).getDuration_ms();
				res.url=SpotifyUtils.formUrl(mTrackList.get(i).getUri(),res.duration);
				res.format="wav";
				LogUtils.d(SpotifyTrackFragment.class, "url :"+res.url);
				track.type=100;
				track.addReses(res);
				mSongList.add(track);
			}
		}else if(type.equals("artists")){
			List<SpotifyFullTrack> mTrackList=(List<SpotifyFullTrack>)obj;
			for(int i=0;i<mTrackList.size();i++){
				HTSongInfo track=new HTSongInfo();
				track.name=mTrackList.get(i).getName();
				// Artist top tracks also show the album name in the singer field and take the
				// poster from the album.
				track.singer=mTrackList.get(i).getAlbum().getName();
				track.id=String.valueOf(mTrackList.get(i).getUri().hashCode());
				track.posters=mTrackList.get(i).getAlbum().getImageUrl();
				MusicResourceInfo res=new MusicResourceInfo();
				res.duration=mTrackList.get(i).getDuration_ms();
				res.url=SpotifyUtils.formUrl(mTrackList.get(i).getUri(),res.duration);
				res.format="wav";
				LogUtils.d(SpotifyTrackFragment.class, "url :"+res.url);
				track.type=100;
				track.addReses(res);
				mSongList.add(track);
			}
		}
		return mSongList;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops queued play messages so none runs after the fragment is destroyed.
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Queries whether the user already follows this source, passing the type code for each
	 * uri_type. For playlists an empty user_id is first replaced with the local user id, and that
	 * value stays in user_id for followThis.
	 */
	public void updateContainState(){
		ContainListener listener=new ContainListener();
		if(uri_type.equals("playlist")){
			if(user_id==null||TextUtils.isEmpty(user_id)){
				user_id=SpotifyShare.getInstance().getLocalUserId();
			}
			new SpotifyApiUserContain(3, uri_id, user_id, listener);
		}else if(uri_type.equals("album")){
			new SpotifyApiUserContain(2,uri_id,null,listener);
		}else if(uri_type.equals("artists")){
			new SpotifyApiUserContain(1,uri_id,null,listener);
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_play_all:
			mIsPlayAll=true;
			mHandler.sendEmptyMessage(MESSAGE_PLAY_MUSIC);
			break;
		case R.id.iv_more:
			showFollowWindow();
			break;
		case R.id.btn_save:
			hideEditDialog();
			motifySpotifySava();
			break;
		case R.id.btn_saveplaylist:
			hideEditDialog();
			// Recovers the Spotify uri from the stored play url of the row being edited.
			showAddSongListWindow(SpotifyUtils.paraseUri(mSongList.get(mCurrentEdit).getDefaultUrl()));
			break;
		case R.id.tv_follow:
			hideFollowWindow();
			followThis();
		}
	}
	
	private void showFollowWindow(){
		if(followWindow==null){
			View view = View.inflate(getActivity(), R.layout.spotify_more_window, null);
			TextView tvFollow=(TextView) view.findViewById(R.id.tv_follow);
			tvFollow.setOnClickListener(this);
			followWindow=new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);  
			followWindow.setFocusable(true);  
			followWindow.setOutsideTouchable(true);  
			followWindow.setAnimationStyle(R.style.popupwindow_style);
			ColorDrawable dw = new ColorDrawable(0xB0000000);  
		    followWindow.setBackgroundDrawable(dw);
		    followWindow.setOnDismissListener(new OnDismissListener() {  
		        @Override  
		        public void onDismiss() {  
		        	backgroundAlpha(getActivity(),1f);
		        }  
		    });  
		}
		// The screen position is read into location but not used by the call below.
		int[] location = new int[2];
		ivMore.getLocationOnScreen(location);
	    // 显示PopupWindow  
		TextView tvFollow=(TextView) followWindow.getContentView().findViewById(R.id.tv_follow);
		// The label reflects the state at the moment of showing, since isContained can change
		// between showings.
		tvFollow.setText(isContained?"Stop Following  ":"Follow     ");
	    // Anchored below the more icon, shifted right by half its layout width and down by 18.
	    followWindow.showAsDropDown(ivMore,ivMore.getLayoutParams().width/2, 18);  
	    backgroundAlpha(getActivity(),0.5f);
	    LogUtils.d(SpotifyTrackFragment.class, "show follow window");
	}
		
	private void hideFollowWindow(){
		if(followWindow!=null){
			followWindow.dismiss();
		}
	}
	
	/**
	 * Sends the opposite of the current state: DELETE if followed, PUT if not. For example, with
	 * isContained false an album gets PUT with its single id. The result comes back through this
	 * fragment's onResult.
	 */
	private void followThis(){
		LogUtils.d(SpotifyTrackFragment.class, "type is :"+uri_type);
		if(uri_type.equals("playlist")){
			if(user_id==null||TextUtils.isEmpty(user_id)){
				// Fallback used only if user_id is still empty after updateContainState.
				user_id="spotify";
			}
			if(isContained){
				new SpotifyApiFollowPlaylists(SpotifyMotify.DELETE,user_id,uri_id,this);
			}else{
				new SpotifyApiFollowPlaylists(SpotifyMotify.PUT,user_id,uri_id,this);
			}
		}else if(uri_type.equals("album")){
			if(isContained){
				new SpotifyApiGetUserAlbum(SpotifyMotify.DELETE, new String[]{uri_id}, this);
			}else{
				new SpotifyApiGetUserAlbum(SpotifyMotify.PUT, new String[]{uri_id}, this);
			}
		}else if(uri_type.equals("artists")){
			if(isContained){
				new SpotifyApiGetFollowArtist(SpotifyMotify.DELETE, new String[]{uri_id}, this);
			}else{
				new SpotifyApiGetFollowArtist(SpotifyMotify.PUT, new String[]{uri_id}, this);
			}
		}
	}
	
	/**
	 * Takes the Boolean result only on success. After a failed query isContained keeps its
	 * previous value, which is false at first.
	 */
	class ContainListener implements OnSpotifyResult{
		@Override
		public void onResult(SpotifyBaseQuery query) {
			if(query.isSuccess()){
				Boolean isSucces=(Boolean)query.getResult();
				isContained=isSucces;
			}
		}	
	}
	
	/**添加到列表弹窗**/
	private void showAddSongListWindow(String uri){
		// A new window is created on each call, holding the uri of the chosen track.
		mAddWindow=new AddSpotifyListWindow(getActivity(),uri);
		mAddWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	/**保存当前编辑的歌曲到用户曲库**/
	private void motifySpotifySava() {
		// Turns the play url back into a uri, then into the bare id that the save call takes as a
		// one-item array.
		String uri=SpotifyUtils.paraseUri(mSongList.get(mCurrentEdit).getDefaultUrl());
		String[] ids=new String[]{SpotifyUtils.getUriId(uri)};
		new SpotifyApiUserTracks(SpotifyMotify.PUT,ids, new OnSpotifyResult() {
			@Override
			public void onResult(SpotifyBaseQuery query) {
				if(query.isSuccess()){
					ToastSNS.show(getActivity(),R.string.motify_done);
					LogUtils.d(SpotifyBaseQuery.class, "motify success");
				}else{
					ToastSNS.show(getActivity(),R.string.motify_error);
					LogUtils.d(SpotifyBaseQuery.class, "motify failed");
				}
			}
		});
	}
	/**
	 * Shared callback for the follow and unfollow calls. On success it flips isContained so the
	 * next popup label and action match the new state. On failure the state is kept and an error
	 * toast is shown.
	 */
	@Override
	public void onResult(SpotifyBaseQuery query) {
		if(query.isSuccess()){
			isContained=!isContained;
			ToastSNS.show(getActivity(), R.string.motify_done);
		}else{
			ToastSNS.show(getActivity(), R.string.motify_error);
		}
	}
}
