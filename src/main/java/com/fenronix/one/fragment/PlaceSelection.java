package com.fenronix.one.fragment;

/**
 * One selected place, addressed by row (place type) and column (chip index within that row).
 */
class PlaceSelection {
	final DiaryNewItemPlaceFragment fragment;
	PlaceSelection(DiaryNewItemPlaceFragment fragment){
		this.fragment= fragment;
	}
	int row;
	int column;
}
