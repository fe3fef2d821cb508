/*
 * Caches the title and chip grid of one place row, stored as that row's tag.
 */
package com.fenronix.one.fragment;

import android.widget.GridLayout;
import android.widget.TextView;

class PlaceViewHolder {
	final PlaceAdapter adapter;
	PlaceViewHolder(PlaceAdapter adapter){
		this.adapter = adapter;
	}
	TextView title;
	GridLayout grid;
}
