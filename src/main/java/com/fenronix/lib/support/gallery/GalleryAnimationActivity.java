/*
 * Full-screen pager of large pictures. The picture list goes through MyApplication's shared image
 * URLs rather than the intent: newIntent stores it and onCreate reads it back, so a second
 * newIntent before this screen starts replaces it. The extras carry only the start index, the
 * optional thumbnail rectangles and the optional thumbnail URLs. When a rectangle exists for the
 * start index, the pager plays a 300 ms scale-and-move animation from it. The pager builds and
 * removes one zoomable view per page as it scrolls.
 */
package com.fenronix.lib.support.gallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.fenronix.lib.support.lib.AnimationRect;
import com.fenronix.lib.support.settings.AppSettings;
import com.fenronix.one.R;
import com.fenronix.one.custom.view.ZoomImageView;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.util.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The large-image viewer: pages through the pictures in MyApplication.getImageUrls() (URLs or
 * local file paths), starting at extra "index". Given the thumbnails' rectangles, the first
 * picture grows out of its thumbnail; given the thumbnail URLs, each page shows its thumbnail
 * while the large picture loads.
 */
public class GalleryAnimationActivity extends Activity {
    /**
     * Large-picture URLs or local paths, one per page, read from the shared application list and
     * not from the intent.
     */
    private ArrayList<String> urls;
    /**
     * Thumbnail URLs by page, or null when the intent carried none.
     */
    private ArrayList<String> thumbs;

    public static Intent newIntent(ArrayList<String> thumbs, ArrayList<String> large,
            ArrayList<AnimationRect> rects, int index) {
        Intent intent = newIntent(large, rects, index);
        intent.putStringArrayListExtra("thumbs", thumbs);
        return intent;
    }

    /**
     * The list is stored as given; each item is later used as a page's URL or path string.
     */
    @SuppressWarnings("unchecked")
    public static Intent newIntent(ArrayList items, ArrayList<AnimationRect> rects, int index) {
        MyApplication.setImageUrls(items);
        Intent intent = new Intent(MyApplication.getInstance(), GalleryAnimationActivity.class);
        intent.putExtra("index", index);
        // rects may be null, as startBigImageBrowser passes, which turns off the opening
        // animation.
        intent.putParcelableArrayListExtra("rects", rects);
        return intent;
    }

    /**
     * Starts without rectangles or thumbnails, so there is no grow-in animation and no placeholder
     * picture.
     */
    public static void startBigImageBrowser(Activity activity, List<String> paths, int index) {
        activity.startActivity(newIntent(new ArrayList<String>(paths), null, index));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_animation);
        urls = MyApplication.getImageUrls();
        thumbs = getIntent().getStringArrayListExtra("thumbs");
        // Defaults to 0 when the extra is missing.
        int index = getIntent().getIntExtra("index", 0);
        ViewPager pager = (ViewPager) findViewById(R.id.gallery_pager);
        pager.setAdapter(new GalleryPagerAdapter());
        pager.setCurrentItem(index);

        ArrayList<AnimationRect> rects = getIntent().getParcelableArrayListExtra("rects");
        // The animation needs a rectangle for the starting page; with no rectangles, or fewer than
        // the index needs, the viewer appears without it.
        if (rects != null && index < rects.size()) {
            Rect from = rects.get(index).imageRect;
            DisplayMetrics screen = getResources().getDisplayMetrics();
            AnimationSet enter = new AnimationSet(true);
            // Scales from the thumbnail's share of the screen up to full size; e.g. a 270 px wide
            // thumbnail on a 1080 px wide screen starts at 0.25 of the width.
            enter.addAnimation(new ScaleAnimation((float) from.width() / screen.widthPixels, 1f,
                    (float) from.height() / screen.heightPixels, 1f));
            // Moves from the thumbnail's top-left corner to the screen's; both animations share
            // one interpolator because the set was made with true.
            enter.addAnimation(new TranslateAnimation(from.left, 0, from.top, 0));
            enter.setDuration(300);
            pager.startAnimation(enter);
        }
    }

    private class GalleryPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ZoomImageView imageView = new ZoomImageView(GalleryAnimationActivity.this);
            // The thumbnail is requested first so it shows while the large picture loads into the
            // same view; the size check lets the thumbnail list be shorter than the page list.
            if (thumbs != null && position < thumbs.size()) {
                ImageLoader.getInstance().displayImage(thumbs.get(position), imageView,
                        ImageOptions.transparentOptions());
            }
            String url = urls.get(position);
            ImageLoader.getInstance().displayImage(url.startsWith("http") ? url : "file://" + url,
                    imageView, ImageOptions.plainRgbOptions());
            // The setting is read as each page is built, so a change applies to pages built after
            // it.
            if (AppSettings.isClickToCloseGalleryEnabled()) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // The view itself is the page's key, which isViewFromObject matches by identity.
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
