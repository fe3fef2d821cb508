package com.fenronix.one.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fenronix.photo.activity.GalleryActivity;
import com.fenronix.photo.util.SelectedPhotos;

/**
 * Tapping a thumbnail opens that photo; the extra last cell opens the album.
 */
class DiaryNewActivity$6 implements AdapterView.OnItemClickListener {
	final DiaryNewActivity activity;

	DiaryNewActivity$6(DiaryNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// The add cell sits at the index equal to the photo count, one past the last photo.
		if (position == SelectedPhotos.photos.size()) {
			activity.openAlbum();
		} else {
			Intent intent = new Intent(activity, GalleryActivity.class);
			intent.putExtra("position", position);
			intent.putExtra("ID", position);
			activity.startActivity(intent);
		}
	}
}
