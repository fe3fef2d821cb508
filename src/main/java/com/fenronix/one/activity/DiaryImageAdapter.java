/*
 * Lays out the photos held in the shared SelectedPhotos.images list as square grid cells, followed
 * by one extra cell for adding a picture. The cell side is set once in the constructor from the
 * grid width. Counts, items and views are read straight from the shared list, so the grid shows
 * whatever the list holds when it next asks.
 */
package com.fenronix.one.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenronix.one.R;
import com.fenronix.one.util.ImageOptions;
import com.fenronix.photo.util.SelectedPhotos;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Thumbnails of the diary's selected photos plus a trailing "add picture" cell, five to a row.
 */
public class DiaryImageAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Side of each square cell in pixels. For a 524-pixel grid it is (524 - 24) / 5 = 100.
	 */
	private int cellWidth;
	final DiaryNewActivity activity;

	public DiaryImageAdapter(DiaryNewActivity activity, Context context, int gridWidth) {
		this.activity = activity;
		inflater = LayoutInflater.from(context);
		// Five cells and four 6-pixel gaps share the grid width.
		cellWidth = (gridWidth - 4 * 6) / 5;
	}

	public int getCount() {
		// One more than the photo count, because the last position is the add-picture cell. An
		// empty list still gives one cell.
		return SelectedPhotos.images.size() + 1;
	}

	public Object getItem(int position) {
		// The add-picture position has no photo and yields null.
		return position < SelectedPhotos.images.size() ? SelectedPhotos.images.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.item_published_grida, parent, false);
		// Every cell is forced to a cellWidth square, whatever size the layout file gives it.
		view.setLayoutParams(new AbsListView.LayoutParams(cellWidth, cellWidth));
		ImageView imageView = (ImageView) view.findViewById(R.id.item_grida_image);
		if (position < SelectedPhotos.images.size()) {
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			String path = SelectedPhotos.images.get(position).imagePath;
			ImageLoader.getInstance().displayImage(path.startsWith("http") ? path : "file://" + path,
					imageView, ImageOptions.pictureOptions());
		} else if (position == 9) {
			// no "add picture" cell once nine photos are chosen
			imageView.setVisibility(View.GONE);
		}
		return view;
	}
}
