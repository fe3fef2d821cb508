/*
 * Reuses MyPostActivity to list the user's favourites by supplying the collection category, its
 * title and page type 2.
 */
package com.fenronix.one.activity;

public class MyFavoritActivity extends MyPostActivity {
	@Override
	public String getCategory() {
		return "collection";
	}

	@Override
	public String getTitleText() {
		return "我收藏的";
	}

	@Override
	public int getPageType() {
		return 2;
	}
}
