/*
 * Exercises the post-writing screen against an in-process server. Before each test it starts the
 * server, signs in ME and opens the screen for one forum; after each it destroys the screen and
 * stops the server. MediaStoreProvider answers every media-store query with the shared
 * deviceImages cursor, so the album lists whatever files a test adds. The tests pick album photos
 * and publish, take a camera shot and delete it from the gallery, and check the length rules and
 * stopping a send.
 */
package com.fenronix.photo.activity;

import static com.fenronix.one.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.fenronix.lib.support.gallery.GalleryAnimationActivityTest;
import com.fenronix.one.R;
import com.fenronix.one.fragment.AllPostFragment;
import com.fenronix.one.global.MyApplication;
import com.fenronix.photo.util.SelectedPhotos;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

import server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String ME = "13800000003";
    /** The device's pictures, as the media store lists them. */
    static final MatrixCursor deviceImages = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});

    /**
     * Only query returns data; insert, update and delete change nothing, and getType gives null.
     */
    public static class MediaStoreProvider extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return deviceImages;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private ReplacementServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity screen;

    @Before
    public void openPostScreen() {
        server = ReplacementServer.start(0);
        System.setProperty("fenronix.server", server.url());
        server.addUser(ME, "secret");
        MyApplication.getUserInfo().setUid(ME);
        // The forum extra is the value expected later in the stored post's Forum column.
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(MyApplication.getInstance(), MainActivity.class).putExtra("forum", "星语")).setup();
        screen = controller.get();
    }

    @After
    public void stopServer() {
        controller.destroy();
        server.stop();
        System.clearProperty("fenronix.server");
    }

    /** Taps the grid's "+" cell, then a button of the popup; returns the screen started by it. */
    Intent addPhotoBy(int button) throws Exception {
        GridView grid = (GridView) screen.findViewById(R.id.noScrollgridview);
        // The '+' cell comes right after the selected photos, so its position equals the size of
        // SelectedPhotos.images.
        grid.performItemClick(null, SelectedPhotos.images.size(), 0);
        screen.popupWindow.getContentView().findViewById(button).performClick();
        // Waits until the popup has closed before reading the intent it started.
        waitFor(() -> !screen.popupWindow.isShowing());
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void publishesTextWithAlbumPhotos() throws Exception {
        deviceImages.addRow(new Object[] {GalleryAnimationActivityTest.jpeg("a.jpg", 40, 30).getPath()});
        deviceImages.addRow(new Object[] {GalleryAnimationActivityTest.jpeg("b.jpg", 30, 40).getPath()});
        // Registers the provider under the media authority and grants image access, so the album
        // can read the device images.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ((TextView) screen.findViewById(R.id.post_content)).setText("今天写一个帖子");

        Intent album = addPhotoBy(R.id.item_popupwindows_Photo);
        Activity albumScreen = Robolectric.buildActivity(AlbumActivity.class, album).setup().get();
        GridView albumGrid = (GridView) albumScreen.findViewById(R.id.album_grid);
        albumGrid.performItemClick(null, 0, 0);
        albumGrid.performItemClick(null, 1, 0);
        albumScreen.findViewById(R.id.album_done).performClick();
        assertTrue(albumScreen.isFinishing());
        // Pausing and resuming must refresh the grid. The expected three cells are the two chosen
        // photos plus the '+' cell.
        controller.pause().resume();
        assertEquals(3, ((GridView) screen.findViewById(R.id.noScrollgridview)).getAdapter().getCount());

        screen.findViewById(R.id.activity_selectimg_send).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog sent = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("帖子发送成功", shadowOf(sent).getMessage().toString());
        sent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs pending main-thread work so the result code and the finish take effect before the
        // checks.
        ShadowLooper.idleMainLooper();
        assertEquals(AllPostFragment.RESULT_POST_SENT, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());

        Map<String, Object> post = server.table("posts").get(0);
        assertEquals(ME, post.get("PosterID"));
        assertEquals("星语", post.get("Forum"));
        assertEquals("今天写一个帖子", post.get("Content"));
        // Both album photos must reach the server in the large image list.
        assertEquals(2, ((List<?>) post.get("largeimagelist")).size());
    }

    @Test
    public void cameraShotIsAddedAndGalleryTakesItOut() throws Exception {
        Intent camera = addPhotoBy(R.id.item_popupwindows_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent names the output file in EXTRA_OUTPUT; the test writes a small JPEG
        // there in the camera's place.
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, 1), "jpg", shot);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        // A successful camera result must add the shot as the first selected photo.
        assertEquals(shot.getPath(), SelectedPhotos.images.get(0).imagePath);

        ((GridView) screen.findViewById(R.id.noScrollgridview)).performItemClick(null, 0, 0);
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        // The tapped cell's index travels as the ID extra, and the gallery deletes that photo from
        // the shared selection.
        assertEquals(0, gallery.getIntExtra("ID", -1));
        Activity galleryScreen = Robolectric.buildActivity(GalleryActivity.class, gallery).setup().get();
        galleryScreen.findViewById(R.id.gallery_del).performClick();
        assertEquals(0, SelectedPhotos.images.size());
    }

    @Test
    public void textRulesAndStoppingASend() throws Exception {
        TextView count = (TextView) screen.findViewById(R.id.content_count);
        ((TextView) screen.findViewById(R.id.post_content)).setText("四个字符");
        // Four characters: the counter shows 4 of 2048 in red, and sending is refused with a
        // dialog about the minimum of five.
        assertEquals("4/2048", count.getText().toString());
        assertEquals(Color.rgb(255, 0, 0), count.getCurrentTextColor());
        screen.findViewById(R.id.activity_selectimg_send).performClick();
        assertEquals("字数小于5", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ((TextView) screen.findViewById(R.id.post_content)).setText("五个字符了");
        // At five characters the counter turns grey and sending is allowed.
        assertEquals(Color.rgb(195, 195, 195), count.getCurrentTextColor());
        screen.findViewById(R.id.activity_selectimg_send).performClick();
        // Back while the send is running must ask whether to stop; confirming must cancel sendTask
        // and finish the screen.
        screen.findViewById(R.id.back).performClick();
        AlertDialog stop = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("正在发送帖子,是否要终止发帖?", shadowOf(stop).getMessage().toString());
        stop.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.sendTask.isCancelled());
        assertTrue(screen.isFinishing());
    }
}
