/*
 * Keeps up to MAX_WORDS search words, most recent first, and stores them as a JSON array through
 * ConfigFileSave. Nothing here loads or saves on its own: callers must call load() after
 * construction and save() after changes.
 */
package com.telteza.headend.preferences;

import android.content.Context;

import com.telteza.soundbox.utils.ConfigFileSave;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class IHTSavelocalHotword extends  ConfigFileSave {

	private final int MAX_WORDS = 10;
	private List<String> mSearchWords = new ArrayList<String>();
	private boolean mChanged = false;
	
	public IHTSavelocalHotword(Context context , String fileName) {
		super(context, fileName);
	}

	@Override
	public void save() {
		if (mChanged) {
			try {
				JSONArray jsonArray = new JSONArray();
				
				for(String str : mSearchWords) {
					jsonArray.put(str);
				}
				
				String jsonStr = jsonArray.toString();

				saveStringToFile(jsonStr);
			} catch (Exception e) {
			}
			
			mChanged = false;
		}
	}

	@Override
	public void load() {
		try {

			String fileStr = readStringFromFile();

			JSONArray jsonArray = new JSONArray(fileStr);

			for (int i = 0; i < jsonArray.length(); i++) {
				// Words are trimmed on load and blank ones are dropped; putSearchWord does
				// neither.
				String word = jsonArray.getString(i).trim();
				
				if(word.length() > 0) {
					mSearchWords.add(word);
				}
			}

		} catch (Exception e) {
		}
	}

	@Override
	public void clear() {
		mChanged = true;
		
		mSearchWords.clear();
	}
	
	
	public List<String> getSearchWords() {
		return mSearchWords;
	}
	
	
	/**
	 * A repeated word moves to the front. A new word is added there too, and when that makes
	 * eleven the last, oldest word is dropped.
	 */
	public void putSearchWord(String word) {
		mChanged = true;
		
		if(mSearchWords.contains(word)) {
			mSearchWords.remove(word);
			mSearchWords.add(0, word);
		}
		else {
			mSearchWords.add(0, word);
			
			if(mSearchWords.size() > MAX_WORDS) {
				mSearchWords.remove(mSearchWords.size() - 1);
			}
		}
	}
}
