/*
 * Drives the community feed in MainTabActivity against the fixture's server. It covers the first
 * page, loading more, and pull-to-refresh with the server up and down. It also covers saving the
 * feed to preferences, carrying a post-list result through a Parcel, and publishing a post that
 * then opens in the detail screen. The before step empties the cached feed in preferences, so
 * every test loads from the server. It runs after the fixture's own before step.
 */
package com.fenronix.one.fragment;

import static com.fenronix.one.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenronix.lib.support.gallery.GalleryAnimationActivityTest;
import com.fenronix.lib.support.lib.pulltorefresh.PullToRefreshListView;
import com.fenronix.one.R;
import com.fenronix.one.RealTabHost;
import com.fenronix.one.activity.BrowserPostDetailActivity;
import com.fenronix.one.activity.MainTabActivity;
import com.fenronix.one.custom.adapter.XlistViewAdaper;
import com.fenronix.one.community.CommunityFixture;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.helper.json.bean.JsonBeanPost;
import com.fenronix.one.helper.json.bean.JsonBeanPostBaseInfo;
import com.fenronix.one.helper.json.bean.JsonBeanPostInfo;
import com.fenronix.one.util.AppPreferences;
import com.fenronix.photo.activity.MainActivity;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.LinkedList;

import server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class AllPostFragmentTest extends CommunityFixture {
    MainTabActivity host;
    PullToRefreshListView feed;
    ListView list;

    @Before
    public void emptyCache() {
        com.fenronix.one.util.AppPreferences.setLastPostData("");
    }

    /** The main tabs, whose first tab is the feed. */
    void showFeed() {
        // The feed is the first tab, so setup alone loads it.
        host = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        feed = host.findViewById(R.id.post_list);
        list = feed.getRefreshableView();
    }

    String content(int index) {
        return MyApplication.getPostList().get(index).getContent();
    }

    void touch(int action, float y) {
        // A down at y 10, moves to 200 and 400, then an up is a downward drag long enough for the
        // list to refresh.
        feed.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 50, y, 0));
    }

    @Test
    public void showsPullsNewPostsOnTopAndLoadsMore() {
        // Twenty-one posts against a first page of twenty: the newest shows first. Clicking the
        // last row, the load-more footer, brings in the twenty-first post, the oldest.
        for (int i = 1; i <= 21; i++) post(OTHER, "帖子" + i);
        showFeed();
        waitFor(() -> MyApplication.getPostList().size() == 20);
        assertEquals("帖子21", content(0));
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
        waitFor(() -> MyApplication.getPostList().size() == 21);
        assertEquals("帖子1", content(20));

        post(OTHER, "新帖");
        touch(MotionEvent.ACTION_DOWN, 10);
        touch(MotionEvent.ACTION_MOVE, 200);
        touch(MotionEvent.ACTION_MOVE, 400);
        touch(MotionEvent.ACTION_UP, 400);
        // The refresh must put the new post on top, ahead of the previous newest.
        waitFor(() -> "新帖".equals(content(0)));
        assertEquals("帖子21", content(1));
        int shown = MyApplication.getPostList().size();

        // With the server stopped, a pull must show the failure text in the header row and leave
        // the list size unchanged.
        server.stop();
        touch(MotionEvent.ACTION_DOWN, 10);
        touch(MotionEvent.ACTION_MOVE, 200);
        touch(MotionEvent.ACTION_MOVE, 400);
        touch(MotionEvent.ACTION_UP, 400);
        waitFor(() -> "刷新失败！请检查网络设置".equals(((TextView) list.getAdapter().getView(0, null, list)).getText().toString()));
        assertEquals(shown, MyApplication.getPostList().size());
        // Started only because the fixture's after step calls stop on this field.
        server = ReplacementServer.start(0); // for the fixture to stop
    }

    @Test
    public void savesTheFeedAsItStoodWhenTheSaveBegan() {
        MyApplication.getPostList().add(post(OTHER, "存下来"));
        XlistViewAdaper adapter = new XlistViewAdaper();
        // The save must snapshot the list as it stood when it started; replacing the posts right
        // afterwards must not change what is stored.
        adapter.savePostsAsync();
        adapter.replacePosts(new LinkedList<JsonBeanPostBaseInfo>());
        waitFor(() -> !AppPreferences.getLastPostData().isEmpty());
        assertTrue(AppPreferences.getLastPostData().contains("存下来"));
    }

    @Test
    public void aFeedResultComesBackWholeFromAParcel() throws Exception {
        int older = post(OTHER, "旧帖").getPostID();
        post(OTHER, "新帖", GalleryAnimationActivityTest.jpeg("new.jpg", 20, 20).getPath());
        // Asks for posts from the older post's id. The test expects the newer post in postlist and
        // the older one in historylist.
        JsonBeanPost result = new Gson().fromJson(call("post/list", "StartPostID", String.valueOf(older), "Forum", "xingyu"), JsonBeanPost.class);
        Parcel parcel = Parcel.obtain();
        result.writeToParcel(parcel, 0);
        // Reading has to start where writing started, so the position is reset before
        // createFromParcel.
        parcel.setDataPosition(0);
        JsonBeanPost back = JsonBeanPost.CREATOR.createFromParcel(parcel);
        assertEquals(result.getReturnresult(), back.getReturnresult());
        JsonBeanPostInfo newer = back.getPostlist().get(0);
        assertEquals("新帖", newer.getBaseinfo().getContent());
        assertEquals(result.getPostlist().get(0).getImagelist(), newer.getImagelist());
        assertEquals("旧帖", back.getHistorylist().get(0).getBaseinfo().getContent());
        assertEquals(older, back.getStartPostID());
        assertEquals("xingyu", back.getForum());
    }

    @Test
    public void publishesAPostThatThenShowsAndOpens() {
        showFeed();
        // Waits for the first load to finish, shown by the success text in the header row, before
        // publishing.
        waitFor(() -> "刷新成功".equals(((TextView) list.getAdapter().getView(0, null, list)).getText().toString()));
        host.findViewById(R.id.new_post).performClick();
        Intent publish = shadowOf(host).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), publish.getComponent().getClassName());
        MainActivity writer = Robolectric.buildActivity(MainActivity.class, publish).setup().get();
        ((EditText) writer.findViewById(R.id.post_content)).setText("今天天气不错");
        writer.findViewById(R.id.activity_selectimg_send).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(writer::isFinishing);
        // The writer's result is passed back to the host by hand through its shadow; the host must
        // then reload and show the one new post.
        shadowOf(host).receiveResult(publish, shadowOf(writer).getResultCode(), null);
        waitFor(() -> MyApplication.getPostList().size() == 1);
        assertEquals("xingyu", server.table("posts").get(0).get("Forum"));

        // Position 1, because row 0 is the header row that shows the refresh text.
        list.performItemClick(null, 1, 0);
        Intent open = shadowOf(host).getNextStartedActivity();
        BrowserPostDetailActivity detail = Robolectric.buildActivity(BrowserPostDetailActivity.class, open).setup().get();
        assertEquals("今天天气不错", ((TextView) detail.findViewById(R.id.content)).getText().toString());
    }
}
