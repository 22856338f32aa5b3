/*
 * Fetches the first page of browse categories with an authorised GET, started from the
 * constructor, and returns their items.
 */
package com.telteza.spotify.api;

import com.google.gson.Gson;

public class SpotifyApiGetCategoryList extends SpotifyBaseQuery {

	private SpotifyCategories mCategories;
	
	/**
	 * limit 32
	 */
	public SpotifyApiGetCategoryList(OnSpotifyResult result) {
		super(SpotifyEndPoint.getApiCategoriesList(0,32), result);
		startSearch();
	}

	@Override
	public void startSearch() {
		setAutor(true);
		doGetSearch(null);
	}

	@Override
	public void paraseResult(String result) {
		Gson paraser = new Gson();
		mCategories = paraser.fromJson(result, SpotifyCategories.class);
	}

	@Override
	public void requestError() {

	}

	@Override
	public Object getResult() {
		// Returns null when nothing was parsed, such as before paraseResult runs.
		return mCategories != null ? mCategories.categories.items : null;
	}

}
