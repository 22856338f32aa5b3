/*
 * Hosts three pages (home, browser, user) in a ViewPager kept in step with a RadioGroup, plus a
 * search icon that opens SpotifySearchFragment. When a refresh token is already stored, the pager
 * is attached at once, the profile and playlists are queried, and the player service is bound.
 * Otherwise signIn chains authorization, token exchange and a profile query, and only then
 * attaches the pager and binds the player. Both paths share mAdapter and mPlayerConnection, and
 * the null check on mPlayerConnection keeps bindPlayer from binding more than once per fragment
 * instance.
 */
package com.telteza.soundbox.ui.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.utils.ToastSNS;
import com.telteza.spotify.api.SpotifyApiAuthorize;
import com.telteza.spotify.api.SpotifyApiGetRefeshToken;
import com.telteza.spotify.api.SpotifyApiGetUserPlaylists;
import com.telteza.spotify.api.SpotifyApiGetUserProfile;
import com.telteza.spotify.api.SpotifyBaseQuery;
import com.telteza.spotify.api.SpotifyMotify;
import com.telteza.spotify.api.SpotifyShare;
import com.telteza.spotify.server.SpotifyMeidaService;

import java.util.ArrayList;
import java.util.List;

public class SpotifyMainFragment extends BaseFragment implements View.OnClickListener
{
	private BaseFragment spotifyBrowserFragment;
	/**
	 * Holds the pages in the order they are added: 0 home, 1 browser, 2 user. The listeners below
	 * depend on these indices.
	 */
	private SpotifyAdapter mAdapter;
	/**
	 * Stays null until bindPlayer runs, and works as the guard against a second bind.
	 */
	private ServiceConnection mPlayerConnection;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.spotify_main_fragment, null);
	}
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		setTitle(view, 4, null);
		setMusicMenu(view);
		final RadioGroup rgSpotify = (RadioGroup) view.findViewById(R.id.rg_spotify);
		final ViewPager vpSpotify = (ViewPager) view.findViewById(R.id.vp_spotify);
		ImageView ivSearch = (ImageView) view.findViewById(R.id.iv_search);
		ivSearch.setOnClickListener(this);
		Fragment spotifyHomeFragment = new SpotifyHomeFragment();
		Fragment spotifyBrowserFragment = new spotifyBrowserFragment();
		Fragment spotifyUserFragment = new SpotifyUserFragment();
		// Uses the activity's support fragment manager rather than this fragment's child manager,
		// so the pages are managed at activity level.
		mAdapter = new SpotifyAdapter(getActivity().getSupportFragmentManager());
		mAdapter.addFragment(spotifyHomeFragment);
		mAdapter.addFragment(spotifyBrowserFragment);
		// The order of these calls fixes the page indices that both listeners map to radio
		// buttons.
		mAdapter.addFragment(spotifyUserFragment);
		// The pages query the service as they are made, so they are shown once the user is signed in.
		if(SpotifyShare.getInstance().getLocalRefreshToken() != null)
		{
			vpSpotify.setAdapter(mAdapter);
			initUserInfo();
			bindPlayer();
		}
		else
			signIn(vpSpotify);
		vpSpotify.addOnPageChangeListener(new ViewPager.OnPageChangeListener() 
		{
			@Override
			public void onPageScrollStateChanged(int arg0) 
			{
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) 
			{
				
			}
			
			@Override
			public void onPageSelected(int arg0) 
			{
				// Any page index other than 0 or 1 checks rb_user. Checking a button fires
				// onCheckedChanged below, which calls setCurrentItem with the index that is
				// already current.
				if(arg0 == 0)
					rgSpotify.check(R.id.rb_home);
				else if(arg0 == 1)
					rgSpotify.check(R.id.rb_browser);
				else
					rgSpotify.check(R.id.rb_user);
			}
		});
		// Checked before the change listener is set, so this first check does not move the pager.
		rgSpotify.check(R.id.rb_home);
		rgSpotify.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
		{
			
			@Override
			public void onCheckedChanged(RadioGroup group, int id) 
			{
				// Any other id leaves the pager where it is.
				switch (id) {
				case R.id.rb_home:
					vpSpotify.setCurrentItem(0);
					break;
				case R.id.rb_browser:
					vpSpotify.setCurrentItem(1);
					break;
				case R.id.rb_user:
					vpSpotify.setCurrentItem(2);
					break;
				default:
					break;
				}	
			}
		});
	}
	
	/**
	 * The user accepts on the sign-in page; its code is exchanged for the tokens, which are stored
	 * where the queries read them, and the pages are shown once the profile is known.
	 */
	private void signIn(final ViewPager vpSpotify)
	{
		new SpotifyApiAuthorize(new SpotifyBaseQuery.OnSpotifyResult() {
			@Override
			public void onResult(SpotifyBaseQuery query)
			{
				// Without a code the chain stops here, and the pager keeps no adapter.
				String code = ((SpotifyApiAuthorize) query).getCode();
				if(code == null)
					return;
				new SpotifyApiGetRefeshToken(code, new SpotifyBaseQuery.OnSpotifyResult() {
					@Override
					public void onResult(SpotifyBaseQuery query)
					{
						SpotifyApiGetRefeshToken token = (SpotifyApiGetRefeshToken) query;
						// On failure or an empty refresh token nothing is stored, and the pages
						// stay hidden.
						if(!query.isSuccess() || TextUtils.isEmpty(token.getRefreshToken()))
							return;
						SpotifyShare.getInstance().updateRefreshToken(token.getRefreshToken());
						// The access token comes from the same reply as the refresh token, and
						// bindPlayer reads it from here.
						SpotifyShare.getInstance().updateAccessToken(token.getAccessToken());
						new SpotifyApiGetUserProfile(new SpotifyBaseQuery.OnSpotifyResult() {
							@Override
							public void onResult(SpotifyBaseQuery query)
							{
								// Skips the update when the fragment no longer has a view.
								// Otherwise it attaches the pages on any result of the profile
								// query.
								if(getView() != null)
								{
									vpSpotify.setAdapter(mAdapter);
									bindPlayer();
								}
							}
						});
					}
				});
			}
		});
	}

	/**
	 * Starts the player service with the user's token: it serves the tracks the speaker is given
	 * (SpotifyUtils.formUrl) and the player service hears of it.
	 */
	private void bindPlayer()
	{
		// Guards against binding twice, for example when a sign-in finishes after a bind has
		// already been made.
		if(mPlayerConnection != null)
			return;
		Intent intent = new Intent(getActivity(), SpotifyMeidaService.class);
		// The token is read at bind time, so on the sign-in path it is the one just stored.
		intent.putExtra("access_token", SpotifyShare.getInstance().getLocalAccessToken());
		mPlayerConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service)
			{
				// The binder is passed on only when the activity and its mBinder both exist;
				// otherwise the connection is ignored.
				if(getBaseActivity() != null && getBaseActivity().mBinder != null)
					getBaseActivity().mBinder.setSpotifyBinder((SpotifyMeidaService.SpotifyPlayBinder) service);
			}

			@Override
			public void onServiceDisconnected(ComponentName name)
			{
			}
		};
		// Binding through the application context ties the binding to the application rather than
		// to the activity. BIND_AUTO_CREATE starts the service if it is not running.
		getActivity().getApplicationContext().bindService(intent, mPlayerConnection, Context.BIND_AUTO_CREATE);
	}

	private void initUserInfo()
	{
		new SpotifyApiGetUserProfile(new SpotifyBaseQuery.OnSpotifyResult() {
			
			@Override
			public void onResult(SpotifyBaseQuery query) 
			{
				// The greeting appears only on success and uses the user id held by SpotifyShare.
				if(query.isSuccess())
					ToastSNS.show(getActivity(), "Hello  " + SpotifyShare.getInstance().getLocalUserId());
			}
		});
		new SpotifyApiGetUserPlaylists(SpotifyMotify.QUERY, null, null, new SpotifyBaseQuery.OnSpotifyResult() {
			
			@Override
			public void onResult(SpotifyBaseQuery query) 
			{
				
			}
		});
	}
	
	@Override
	public void onStart() 
	{	
		super.onStart();
		// onViewCreated has already set mAdapter, because it runs before onStart.
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Serves pages straight from mList by position; the page count is the list size.
	 */
	class SpotifyAdapter extends FragmentStatePagerAdapter
	{
		List<Fragment> mList = new ArrayList<>();
		public SpotifyAdapter(FragmentManager fm)
		{
			super(fm);
		}
		
		@Override
		public Fragment getItem(int position) 
		{
			return mList.get(position);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) 
		{
			return super.instantiateItem(container, position);
		}
		
		@Override
		public int getCount()
		{
			return mList.size();
		}
		
		public void addFragment(Fragment fragment)
		{
			mList.add(fragment);
		}
	}

	@Override
	public void onClick(View v) 
	{
		// Only the search icon registers this listener, so any click opens the search page with no
		// arguments.
		getContext().pushFragmentToBackStack(SpotifySearchFragment.class, null);
	}
}
