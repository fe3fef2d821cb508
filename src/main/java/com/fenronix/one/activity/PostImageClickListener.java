/*
 * Opens the gallery screen when a post image is tapped, passing the image lists, the tapped index
 * and the on-screen bounds of each visible image. It reads the activity's imageContainer and post
 * when the click happens, so both must already be filled, and the first imageCount children must
 * be ImageViews.
 */
package com.fenronix.one.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.fenronix.lib.support.gallery.GalleryAnimationActivity;
import com.fenronix.lib.support.lib.AnimationRect;

import java.util.ArrayList;

class PostImageClickListener
  implements View.OnClickListener
{
  final BrowserPostDetailActivity activity;
  private final int imageCount;
  private final ArrayList imageUrls;
  private final int index;

  PostImageClickListener(BrowserPostDetailActivity paramBrowserPostDetailActivity, int paramInt1, ArrayList paramArrayList, int paramInt2)
  {
    this.activity = paramBrowserPostDetailActivity;
    this.imageCount = paramInt1;
    this.imageUrls = paramArrayList;
    this.index = paramInt2;
  }

  @Override
  public void onClick(View paramView)
  {
    ArrayList<AnimationRect> localArrayList = new ArrayList<>();
    // Hidden images are skipped, so the rect list can be shorter than the URL list.
    for (int i = 0; i < this.imageCount; i++)
    {
      ImageView localImageView = (ImageView)this.activity.imageContainer.getChildAt(i);
      if (localImageView.getVisibility() == View.VISIBLE)
        localArrayList.add(AnimationRect.fromImageView(localImageView));
    }
    // The post's image list is copied into a new list.
    Intent localIntent = GalleryAnimationActivity.newIntent(new ArrayList<String>(this.activity.post.getImagelist()), this.imageUrls, localArrayList, this.index);
    this.activity.startActivity(localIntent);
    this.activity.overridePendingTransition(-1, -1);
  }
}
