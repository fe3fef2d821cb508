package com.fenronix.one.fragment;

/**
 * One selected place, addressed by group index (place type) and place index (chip within that group).
 */
class PlaceSelection {
	final DiaryNewItemPlaceFragment fragment;
	PlaceSelection(DiaryNewItemPlaceFragment fragment){
		this.fragment= fragment;
	}
	int groupIndex;
	int placeIndex;
}
