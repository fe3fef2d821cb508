/*
 * Checks that AsyncDrawableLoader.display loads a picture held by the server into an ImageView and
 * records a file in PictureCacheDao of the same size as the upload. The test first posts a picture
 * through HttpManager so the server's posts table holds its URL, then runs the main looper until
 * the view has a drawable.
 */
package com.fenronix.lib.support.asyncdrawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ImageView;

import com.fenronix.lib.support.database.PictureCacheDao;
import com.fenronix.lib.support.file.FileLocationMethod;
import com.fenronix.lib.support.gallery.GalleryAnimationActivityTest;
import com.fenronix.lib.support.http.HttpManager;
import com.fenronix.one.global.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class AsyncDrawableLoaderTest {

    @Test
    public void downloadsOnceIntoTheIndexedFile() throws Exception {
        ReplacementServer server = ReplacementServer.start(0);
        // System properties are shared by the whole JVM, so the finally block clears this one and
        // stops the server even when an assertion fails.
        System.setProperty("fenronix.server", server.url());
        try {
            server.addUser("13800000002", "secret");
            Map<String, String> params = new HashMap<String, String>();
            params.put("PosterID", "13800000002");
            params.put("Content", "a picture");
            File picture = GalleryAnimationActivityTest.jpeg("avatar.jpg", 20, 20);
            HttpManager.getInstance().post("https://203.0.113.19:443/app/post/new", params,
                    Arrays.asList(picture.getPath()));
            // The first entry of the stored post's large image list, the URL the server recorded
            // for the upload.
            @SuppressWarnings("unchecked")
            String url = ((List<String>) server.table("posts").get(0).get("largeimagelist")).get(0);

            ImageView avatar = new ImageView(MyApplication.getInstance());
            AsyncDrawableLoader.getInstance().display(avatar, url, FileLocationMethod.avatar);
            // At most 500 rounds of 20 ms, about ten seconds; each round runs the work the main
            // looper holds.
            for (int i = 0; i < 500 && avatar.getDrawable() == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            assertNotNull(avatar.getDrawable());
            String path = PictureCacheDao.getPathByUrl(url);
            // Equal lengths show that the cached file holds the whole picture.
            assertEquals(picture.length(), new File(path).length());
        } finally {
            server.stop();
            System.clearProperty("fenronix.server");
        }
    }
}
