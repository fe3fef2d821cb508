/*
 * Corrects the orientation of each grid photo once the image loader has decoded it. It passes the
 * bitmap and its file path to ImageUtils.rotateBitmap and shows the result in the target view. The
 * other callbacks are empty, so a failed or cancelled load keeps the icon the adapter set.
 */
package com.fenronix.photo.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.fenronix.lib.support.image.ImageUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class RotateImageLoadingListener implements
		ImageLoadingListener {

	final PhotoGridAdapter adapter;
	
	RotateImageLoadingListener(PhotoGridAdapter adapter){
		this.adapter = adapter;
	}

	@Override
	public void onLoadingCancelled(String arg0, View arg1) {
	}

	@Override
	public void onLoadingStarted(String arg0, View arg1) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// strip the "file:///" prefix to get the file path
		int begin = 8;
		String filePath = imageUri.substring(begin,
				imageUri.length());
		Bitmap rotateBitmap = loadedImage;
		if (filePath != null) {
			rotateBitmap = ImageUtils.rotateBitmap(
					loadedImage, filePath);
		}
		// When rotateBitmap returns null, the view keeps its current image.
		if (rotateBitmap != null) {
			((ImageView) view)
					.setImageBitmap(rotateBitmap);
		}
	}

	@Override
	public void onLoadingFailed(String arg0, View arg1,
			FailReason arg2) {
	}

}
