/*
 * Drives the post detail screen under Robolectric against the fixture's server. Each test seeds a
 * post and any replies through the server, opens the screen on that post, acts on it through
 * clicks, and then checks both the views and the server's tables. open adds the post to the
 * application's shared post list and starts the activity with index 0. It relies on that list
 * being empty beforehand, so the new post lands at index 0. Every test then goes through the
 * helpers row, text, send and more to read comment rows, type into the comment box and pick items
 * from the overflow popup.
 */
package com.fenronix.one.activity;

import static com.fenronix.one.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenronix.lib.support.gallery.GalleryAnimationActivity;
import com.fenronix.lib.support.gallery.GalleryAnimationActivityTest;
import com.fenronix.one.R;
import com.fenronix.one.community.CommunityFixture;
import com.fenronix.one.custom.adapter.CommentListAdapter;
import com.fenronix.one.fragment.AllPostFragment;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.helper.json.bean.JsonBeanComment;
import com.fenronix.one.helper.json.bean.JsonBeanPostBaseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class PostDetailTest extends CommunityFixture {
    /**
     * Set by open and read by every other helper, so open must run first in each test.
     */
    BrowserPostDetailActivity activity;
    /**
     * The adapter is a HeaderViewListAdapter with one entry beyond the comments, which is why open
     * waits for 1 + comments.
     */
    ListView list;

    void open(JsonBeanPostBaseInfo post, int comments) {
        MyApplication.getPostList().add(post);
        // post_index 0 points at the post that was just added, as long as the shared list was
        // empty before.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserPostDetailActivity.class)
                .putExtra("post_index", 0).putExtra("post_type", 0);
        activity = Robolectric.buildActivity(BrowserPostDetailActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.comment_list);
        // Loading is asynchronous. With comments 2, for example, the wait ends only when the list
        // reports 3 entries and the progress view is gone, so assertions after open see loaded
        // comments.
        waitFor(() -> list.getCount() == 1 + comments && activity.findViewById(R.id.postDetailprogress).getVisibility() == View.GONE);
    }

    View row(int position) {
        // Builds a fresh row from the wrapped adapter, which skips the header, so position 0 is
        // the first comment. Passing null as the convert view means no earlier row is reused.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(position, null, list);
    }

    TextView text(int id) {
        return activity.findViewById(id);
    }

    /**
     * Whether the send goes out as a comment, a reply or a private message depends on the screen's
     * current mode, as the hint checks in the tests show.
     */
    void send(String content) {
        ((EditText) activity.findViewById(R.id.comment_content)).setText(content);
        activity.findViewById(R.id.send_comment).performClick();
    }

    void more(int item) {
        activity.findViewById(R.id.more).performClick();
        // The popup is read back from the application shadow as the latest popup window. The
        // helper then waits until it is no longer shown, so the test continues only after the item
        // has been handled.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(item).performClick();
        waitFor(() -> !popup.isShowing());
    }

    @Test
    public void showsThePostItsImagesAndCommentsAndOpensTheLargeImage() throws Exception {
        // Two local JPEGs: one 40x30, which is wider, and one 30x40, which is taller.
        JsonBeanPostBaseInfo post = post(OTHER, "有图", GalleryAnimationActivityTest.jpeg("wide.jpg", 40, 30).getPath(),
                GalleryAnimationActivityTest.jpeg("tall.jpg", 30, 40).getPath());
        call("reply/new", "ReplyerID", OTHER, "FatherPostID", String.valueOf(post.getPostID()), "FatherReplyID", "-1", "Content", "一楼");
        open(post, 1);
        assertEquals("有图", text(R.id.content).getText().toString());
        assertEquals("一楼", ((TextView) row(0).findViewById(R.id.content)).getText().toString());
        ViewGroup images = activity.findViewById(R.id.image_container);
        // Only two images exist, so the third slot of the image container stays hidden.
        assertEquals(View.GONE, images.getChildAt(2).getVisibility());
        // Tapping the second image starts the gallery, which must open at index 1 of 2. The
        // picture shown is taller than it is wide, which matches the 30x40 file.
        images.getChildAt(1).performClick();
        Activity viewer = Robolectric.buildActivity(GalleryAnimationActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ViewPager pager = viewer.findViewById(R.id.gallery_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        Drawable shown = GalleryAnimationActivityTest.currentPicture(pager);
        assertTrue(shown.getIntrinsicHeight() > shown.getIntrinsicWidth());
        // Tapping the shown page closes the viewer.
        pager.getChildAt(0).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void aRecycledCommentRowKeepsNoOtherUsersAvatar() throws Exception {
        JsonBeanPostBaseInfo post = post(OTHER, "头像", GalleryAnimationActivityTest.jpeg("face.jpg", 20, 20).getPath());
        call("reply/new", "ReplyerID", OTHER, "FatherPostID", String.valueOf(post.getPostID()), "FatherReplyID", "-1", "Content", "有头像");
        call("reply/new", "ReplyerID", ME, "FatherPostID", String.valueOf(post.getPostID()), "FatherReplyID", "-1", "Content", "没头像");
        open(post, 2);
        CommentListAdapter adapter = (CommentListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The server's order of the two comments isn't assumed. withAvatar is 0 when the first
        // item holds the avatar comment and 1 otherwise.
        int withAvatar = "有头像".equals(((JsonBeanComment) adapter.getItem(0)).getContent()) ? 0 : 1;
        // the replacement server keeps no avatars, so the loaded comment is given one
        ((JsonBeanComment) adapter.getItem(withAvatar)).setReplyerAvatar(post.getImagelist().get(0));
        // The row is built for the avatar comment, and the test waits until its image has loaded
        // as a bitmap.
        View recycled = row(withAvatar);
        ImageView avatar = recycled.findViewById(R.id.avatar);
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
        // The same row is reused for the other comment, which has no avatar, and it must lose the
        // bitmap. With withAvatar 0, for example, the row is reused for position 1.
        adapter.getView(1 - withAvatar, recycled, list);
        assertFalse(avatar.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void commentsOnThePostAndRepliesToAComment() {
        open(post(OTHER, "第一帖"), 0);
        send("沙发");
        // One comment plus the extra entry gives 2.
        waitFor(() -> list.getCount() == 2);
        assertEquals("1", text(R.id.reply_count).getText().toString());
        // Tapping reply on the first comment switches the input to reply mode. Idling the main
        // looper lets the posted UI update run before the hint is read.
        row(0).findViewById(R.id.reply_comment).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("回复 评论:", ((EditText) activity.findViewById(R.id.comment_content)).getHint().toString());
        send("楼上说得对");
        waitFor(() -> list.getCount() == 3);
        // The second reply's FatherReplyID equals the first reply's ReplyID, so it was sent as an
        // answer to that comment and not to the post.
        assertEquals(server.table("replies").get(0).get("ReplyID"), server.table("replies").get(1).get("FatherReplyID"));
        // Row 1 shows the quoted parent comment's text.
        assertEquals("沙发", ((TextView) row(1).findViewById(R.id.content_father)).getText().toString());
    }

    @Test
    public void praisesACommentAndThePost() {
        JsonBeanPostBaseInfo post = post(OTHER, "求赞");
        call("reply/new", "ReplyerID", OTHER, "FatherPostID", String.valueOf(post.getPostID()), "FatherReplyID", "-1", "Content", "自顶");
        open(post, 1);
        // Praising the comment and then the post gives exactly two praise rows and no collection
        // rows.
        row(0).findViewById(R.id.priaise).performClick();
        waitFor(() -> "赞 1".equals(((TextView) row(0).findViewById(R.id.priaise)).getText().toString()));
        activity.findViewById(R.id.praise_post).performClick();
        waitFor(() -> "1".equals(text(R.id.praise_post_count).getText().toString()));
        assertEquals(2, count("praises"));
        assertEquals(0, count("collections"));
    }

    @Test
    public void addsThePostToFavourites() {
        open(post(OTHER, "好帖"), 0);
        more(R.id.more_item_favorit);
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The favourite is stored under the logged-in user ME.
        assertEquals(ME, server.table("collections").get(0).get("Uid"));
    }

    @Test
    public void reportsThePost() {
        open(post(OTHER, "广告"), 0);
        more(R.id.more_item_report);
        // The report dialog is taken as the latest dialog. The test waits for it to show before
        // picking the radio_malicious option and confirming.
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(dialog::isShowing);
        ((RadioButton) dialog.findViewById(R.id.radio_malicious)).setChecked(true);
        dialog.findViewById(R.id.rl_confirmation_age).performClick();
        waitFor(() -> count("reports") == 1);
        // That option is stored with the Type text checked here, and afterwards an alert dialog
        // must appear.
        assertEquals("恶意广告", server.table("reports").get(0).get("Type"));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void deletesMyCommentAndMyPost() {
        JsonBeanPostBaseInfo post = post(ME, "删掉我");
        call("reply/new", "ReplyerID", ME, "FatherPostID", String.valueOf(post.getPostID()), "FatherReplyID", "-1", "Content", "也删掉");
        open(post, 1);
        // On the user's own comment, the private-message button shows the delete label instead.
        // Tapping it removes the reply from the list, leaving only the extra entry, and from the
        // server.
        TextView action = row(0).findViewById(R.id.send_privatemsg);
        assertEquals("删除", action.getText().toString());
        action.performClick();
        waitFor(() -> list.getCount() == 1);
        assertEquals(0, count("replies"));
        // Deleting the post needs the positive button of a confirmation. The post then disappears
        // from the server and from the shared list that open filled.
        more(R.id.more_item_del);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        assertEquals(0, count("posts"));
        assertTrue(MyApplication.getPostList().isEmpty());
        assertEquals(AllPostFragment.RESULT_CODE, shadowOf(activity).getResultCode());
    }

    @Test
    public void sendsPrivateMessagesToThePosterAndToACommenter() {
        JsonBeanPostBaseInfo post = post(OTHER, "私聊");
        // A third user writes the comment, so the two private messages have different targets: the
        // poster OTHER and this commenter.
        server.addUser("13800000003", "pw123456");
        call("reply/new", "ReplyerID", "13800000003", "FatherPostID", String.valueOf(post.getPostID()), "FatherReplyID", "-1", "Content", "我也在");
        open(post, 1);
        more(R.id.more_item_send_private_msg);
        waitFor(() -> "发送 私信:".equals(String.valueOf(((EditText) activity.findViewById(R.id.comment_content)).getHint())));
        // Praising a comment while in private-message mode keeps that mode. The following send
        // still becomes a message, not a reply.
        row(0).findViewById(R.id.priaise).performClick();
        waitFor(() -> count("praises") == 1);
        send("你好");
        waitFor(() -> count("messages") == 1);
        // The row's private-message button retargets the next send at the commenter. The checks
        // confirm the DestUid order, and that only the seeded reply exists.
        row(0).findViewById(R.id.send_privatemsg).performClick();
        ShadowLooper.idleMainLooper();
        send("你也好");
        waitFor(() -> count("messages") == 2);
        assertEquals(OTHER, server.table("messages").get(0).get("DestUid"));
        assertEquals("13800000003", server.table("messages").get(1).get("DestUid"));
        assertEquals(1, count("replies"));
    }

    @Test
    public void sendChecksTheLengthAndSaysWhichSendFailed() {
        open(post(OTHER, "规则"), 0);
        // An empty send and a 145-character send are both rejected before any request. The toast
        // names the 144 limit, and the server gets no reply.
        send("");
        send(new String(new char[145]).replace('\0', '字'));
        assertEquals("字数超过 144 限制", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("replies"));
        // With the server stopped, a reply send and then a private-message send each fail with
        // their own toast.
        server.stop();
        send("回复不了");
        waitFor(() -> "回复失败".equals(ShadowToast.getTextOfLatestToast()));
        more(R.id.more_item_send_private_msg);
        waitFor(() -> "发送 私信:".equals(String.valueOf(((EditText) activity.findViewById(R.id.comment_content)).getHint())));
        send("私信不了");
        waitFor(() -> "发送私信失败".equals(ShadowToast.getTextOfLatestToast()));
        server = ReplacementServer.start(0); // for the fixture to stop
    }
}
