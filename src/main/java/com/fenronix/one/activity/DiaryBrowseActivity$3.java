package com.fenronix.one.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.fenronix.lib.support.gallery.GalleryAnimationActivity;
import com.fenronix.lib.support.lib.AnimationRect;

import java.util.ArrayList;

/**
 * Click handler for the diary's image grid that opens the animated gallery at the tapped image.
 */
class DiaryBrowseActivity$3 implements View.OnClickListener {
	final DiaryBrowseActivity activity;

	private final ArrayList items;

	private final int childCount;

	private final int startPosition;

	DiaryBrowseActivity$3(DiaryBrowseActivity activity, int childCount,
			ArrayList items, int startPosition) {
		this.activity = activity;
		this.childCount = childCount;
		this.items = items;
		this.startPosition = startPosition;
	}

	@Override
	public void onClick(View v) {
		ArrayList<AnimationRect> animRects = new ArrayList<AnimationRect>();

		// Only visible children get a rect, so the list can be shorter than childCount and its
		// indices need not match grid positions.
		for (int i = 0; i < childCount; i++) {
			ImageView iv = (ImageView) activity.imageGrid.getChildAt(i);
			if (iv.getVisibility() == View.VISIBLE) {
				animRects.add(AnimationRect.fromImageView(iv));
			}
		}

		Intent intent = GalleryAnimationActivity.newIntent(items, animRects,
				startPosition);
		activity.startActivity(intent);
		// Passing -1 for both animations asks for no resource-based transition, leaving the
		// gallery's own animation to run.
		activity.overridePendingTransition(-1, -1);
	}
}
