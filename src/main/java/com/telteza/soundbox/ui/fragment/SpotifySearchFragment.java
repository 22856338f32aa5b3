/*
 * A search screen with a back button, a text field and four tabs (Playlist, Artists, Albums,
 * Tracks), shown in a ViewPager under a TabPageIndicator. Each tab is a SpotifyBaseSearchFragment
 * built with a type string looked up in types, and the tabs are created once, in onStart. A search
 * runs on the current tab when Enter or Search is pressed, and on a tab when it is selected. Both
 * paths go through SpotifyAdapter.startSearch, which copies the field's text into searchWord
 * first.
 */
package com.telteza.soundbox.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.view.viewpagerindicator.viewpagerindicator.TabPageIndicator;
import com.telteza.soundbox.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpotifySearchFragment extends BaseFragment implements View.OnClickListener, View.OnKeyListener
{
	private ViewPager vpSpotify;
	private EditText etSearchWord;
	private SpotifyAdapter mAdapter;
	private TabPageIndicator indicator;
	private String searchWord;
	/**
	 * The array order fixes the page indices. The titles are also the page titles and the keys
	 * into types.
	 */
	private String[] tabTitles = new String[]{"Playlist","Artists","Albums","Tracks"};
	/**
	 * Maps each tab title to the type string given to its page, for example "Artists" to "artist".
	 * It is filled in the constructor.
	 */
	private Map<String, String> types = new HashMap<>();
	public SpotifySearchFragment()
	{
		types.put(tabTitles[0], "playlist");
		types.put(tabTitles[1], "artist");
		types.put(tabTitles[2], "album");
		types.put(tabTitles[3], "track");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.spotify_search_fragment, null);
	}
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		ImageButton ibtnBack = (ImageButton) view.findViewById(R.id.ibtn_back);
		etSearchWord = (EditText) view.findViewById(R.id.et_search_word);
		ibtnBack.setOnClickListener(this);
		etSearchWord.setOnKeyListener(this);
		vpSpotify = (ViewPager) view.findViewById(R.id.vp_spotify);
		indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
		// The child fragment manager makes the pages children of this fragment.
		mAdapter = new SpotifyAdapter(getChildFragmentManager());
		vpSpotify.setAdapter(mAdapter);
		indicator.setViewPager(vpSpotify);
		indicator.setCurrentItem(0);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() 
		{
			@Override
			public void onPageScrollStateChanged(int arg0){}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) 
			{
				
			}
			
			@Override
			public void onPageSelected(int arg0) 
			{
				// Runs the search on the page just selected, using whatever text the field holds
				// at that moment.
				mAdapter.startSearch(arg0);
			}
		});
	}
	
	@Override
	public void onStart() 
	{
		super.onStart();
		// The pages are made once: the pager keeps showing the instances it has, so new ones made
		// at a later start would get the searches without having a view.
		if(mAdapter.getCount() > 0)
			return;
		// Only reached when the count is zero, so the list is already empty here.
		mAdapter.clearFragment();
		for(int i = 0; i < tabTitles.length; ++i)
			mAdapter.addFragment(new SpotifyBaseSearchFragment(types.get(tabTitles[i])));
		mAdapter.notifyDataSetChanged();
		// The indicator redraws its tabs from the adapter's new count and titles.
		indicator.notifyDataSetChanged();
	}
	
	class SpotifyAdapter extends FragmentStatePagerAdapter
	{
		private List<Fragment> mList = new ArrayList<>();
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
		public CharSequence getPageTitle(int position) 
		{
			// The position lines up with tabTitles because onStart adds the pages in the same
			// order.
			return tabTitles[position];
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
		
		public void clearFragment()
		{
			mList.clear();
		}
		
		/**
		 * The index must be below getCount(). Each page is cast to SpotifyBaseSearchFragment,
		 * which holds because onStart adds only those.
		 */
		public void startSearch(int typeCount)
		{
			searchWord = etSearchWord.getText().toString();
			((SpotifyBaseSearchFragment)mList.get(typeCount)).startSearch(searchWord); 
		}
	}

	@Override
	public void onClick(View v) 
	{
		// Only the back button is handled; it triggers the back action of the object that
		// getContext returns.
		switch (v.getId()) {
		case R.id.ibtn_back:
			getContext().onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) 
	{
		// Keys other than Search and Enter return false, so the text field still handles them as
		// usual.
		boolean handled = false;
		// Both the press and the release come here: the search runs on the press only.
		if((keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() != KeyEvent.ACTION_DOWN)
			handled = true;
		else if(keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER)
		{
			LogUtils.d(SpotifySearchFragment.class,"spotify KEYCODE:SEARCH"+"pager :"+vpSpotify.getCurrentItem());
			// Hides the keyboard and clears the field's focus before searching the page now shown.
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etSearchWord.getWindowToken(), 0);
			etSearchWord.clearFocus(); 
			mAdapter.startSearch(vpSpotify.getCurrentItem());
			handled = true;
		}
		return handled;
	}
}
