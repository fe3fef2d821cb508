/*
 * Checks that the big-image viewer shows a local picture at its own proportions.
 * startBigImageBrowser builds the intent, the test builds GalleryAnimationActivity from it, and
 * currentPicture waits for the pager's current page to show a decoded drawable. The jpeg and
 * currentPicture helpers are public and static; AsyncDrawableLoaderTest makes its upload with
 * jpeg.
 */
package com.fenronix.lib.support.gallery;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenronix.one.R;
import com.fenronix.one.global.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class GalleryAnimationActivityTest {
    private ReplacementServer server;

    @Before
    public void startServer() {
        server = ReplacementServer.start(0);
        System.setProperty("fenronix.server", server.url());
    }

    /**
     * Runs after each test even when it fails, so the property set in startServer does not carry
     * over to later tests.
     */
    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("fenronix.server");
    }

    /** A w x h JPEG written by the JVM, so it decodes like a camera picture. */
    public static File jpeg(String name, int w, int h) throws Exception {
        // Using a name again overwrites the earlier file.
        File file = new File(MyApplication.getInstance().getCacheDir(), name);
        // A new TYPE_INT_RGB image is all black, so the JPEG carries nothing but the given size.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** The picture shown on the pager's current page, once it has loaded. */
    public static Drawable currentPicture(ViewPager pager) throws Exception {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            for (int c = 0; c < pager.getChildCount(); c++) {
                View page = pager.getChildAt(c);
                // Every page is cast to ImageView, so the pager's pages must be ImageViews.
                Drawable d = ((android.widget.ImageView) page).getDrawable();
                // The current page is the child whose left edge equals the pager's scroll offset;
                // a positive intrinsic width rules out an empty or sizeless drawable.
                if (page.getLeft() == pager.getScrollX() && d != null && d.getIntrinsicWidth() > 0) {
                    return d;
                }
            }
            Thread.sleep(20);
        }
        // About ten seconds with no loaded page gives null.
        return null;
    }

    @Test
    public void diaryFiles() throws Exception {
        // a diary's pictures are local files; they start the viewer through startBigImageBrowser
        Activity diary = Robolectric.buildActivity(Activity.class).setup().get();
        GalleryAnimationActivity.startBigImageBrowser(diary,
                Arrays.asList(jpeg("one.jpg", 40, 30).getPath()), 0);
        Intent started = shadowOf(diary).getNextStartedActivity();
        Activity viewer = Robolectric.buildActivity(GalleryAnimationActivity.class, started).setup().get();
        Drawable shown = currentPicture((ViewPager) viewer.findViewById(R.id.gallery_pager));
        // The 40×30 file is wider than it is tall, so a wider drawable shows it was displayed at
        // its own proportions.
        assertTrue(shown.getIntrinsicWidth() > shown.getIntrinsicHeight());
    }
}
