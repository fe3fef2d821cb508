package com.fenronix.photo.activity;

import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Views of one cell of the photo grid.
 */
class ViewHolder {
	/**
	 * Looked up from item_grida_image each time getView inflates a cell.
	 */
	ImageView imageView;

	final BaseAdapter adapter;

	ViewHolder(BaseAdapter adapter) {
		this.adapter = adapter;
	}
}
