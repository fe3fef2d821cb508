package com.fenronix.one.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenronix.one.DiaryTestBase;
import com.fenronix.one.R;
import com.fenronix.one.fragment.RecordPageFragment;
import com.fenronix.one.global.MyApplication;
import com.fenronix.photo.activity.AlbumActivity;
import com.fenronix.photo.util.ImageItem;
import com.fenronix.photo.util.SelectedPhotos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import static com.fenronix.one.Waits.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiaryWriteTest extends DiaryTestBase {

    /** Picks a kind in the list's popup and opens the editor the list starts. */
    static ActivityController<DiaryNewActivity> startFromList(int kindButton) {
        RecordPageFragment list = showList();
        list.getView().findViewById(R.id.layout_record).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(kindButton).performClick();
        // The editor is started only once the main looper runs on after the kind is picked;
        // advancing a second lets that happen before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent started = shadowOf(list.getActivity()).getNextStartedActivity();
        assertEquals(DiaryNewActivity.class.getName(), started.getComponent().getClassName());
        // The editor is built from the list's own intent, so it opens as the kind picked in the
        // popup.
        return Robolectric.buildActivity(DiaryNewActivity.class, started).setup();
    }

    /**
     * Every tile opens the option panel; the assert catches a tile that did nothing.
     */
    static void tap(DiaryNewActivity editor, int tile) {
        editor.findViewById(tile).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, editor.containerLayout.getVisibility());
    }

    static void tapOption(DiaryNewActivity editor, int index) {
        ((ViewGroup) editor.findViewById(R.id.layout_grid)).getChildAt(index).performClick();
    }

    static void close(DiaryNewActivity editor) {
        editor.findViewById(R.id.close).performClick();
        assertEquals(View.GONE, editor.containerLayout.getVisibility());
    }

    @Test
    public void writeASexDiaryWithEveryItemAndAPhoto() throws Exception {
        ActivityController<DiaryNewActivity> controller = startFromList(R.id.diary_type_sex);
        DiaryNewActivity editor = controller.get();
        tap(editor, R.id.layout_date);
        String today = editor.dateText.getText().toString();
        close(editor);
        tap(editor, R.id.layout_partner);
        tapOption(editor, 0);
        close(editor);
        // There is no close between rating, duration and posture: tapping the next tile while the
        // panel is open switches it. Option 3 is sent as Score 4.
        tap(editor, R.id.layout_rating);
        tapOption(editor, 3);
        tap(editor, R.id.layout_duration);
        tapOption(editor, 1);
        tap(editor, R.id.layout_posture);
        tapOption(editor, 3);
        // Posture allows several picks; options 3 and 12 are sent joined by '#', as "zs_03#zs_12".
        tapOption(editor, 12);
        // The place store fills in the background; the place panel is opened only once it holds
        // more than one group.
        waitFor(() -> MyApplication.getPlaceStore().size() > 1);
        tap(editor, R.id.layout_place);
        ListView groups = (ListView) editor.findViewById(R.id.layout_list);
        // The group row is built straight from the adapter, so no layout pass of the list is
        // needed.
        ViewGroup firstGroup = (ViewGroup) groups.getAdapter().getView(0, null, groups).findViewById(R.id.layout_grid);
        firstGroup.getChildAt(0).performClick();
        close(editor);

        // The album adds the picked photo; back on the editor the grid shows it beside "add".
        editor.findViewById(R.id.pick_image).performClick();
        assertEquals(AlbumActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // A real 8x8 JPEG is written and its bytes kept, to show later that saving left the file
        // as it was.
        File photo = File.createTempFile("photo", ".jpg");
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90,
                new FileOutputStream(photo));
        byte[] original = Files.readAllBytes(photo.toPath());
        ImageItem item = new ImageItem();
        item.setImagePath(photo.getPath());
        // The album hands back its picks through SelectedPhotos.images; the editor reads them when
        // it resumes.
        SelectedPhotos.images.add(item);
        controller.pause().resume();
        // Two cells: the picked photo and the "add" cell.
        waitFor(() -> editor.gridView.getAdapter() != null && editor.gridView.getAdapter().getCount() == 2);

        editor.contentEdit.setText("今天很开心的一天");
        editor.findViewById(R.id.confirm).performClick();
        // The diary is in the local list at once, before any upload.
        assertEquals(1, MyApplication.getDiaryInfoList().size());
        // The sync flag drops to 0 once the server has the diary.
        waitFor(() -> diaries().size() == 1 && MyApplication.getDiaryInfoList().getItem(0).getSycFlag() == 0);
        Map<String, Object> sent = base(diaries().get(0));
        assertEquals(today, sent.get("RecordDate"));
        assertEquals("我", sent.get("Who"));
        assertEquals(4, sent.get("Score"));
        assertEquals("刚刚好", sent.get("Duration"));
        assertEquals("zs_03#zs_12", sent.get("Pose"));
        assertEquals(MyApplication.getPlaceStore().getPlaceList().get(0).getPlaceList().get(0), sent.get("Place"));
        assertEquals("RecordSex", sent.get("RecordType"));
        assertEquals(1, ((List<?>) diaries().get(0).get("imagelist")).size());
        // The upload is the app's own copy; the user's photo is left as it was.
        String copy = MyApplication.getDiaryInfoList().getItem(0).getImagelist().get(0);
        assertNotEquals(photo.getPath(), copy);
        assertArrayEquals(original, Files.readAllBytes(photo.toPath()));
        // A successful save finishes the editor.
        assertEquals(true, editor.isFinishing());
    }

    @Test
    public void writeASayDiaryOnlyWithADateAndFiveCharacters() throws Exception {
        DiaryNewActivity editor = startFromList(R.id.diary_type_say).get();
        assertEquals("新增心事记录", editor.titleText.getText().toString());
        // The "say" kind has no rating.
        assertEquals(View.GONE, editor.ratingLayout.getVisibility());
        // With no date set, the date message comes first, before any check on the text.
        editor.findViewById(R.id.confirm).performClick();
        assertEquals("请选择日期", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        tap(editor, R.id.layout_date);
        close(editor);
        // Two characters, under the five-character minimum.
        editor.contentEdit.setText("太短");
        editor.findViewById(R.id.confirm).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("内容不能少于5个字符", shadowOf(dialog).getMessage().toString());
        editor.contentEdit.setText("心里有些话想说");
        editor.findViewById(R.id.confirm).performClick();
        waitFor(() -> diaries().size() == 1);
        assertEquals("RecordEmotion", base(diaries().get(0)).get("RecordType"));
        assertEquals("心里有些话想说", base(diaries().get(0)).get("Description"));
    }

    @Test
    public void aPlaceAddedFromThePanelIsOfferedAtOnce() throws Exception {
        ActivityController<DiaryNewActivity> controller = startFromList(R.id.diary_type_sex);
        DiaryNewActivity editor = controller.get();
        tap(editor, R.id.layout_place);
        ListView groups = (ListView) editor.findViewById(R.id.layout_list);
        // The custom group is the last row, and its last chip is the one that opens
        // AddPlaceActivity.
        int custom = groups.getAdapter().getCount() - 1;
        ViewGroup chips = (ViewGroup) groups.getAdapter().getView(custom, null, groups).findViewById(R.id.layout_grid);
        chips.getChildAt(chips.getChildCount() - 1).performClick();
        Intent started = shadowOf(editor).getNextStartedActivity();
        AddPlaceActivity addPlace = Robolectric.buildActivity(AddPlaceActivity.class, started).setup().get();
        ((EditText) addPlace.findViewById(R.id.name)).setText("海边");
        addPlace.findViewById(R.id.complete).performClick();
        assertTrue(addPlace.isFinishing());

        // Resuming rebuilds the chips; the old row view is stale, so it is built again.
        controller.pause().resume();
        chips = (ViewGroup) groups.getAdapter().getView(custom, null, groups).findViewById(R.id.layout_grid);
        // The new place comes first, ahead of the add chip.
        assertEquals("海边", ((TextView) chips.getChildAt(0)).getText().toString());
        chips.getChildAt(0).performClick();
        // A single place is joined with no separator.
        assertEquals("海边", editor.joinPlaces());
    }

    @Test
    public void recordReplayDeleteAndUploadTheAudio() throws Exception {
        // record() asserts that recording starts, so the microphone permission is granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<DiaryNewActivity> controller = startFromList(R.id.diary_type_say);
        DiaryNewActivity editor = controller.get();
        record(editor);
        editor.audioPicLayout.performClick();
        Intent replay = shadowOf(editor).getNextStartedActivity();
        assertEquals("edit", replay.getStringExtra("type"));
        // The player loads this file during setup, so its 3000 ms length (0 ms preparation) is
        // registered before it is built; 3000 ms shows as "00:03".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(editor.getAudioFilePath()), new MediaInfo(3000, 0));
        ReplayAudioActivity player = Robolectric.buildActivity(ReplayAudioActivity.class, replay).setup().get();
        waitFor(() -> player.timeText.getText().toString().equals("00:03"));
        player.findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(new File(editor.getAudioFilePath()).exists());
        // Result code 1 tells the editor the recording was deleted; it is handed back below and
        // the audio row hides.
        assertEquals(1, shadowOf(player).getResultCode());
        shadowOf(editor).receiveResult(replay, 1, null);
        assertEquals(View.GONE, editor.audioPicLayout.getVisibility());

        record(editor);
        tap(editor, R.id.layout_date);
        close(editor);
        editor.contentEdit.setText("留一段声音给你");
        editor.findViewById(R.id.confirm).performClick();
        waitFor(() -> diaries().size() == 1);
        String url = (String) ((List<?>) diaries().get(0).get("audiolist")).get(0);
        InputStream in = new URL(url).openStream();
        // The downloaded upload holds the three bytes record() wrote, so the file sent is the
        // recorded one.
        assertArrayEquals(new byte[] {7, 7, 7}, in.readAllBytes());
        in.close();
    }

    @Test
    public void leavingWhileRecordingStopsTheRecordingAndItsTimer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<DiaryNewActivity> controller = startFromList(R.id.diary_type_say);
        DiaryNewActivity editor = controller.get();
        editor.audioButton.performClick();
        assertTrue(editor.recording);
        // Leaving mid-recording must still stop the timer once the screen is destroyed.
        editor.findViewById(R.id.goback).performClick();
        controller.pause().stop().destroy();
        assertNull(editor.timer);
    }

    @Test
    public void theReplayScreenOpensWithoutAType() {
        Intent replay = new Intent(RuntimeEnvironment.getApplication(), ReplayAudioActivity.class);
        ReplayAudioActivity player = Robolectric.buildActivity(ReplayAudioActivity.class,
                replay.putExtra("audio_path", "missing.mp4")).setup().get();
        assertEquals(View.GONE, player.deleteButton.getVisibility());
    }

    /** Two taps on the microphone; the file is what the microphone would have written. */
    static void record(DiaryNewActivity editor) throws Exception {
        editor.audioButton.performClick();
        assertTrue(editor.recording);
        editor.audioButton.performClick();
        // The second tap stops recording; the file is then given three known bytes, since nothing
        // writes one in the test.
        Files.write(new File(editor.getAudioFilePath()).toPath(), new byte[] {7, 7, 7});
        assertEquals(View.VISIBLE, editor.audioPicLayout.getVisibility());
    }
}
