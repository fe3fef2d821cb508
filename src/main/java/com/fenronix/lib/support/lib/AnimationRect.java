package com.fenronix.lib.support.lib;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.fenronix.lib.support.utils.ImageBounds;

/**
 * Where a thumbnail's picture sits on screen, so the gallery can grow the large picture out of it.
 */
public class AnimationRect implements Parcelable {
    /**
     * Screen coordinates. GalleryAnimationActivity reads left, top, width and height as the start
     * of its grow animation.
     */
    public Rect imageRect = new Rect();

    public static AnimationRect fromImageView(ImageView imageView) {
        AnimationRect rect = new AnimationRect();
        Rect bounds = ImageBounds.getImageBounds(imageView);
        // without a bitmap the whole visible view is used
        if (bounds == null) {
            // getGlobalVisibleRect fills in only the part of the view visible on screen.
            imageView.getGlobalVisibleRect(rect.imageRect);
        } else {
            rect.imageRect = bounds;
        }
        return rect;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Rect is written with its class name. createFromParcel must read it back the same way
        // and in the same order.
        dest.writeParcelable(imageRect, flags);
    }

    public static final Parcelable.Creator<AnimationRect> CREATOR = new Parcelable.Creator<AnimationRect>() {
        public AnimationRect createFromParcel(Parcel source) {
            AnimationRect rect = new AnimationRect();
            rect.imageRect = source.readParcelable(Rect.class.getClassLoader());
            return rect;
        }

        public AnimationRect[] newArray(int size) {
            return new AnimationRect[size];
        }
    };
}
