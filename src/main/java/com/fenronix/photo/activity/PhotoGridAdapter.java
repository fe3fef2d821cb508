/*
 * Supplies the cells of the post screen's photo grid, reading the shared SelectedPhotos.images
 * list on every call. It reports one cell per selected photo plus one trailing add-picture cell.
 * Photo cells load their file through the image loader, and a RotateImageLoadingListener fixes the
 * orientation once the file is decoded. The add cell shows the add-picture icon, and every cell is
 * sized from the screen width measured once in the constructor.
 */
package com.fenronix.photo.activity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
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

public class PhotoGridAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private int screenWidth;
	ImageLoader imageLoader = ImageLoader.getInstance();
	final MainActivity activity;
	
	public PhotoGridAdapter(MainActivity activity, Context context){
		this.activity = activity;
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		screenWidth = dm.widthPixels;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// The extra cell is the add-picture button. For example, three photos give four cells:
		// indexes 0 to 2 hold photos and index 3 is the add cell.
		return SelectedPhotos.images.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		if (position == SelectedPhotos.images.size() + 1) {
			position = position - 1;
		}
		return SelectedPhotos.images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		View view = inflater.inflate(R.layout.item_published_grida, parent,
				false);
		// On a screen 1080 pixels wide, each cell is 270 by 284 pixels, since 1080 / 3.8 = 284.2
		// and the cast truncates it.
		view.setLayoutParams(new AbsListView.LayoutParams(screenWidth / 4,
				(int) (screenWidth / 3.8)));			

		ViewHolder holder = new ViewHolder(this);
		holder.imageView = (ImageView) view
				.findViewById(R.id.item_grida_image);

		// With no photos selected, none of this runs, so the single cell keeps whatever image the
		// item layout itself defines.
		if (SelectedPhotos.images != null && SelectedPhotos.images.size() > 0) {
			holder.imageView
					.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(),
							R.drawable.icon_addpic_unfocused));
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.imageView.setPadding(2, 2, 2, 2);
			// Photo cells undo the add-icon styling with center-crop and no padding. The loader
			// then replaces the icon asynchronously.
			if (position < SelectedPhotos.images.size()) {
				holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.imageView.setPadding(0, 0, 0, 0);
				imageLoader.displayImage("file:///"
						+ SelectedPhotos.images.get(position).imagePath,
						holder.imageView, ImageOptions.pictureOptionsNoDiscCache(), new RotateImageLoadingListener(this));
			} else if (position == 9) {
				// no "add picture" button once nine images are selected
				holder.imageView.setVisibility(View.GONE);
			}
		}

		return view;
	}

}
