/*
 * Shows one photo from the shared SelectedPhotos.images list at full size and lets the user remove
 * it. BaseImageActivity.onCreate calls initLayout, initData, initPopupAndGrid and
 * initButtonsAndListeners in that order, so index is read from the intent before the image is
 * loaded and before the delete button can use it.
 */
package com.fenronix.photo.activity;

import android.view.View;
import android.widget.ImageView;

import com.fenronix.one.R;
import com.fenronix.one.util.ImageOptions;
import com.fenronix.photo.util.SelectedPhotos;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows the picked photo at extra "ID" large; "删除" takes it out of SelectedPhotos.images.
 */
public class GalleryActivity extends BaseImageActivity {
	int index;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_gallery);
	}

	@Override
	public void initData() {
		// With no "ID" extra the index is 0, the first photo; an index outside the list makes
		// images.get throw in initPopupAndGrid.
		index = getIntent().getIntExtra("ID", 0);
	}

	@Override
	public void initPopupAndGrid() {
		ImageView imageView = (ImageView) findViewById(R.id.gallery_image);
		ImageLoader.getInstance().displayImage("file:///" + SelectedPhotos.images.get(index).imagePath,
				imageView, ImageOptions.pictureOptions());
	}

	@Override
	public void initButtonsAndListeners() {
		findViewById(R.id.gallery_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.gallery_del).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// remove(int) drops the photo at this position, and each later photo moves down
				// one place.
				SelectedPhotos.images.remove(index);
				finish();
			}
		});
	}
}
