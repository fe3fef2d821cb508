package com.fenronix.one.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.fenronix.lib.support.database.DatabaseBackup;
import com.fenronix.lib.support.gallery.GalleryAnimationActivity;
import com.fenronix.lib.support.http.HttpUtility;
import com.fenronix.one.DiaryTestBase;
import com.fenronix.one.R;
import com.fenronix.one.bean.DiaryReplyBean;
import com.fenronix.one.fragment.RecordPageFragment;
import com.fenronix.one.global.MyApplication;
import com.fenronix.photo.util.SelectedPhotos;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.fenronix.one.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiaryBrowseTest extends DiaryTestBase {
    /**
     * The second user, who replies to ME's diary.
     */
    static final String SHE = "13900000002";

    /** My diary with a photo and a recording, as another of my phones uploaded it. */
    @Before
    public void uploadDiary() throws Exception {
        File photo = File.createTempFile("photo", ".jpg");
        File audio = File.createTempFile("audio", ".mp4");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        Files.write(audio.toPath(), new byte[] {4, 5, 6});
        Map<String, String> params = new HashMap<String, String>();
        // "r1" is the record id that the replies and the deletion refer to later. Score is sent as
        // text, but the server keeps the number 3.
        String[] pairs = {"Uid", ME, "Recordid", "r1", "Who", "阿强", "Description", "那天的日记", "Score", "3",
                "ImageCount", "1", "AudioCount", "1", "RecordDate", "2024-05-01", "UpdateTime", "2024-05-01 10:00:00",
                "RecordType", "RecordSex"};
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        HttpUtility.getInstance().executeUploadTask("https://203.0.113.10:443/api/diary/new", params,
                new ArrayList<String>(Arrays.asList(photo.getPath())), new ArrayList<String>(Arrays.asList(audio.getPath())));
        server.addUser(SHE, "123456");
    }

    /** Taps the diary in the list and opens the screen the list starts. */
    static DiaryBrowseActivity openFromList() throws Exception {
        RecordPageFragment list = showList();
        // The list must have fetched the single uploaded diary before a row can be tapped.
        waitFor(() -> MyApplication.getDiaryInfoList().size() == 1);
        ListView rows = (ListView) list.getView().findViewById(android.R.id.list);
        // The list's row 1 maps to diary_index 0, the first diary, as asserted below.
        rows.performItemClick(rows, 1, 0);
        Intent started = shadowOf(list.getActivity()).getNextStartedActivity();
        assertEquals(0, started.getIntExtra("diary_index", -1));
        return Robolectric.buildActivity(DiaryBrowseActivity.class, started).setup().get();
    }

    @Test
    public void readADiaryItsPhotoAndItsRecording() throws Exception {
        DiaryBrowseActivity diary = openFromList();
        assertEquals("那天的日记", diary.contentText.getText().toString());
        assertEquals("阿强", diary.partner1Text.getText().toString());
        assertEquals(View.VISIBLE, diary.moreButton.getVisibility());
        diary.imageGrid.getChildAt(0).performClick();
        assertEquals(GalleryAnimationActivity.class.getName(),
                shadowOf(diary).getNextStartedActivity().getComponent().getClassName());
        diary.audioPicLayout.performClick();
        // The recording opens in "view" mode from a remote path, and the player hides its delete
        // button.
        Intent replay = shadowOf(diary).getNextStartedActivity();
        assertEquals("view", replay.getStringExtra("type"));
        assertTrue(replay.getStringExtra("audio_path").startsWith("http"));
        ReplayAudioActivity player = Robolectric.buildActivity(ReplayAudioActivity.class, replay).setup().get();
        assertEquals(View.GONE, player.deleteButton.getVisibility());
    }

    @Test
    public void replyToTheDiaryToAReplyAndDeleteMyReply() throws Exception {
        // A father reply of -1 makes this a reply to the diary itself; a reply to a reply carries
        // that reply's id, as checked below.
        post("/fenronix/diaryreply/new", "ReplyerID", SHE, "FatherDiaryID", "r1", "FatherReplyID", "-1", "Content", "真好");
        DiaryBrowseActivity diary = openFromList();
        waitFor(() -> diary.replyAdapter.getCount() == 1);
        send(diary, "谢谢你");
        waitFor(() -> diary.replyAdapter.getCount() == 2);

        tapRow(diary, "真好", R.id.reply_comment);
        assertEquals("回复 评论:", diary.commentInput.getHint().toString());
        send(diary, "我也这么想");
        waitFor(() -> diary.replyAdapter.getCount() == 3);
        DiaryReplyBean answer = row(diary, "我也这么想");
        assertEquals(row(diary, "真好").getReplyID(), answer.getFatherReplyID());
        // After sending, the hint returns to replying to the diary.
        assertEquals("回复 日记:", diary.commentInput.getHint().toString());

        tapRow(diary, "谢谢你", R.id.reply_del);
        waitFor(() -> diary.replyAdapter.getCount() == 2);
        // The server also holds two replies, so the deletion reached it.
        assertEquals(2, server.table("diaryreplies").size());
    }

    @Test
    public void editMyDiaryKeepsItsPhotoAndDate() throws Exception {
        DiaryBrowseActivity diary = openFromList();
        diary.editButton.performClick();
        Intent started = shadowOf(diary).getNextStartedActivity();
        DiaryNewActivity editor = Robolectric.buildActivity(DiaryNewActivity.class, started).setup().get();
        // The editor fills SelectedPhotos with the diary's one photo; signIn cleared it
        // beforehand.
        assertEquals(1, SelectedPhotos.images.size());
        assertEquals("那天的日记", editor.contentEdit.getText().toString());
        DiaryWriteTest.tap(editor, R.id.layout_date);
        assertEquals("2024-05-01", editor.dateText.getText().toString());
        DiaryWriteTest.close(editor);
        editor.contentEdit.setText("那天的日记,改过了");
        editor.findViewById(R.id.confirm).performClick();
        waitFor(() -> "那天的日记,改过了".equals(base(diaries().get(0)).get("Description")));
        assertEquals("2024-05-01", base(diaries().get(0)).get("RecordDate"));
        // The score comes back as the number 3 and not as the text sent.
        assertEquals(3, base(diaries().get(0)).get("Score"));
        assertEquals(1, ((List<?>) diaries().get(0).get("imagelist")).size());
    }

    @Test
    public void theEditorRebuiltWithAPanelOpenKeepsTheDiarysDate() throws Exception {
        DiaryBrowseActivity diary = openFromList();
        diary.editButton.performClick();
        ActivityController<DiaryNewActivity> controller =
                Robolectric.buildActivity(DiaryNewActivity.class, shadowOf(diary).getNextStartedActivity()).setup();
        // Each tile opens a panel. The activity is rebuilt while that panel is open.
        for (int tile : new int[] {R.id.layout_date, R.id.layout_duration, R.id.layout_rating, R.id.layout_place,
                R.id.layout_posture}) {
            DiaryWriteTest.tap(controller.get(), tile);
            controller.recreate();
            assertEquals("2024-05-01", controller.get().dateText.getText().toString());
        }
    }

    @Test
    public void deleteMyDiaryFromTheMorePopup() throws Exception {
        DiaryBrowseActivity diary = openFromList();
        diary.moreButton.performClick();
        diary.popupWindow.getContentView().findViewById(R.id.pop_item_del).performClick();
        // One second of looper time lets the popup's dismissal run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(diary.popupWindow.isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(diary.isFinishing());
        assertEquals(0, MyApplication.getDiaryInfoList().size());
        assertFalse(DatabaseBackup.loadDiary(ME).contains("r1"));
        // The local list and backup change at once; the server's row goes later, so this waits for
        // it.
        waitFor(() -> diaries().isEmpty());
    }

    static void send(DiaryBrowseActivity diary, String text) {
        diary.commentInput.setText(text);
        diary.sendButton.performClick();
    }

    /**
     * Returns the first reply with that content, or null if there is none.
     */
    static DiaryReplyBean row(DiaryBrowseActivity diary, String content) {
        for (int i = 0; i < diary.replyAdapter.getCount(); i++) {
            DiaryReplyBean reply = (DiaryReplyBean) diary.replyAdapter.getItem(i);
            if (reply.getContent().equals(content)) {
                return reply;
            }
        }
        return null;
    }

    static void tapRow(DiaryBrowseActivity diary, String content, int button) {
        for (int i = 0; i < diary.replyAdapter.getCount(); i++) {
            if (diary.replyAdapter.getItem(i) == row(diary, content)) {
                // A fresh row view from the adapter is clicked, so this works only for handlers
                // attached in getView.
                diary.replyAdapter.getView(i, null, diary.commentList).findViewById(button).performClick();
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
