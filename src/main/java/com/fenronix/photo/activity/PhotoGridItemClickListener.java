/*
 * Routes taps on the photo grid. The trailing add cell, whose index equals the photo count, opens
 * the camera/album popup, and any photo cell opens GalleryActivity.
 */
package com.fenronix.photo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fenronix.photo.util.SelectedPhotos;

class PhotoGridItemClickListener implements AdapterView.OnItemClickListener{
	
	final MainActivity activity;
	
	PhotoGridItemClickListener(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// the cell after the last image is the "add picture" button
		if (position == SelectedPhotos.images.size()) {
			this.activity.showPopupMenu();
		} else {
			Intent intent = new Intent(this.activity,
					GalleryActivity.class);
			// GalleryActivity receives the tapped photo index as the int extra "ID". The
			// "position" extra carries the fixed string "1".
			intent.putExtra("position", "1");
			intent.putExtra("ID", position);
			this.activity.startActivity(intent);
		}
	}
}
