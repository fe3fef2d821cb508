/*
 * Robolectric tests for the my-posts, favourites and replies-to-me lists, seeded through the
 * fixture's post and call helpers. listOf polls until the adapter holds the expected number of
 * rows, because each list loads in the background. openedContent takes the Intent the list
 * started, checks its post_type (1 for my posts, 2 for favourites, 3 for replies to me), and opens
 * BrowserPostDetailActivity with it to read the post text. Row actions are clicked on rows made
 * directly by getView, not on laid-out children.
 */
package com.fenronix.one.activity;

import static com.fenronix.one.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenronix.one.R;
import com.fenronix.one.community.CommunityFixture;
import com.fenronix.one.helper.json.bean.JsonBeanPostBaseInfo;
import com.fenronix.one.view.ListViewCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MyPostsAndRepliesTest extends CommunityFixture {

    ListViewCompat listOf(Activity activity, int rows) {
        ListViewCompat list = activity.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    String openedContent(Activity from, int postType) {
        Intent open = shadowOf(from).getNextStartedActivity();
        // With -1 as the default, a missing extra fails the check instead of matching.
        assertEquals(postType, open.getIntExtra("post_type", -1));
        BrowserPostDetailActivity detail = Robolectric.buildActivity(BrowserPostDetailActivity.class, open).setup().get();
        return ((TextView) detail.findViewById(R.id.content)).getText().toString();
    }

    /** Opens the list a second time, its first layout before the server answers, as on a phone. */
    <T extends Activity> T openAgain(Class<T> type, int rows) {
        T first = Robolectric.buildActivity(type).setup().get();
        // The first instance must finish loading before it is finished, so the second open starts
        // after a complete load.
        listOf(first, rows);
        first.finish();
        // The lock on the server object is held across setup and one idle of the main looper, and
        // released only once the second instance has had its first layout.
        synchronized (server) {
            T activity = Robolectric.buildActivity(type).setup().get();
            ShadowLooper.idleMainLooper();
            return activity;
        }
    }

    @Test
    public void listsMyPostsAndOpensOne() {
        post(ME, "我的帖");
        post(OTHER, "别人的帖");
        MyPostActivity activity = openAgain(MyPostActivity.class, 1);
        ListViewCompat list = listOf(activity, 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.holder).performClick();
        assertEquals("我的帖", openedContent(activity, 1));
    }

    @Test
    public void listsMyFavouritesAndOpensOne() {
        post(ME, "我的帖");
        JsonBeanPostBaseInfo liked = post(OTHER, "收藏的帖");
        // Only OTHER's post is favourited, so one row shows that ME's own post stays out of
        // favourites.
        call("collection/new", "Uid", ME, "ObjectId", String.valueOf(liked.getPostID()), "Type", "post");
        MyFavoritActivity activity = openAgain(MyFavoritActivity.class, 1);
        assertEquals("我收藏的", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        ListViewCompat list = listOf(activity, 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.holder).performClick();
        assertEquals("收藏的帖", openedContent(activity, 2));
    }

    @Test
    public void deletesMyOwnReplyFromRepliesToMe() {
        JsonBeanPostBaseInfo mine = post(ME, "我的帖");
        // FatherReplyID is -1 here, whereas the later test shows that a reply to a reply carries
        // its parent's ReplyID.
        call("reply/new", "ReplyerID", ME, "FatherPostID", String.valueOf(mine.getPostID()), "FatherReplyID", "-1", "Content", "自己顶");
        MyReplyActivity activity = Robolectric.buildActivity(MyReplyActivity.class).setup().get();
        ListViewCompat list = listOf(activity, 1);
        TextView action = list.getAdapter().getView(0, null, list).findViewById(R.id.send_privatemsg);
        assertEquals("删除", action.getText().toString());
        action.performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, count("replies"));
    }

    @Test
    public void repliesPraisesWritesAndOpensFromARepliesToMeRow() {
        JsonBeanPostBaseInfo mine = post(ME, "我的帖");
        call("reply/new", "ReplyerID", OTHER, "FatherPostID", String.valueOf(mine.getPostID()), "FatherReplyID", "-1", "Content", "评论你");
        MyReplyActivity activity = Robolectric.buildActivity(MyReplyActivity.class).setup().get();
        ListViewCompat list = listOf(activity, 1);
        View row = list.getAdapter().getView(0, null, list);
        EditText input = activity.findViewById(R.id.comment_content);

        // reply_comment prepares the shared input box; idling lets that step run before the text
        // is typed.
        row.findViewById(R.id.reply_comment).performClick();
        ShadowLooper.idleMainLooper();
        input.setText("谢谢");
        activity.findViewById(R.id.send_comment).performClick();
        waitFor(() -> count("replies") == 2);
        // The second reply's FatherReplyID equals the first reply's ReplyID, so it was sent as an
        // answer to that row.
        assertEquals(server.table("replies").get(0).get("ReplyID"), server.table("replies").get(1).get("FatherReplyID"));

        row.findViewById(R.id.priaise).performClick();
        // A fresh row is built on each poll, because the row held earlier is not refreshed after
        // the praise.
        waitFor(() -> "赞 1".equals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.priaise)).getText().toString()));

        row.findViewById(R.id.send_privatemsg).performClick();
        ShadowLooper.idleMainLooper();
        input.setText("私下聊");
        activity.findViewById(R.id.send_comment).performClick();
        waitFor(() -> count("messages") == 1);
        // The same input box, after send_privatemsg, sends a private message to the reply's author
        // instead of a reply.
        assertEquals(OTHER, server.table("messages").get(0).get("DestUid"));

        list.performItemClick(row, 0, 0);
        // The post is opened only after a background step, so the test waits for a started
        // activity before reading it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("我的帖", openedContent(activity, 3));
    }
}
