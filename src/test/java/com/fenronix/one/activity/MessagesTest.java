/*
 * Robolectric tests that drive the private-message, system-message and feedback screens against
 * the fixture's server, then check adapter counts, toasts and rows in the server's "messages"
 * table. Conversations are seeded in one of two ways: posted straight to the server with send, or
 * put into MyApplication's static private-message list, which setUp clears. Screens are opened
 * with open, which waits until loader 1 is gone so the first load has delivered before any
 * assertion. The failure tests open the screen first and only then point the "fenronix.server"
 * property at a loopback address, so the load succeeds and the later send fails.
 */
package com.fenronix.one.activity;

import static com.fenronix.one.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenronix.one.R;
import com.fenronix.one.community.CommunityFixture;
import com.fenronix.one.custom.adapter.PrivateMsgListAdatper;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.helper.json.bean.SysMsgBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** The private-message, system-message and feedback jobs, each from the screen the user starts it on. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends CommunityFixture {
    /**
     * B is the fixture's other user; C is a third number, registered in setUp, so that two
     * different peers can write to ME.
     */
    static final String B = OTHER, C = "13800000003";

    @Before
    public void setUp() {
        // Registers C on every run, so that messages from C are sent by a user the server knows.
        server.addUser(C, "pw123456");
        // The list lives on MyApplication and outlives a single test, so clearing it keeps an
        // earlier test's messages out of the adapter counts.
        MyApplication.getPrivateMsgList().clear();
    }

    private void send(String from, String to, String content) {
        // Writes through the server endpoint rather than a screen, with alternating key and value
        // arguments, so a test can seed a conversation before its screen opens.
        call("privatemessage/new", "SrcUid", from, "DestUid", to, "Content", content);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        final T activity = Robolectric.buildActivity(type, intent).setup().get();
        // The test treats loader 1 being gone as the end of the screen's first load; the adapter
        // counts asserted afterwards depend on that.
        waitFor(() -> activity.getLoaderManager().getLoader(1) == null);
        return activity;
    }

    private static void type(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.comment_content)).setText(text);
    }

    private List<Map<String, Object>> messages() {
        return server.table("messages");
    }

    /**
     * Matches on sender, receiver and content together and reads the table again on each call,
     * which lets it serve as a waitFor predicate while a send is still in flight.
     */
    private boolean onServer(String from, String to, String content) {
        for (Map<String, Object> m : messages()) {
            if (from.equals(m.get("SrcUid")) && to.equals(m.get("DestUid")) && content.equals(m.get("Content"))) return true;
        }
        return false;
    }

    private static View row(Activity activity, int position) {
        // Idling the main looper runs the pending layout first; before that, the ListView may have
        // no child at the position yet.
        shadowOf(Looper.getMainLooper()).idle();
        return ((ListView) activity.findViewById(R.id.list)).getChildAt(position);
    }

    @Test
    public void showsOneConversationPerUser() throws Exception {
        // Three messages but only two peers: B and ME exchange two messages and C sends one, so
        // the list should show one row per peer, 2 in all.
        send(B, ME, "在吗");
        send(C, ME, "你好");
        send(ME, B, "在");
        PrivateMsgActivity list = open(PrivateMsgActivity.class, null);
        assertEquals("我的私信", ((TextView) list.findViewById(R.id.title)).getText().toString());
        assertEquals(2, list.adapter.getCount());
        assertEquals(new HashSet<String>(Arrays.asList(B, C)),
                new HashSet<String>(Arrays.asList(list.adapter.getPeerUid(0), list.adapter.getPeerUid(1))));
        // Checks that layout really made two row views, not just that the adapter reports two.
        assertEquals(2, ((ListView) list.findViewById(R.id.list)).getChildCount());
    }

    @Test
    public void chatsWithOneUser() throws Exception {
        send(B, ME, "在吗");
        PrivateMsgActivity list = open(PrivateMsgActivity.class, null);
        ((ListView) list.findViewById(R.id.list)).performItemClick(row(list, 0), 0, 0);
        // The row click hands the peer's uid to the chat screen in "from_uid".
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(B, intent.getStringExtra("from_uid"));
        PrivateMsgDetailActivity chat = open(PrivateMsgDetailActivity.class, intent);
        assertEquals(1, chat.adapter.getCount());
        type(chat, "在呢");
        // The count rises to 2 at once, before the server answers, and the check after the server
        // has the message shows that the answer neither duplicates nor removes the row.
        chat.findViewById(R.id.send_comment).performClick();
        assertEquals(2, chat.adapter.getCount());
        waitFor(() -> onServer(ME, B, "在呢"));
        assertEquals(2, chat.adapter.getCount());
    }

    @Test
    public void aMessageTheServerDidNotTakeIsTakenOutAgain() throws Exception {
        PrivateMsgDetailActivity chat = open(PrivateMsgDetailActivity.class,
                new Intent().putExtra("from_uid", B));
        // Set after open, so only the send that follows fails.
        System.setProperty("fenronix.server", "http://127.0.0.1:1");
        type(chat, "在呢");
        chat.findViewById(R.id.send_comment).performClick();
        // The unsent message is shown at first, then taken out of the adapter and the shared list,
        // and its text goes back into the input box.
        assertEquals(1, chat.adapter.getCount());
        waitFor(() -> chat.adapter.getCount() == 0);
        assertTrue(MyApplication.getPrivateMsgList().isEmpty());
        assertEquals("回复失败", ShadowToast.getTextOfLatestToast());
        assertEquals("在呢", ((EditText) chat.findViewById(R.id.comment_content)).getText().toString());
    }

    @Test
    public void aRowWhosePeerHasNoAvatarShowsTheBlankOne() {
        MyApplication.getPrivateMsgList().add(bean("1", B, ME, "2024-01-01 10:00:00"));
        PrivateMsgListAdatper adapter = new PrivateMsgListAdatper(MyApplication.getInstance());
        adapter.groupByPeer();
        ListView parent = new ListView(MyApplication.getInstance());
        View row = adapter.getView(0, null, parent);
        ImageView avatar = (ImageView) row.findViewById(R.id.avatar);
        // the row shown before for another peer, whose picture it still holds
        avatar.setImageBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        adapter.getView(0, row, parent);
        assertEquals(R.drawable.msg_avatar, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void repliesToAndDeletesAMessageFromTheList() throws Exception {
        send(B, ME, "在吗");
        PrivateMsgActivity list = open(PrivateMsgActivity.class, null);
        // Tapping the row's holder opens morePopup, whose items act on that row.
        row(list, 0).findViewById(R.id.holder).performClick();
        assertTrue(list.morePopup.isShowing());
        list.morePopup.getContentView().findViewById(R.id.more_item_reply).performClick();
        // Advances the main looper by 300 ms of fake time, so the delayed step that shows
        // reply_layout has run before its visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, list.findViewById(R.id.reply_layout).getVisibility());
        type(list, "来了");
        list.findViewById(R.id.send_comment).performClick();
        waitFor(() -> onServer(ME, B, "来了"));

        row(list, 0).findViewById(R.id.holder).performClick();
        list.morePopup.getContentView().findViewById(R.id.more_item_del).performClick();
        // Waits for both the delete toast and the end of the reload, so the adapter count below
        // reflects the list after the delete.
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && list.getLoaderManager().getLoader(1) == null);
        assertFalse(onServer(B, ME, "在吗"));
        assertFalse(list.morePopup.isShowing());
        // B's message is gone, but the row stays because my reply "来了" still links the
        // conversation to B.
        assertEquals(1, list.adapter.getCount());

        // the row left holds only my own message, which B has not answered: both still work
        row(list, 0).findViewById(R.id.holder).performClick();
        list.morePopup.getContentView().findViewById(R.id.more_item_reply).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        type(list, "还在吗");
        list.findViewById(R.id.send_comment).performClick();
        waitFor(() -> onServer(ME, B, "还在吗") && list.getLoaderManager().getLoader(1) == null);
        row(list, 0).findViewById(R.id.holder).performClick();
        list.morePopup.getContentView().findViewById(R.id.more_item_del).performClick();
        // Three messages existed and the first delete removed B's, so one left means this delete
        // removed exactly one of my two.
        waitFor(() -> messages().size() == 1 && list.getLoaderManager().getLoader(1) == null);
    }

    @Test
    public void writesAPrivateMessageToThePosterFromThePost() throws Exception {
        // post_index 0 in the intent below refers to this entry in MyApplication's post list.
        MyApplication.getPostList().add(post(B, "交个朋友"));
        BrowserPostDetailActivity post = Robolectric.buildActivity(BrowserPostDetailActivity.class,
                new Intent().putExtra("post_index", 0).putExtra("post_type", 0)).setup().get();
        post.findViewById(R.id.avatar).performClick();
        Intent intent = shadowOf(post).getNextStartedActivity();
        assertEquals(B, intent.getStringExtra("destUid"));
        MySendPrivateMsgActivity write = open(MySendPrivateMsgActivity.class, intent);
        type(write, "你好");
        write.findViewById(R.id.confirm).performClick();
        // The writer finishing is the success signal; the server row and toast are checked only
        // after it.
        waitFor(write::isFinishing);
        assertTrue(onServer(ME, B, "你好"));
        assertEquals("成功发送私信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedPrivateMessageKeepsItsText() throws Exception {
        MySendPrivateMsgActivity write = open(MySendPrivateMsgActivity.class, new Intent().putExtra("destUid", B));
        // Pointed at the failing address after open, as in the chat test, so only the send fails.
        System.setProperty("fenronix.server", "http://127.0.0.1:1");
        type(write, "你好");
        write.findViewById(R.id.confirm).performClick();
        waitFor(() -> "发送私信失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("你好", ((EditText) write.findViewById(R.id.comment_content)).getText().toString());
    }

    @Test
    public void readsSystemMessages() throws Exception {
        server.addSystemMessage(ME, "欢迎使用");
        SystemMsgActivity notices = open(SystemMsgActivity.class, null);
        assertEquals(1, notices.adapter.getCount());
        assertEquals("欢迎使用", ((TextView) row(notices, 0).findViewById(R.id.content)).getText().toString());
        // The progress view must be hidden once the load has delivered.
        assertEquals(View.GONE, notices.findViewById(R.id.PrivateMsgProgress).getVisibility());
    }

    @Test
    public void systemMessagesReachTheScreenMadeAgainWhileTheyLoad() throws Exception {
        server.addSystemMessage(ME, "欢迎使用");
        ActivityController<SystemMsgActivity> screen = Robolectric.buildActivity(SystemMsgActivity.class).setup();
        // recreate rebuilds the activity while the first instance's load may still be running, so
        // the rebuilt screen must still receive that result through its LoaderManager.
        screen.recreate(); // turned while the messages still load
        // After recreate, get returns the new instance, not the one built by setup.
        SystemMsgActivity notices = screen.get();
        waitFor(() -> notices.getLoaderManager().getLoader(1) == null);
        assertEquals(1, notices.adapter.getCount());
    }

    @Test
    public void sendsFeedback() throws Exception {
        FeedBackActivity feedback = open(FeedBackActivity.class, null);
        type(feedback, "很好用");
        feedback.findViewById(R.id.confirm).performClick();
        waitFor(feedback::isFinishing);
        Map<String, Object> sent = messages().get(0);
        // Feedback lands in the same messages table, with an empty DestUid and Type "suggestion".
        assertEquals(Arrays.asList(ME, "", "suggestion", "很好用"),
                Arrays.asList(sent.get("SrcUid"), sent.get("DestUid"), sent.get("Type"), sent.get("Content")));
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void textsOver144CharactersAreNotSent() throws Exception {
        // 145 characters, one over the 144 limit the screens enforce.
        char[] text = new char[145];
        Arrays.fill(text, '字');
        // One intent carries both extras, so it serves both the writer (destUid) and the chat
        // screen (from_uid).
        Intent toB = new Intent().putExtra("destUid", B).putExtra("from_uid", B);
        Activity[] screens = {open(FeedBackActivity.class, null), open(MySendPrivateMsgActivity.class, toB),
                open(PrivateMsgDetailActivity.class, toB)};
        // Runs parallel to screens: the send button id of each screen at the same index.
        int[] buttons = {R.id.confirm, R.id.confirm, R.id.send_comment};
        for (int i = 0; i < screens.length; i++) {
            // Clearing toasts first means each pass checks the toast from its own click, not the
            // previous screen's.
            ShadowToast.reset();
            type(screens[i], new String(text));
            screens[i].findViewById(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("字数超过 144 限制", ShadowToast.getTextOfLatestToast());
        }
        // Leaves time for any background send to reach the server, so the empty table shows that
        // none of the three clicks sent anything.
        Thread.sleep(200);
        assertTrue(messages().isEmpty());
    }

    @Test
    public void conversationsAreGroupedByPeer() {
        List<SysMsgBean> all = MyApplication.getPrivateMsgList();
        all.add(bean("1", B, ME, "2024-01-01 10:00:00"));
        all.add(bean("2", ME, C, "2024-01-01 12:00:00"));
        all.add(bean("3", ME, B, "2024-01-01 11:00:00"));
        // The test calls no getView, so the adapter is built without a context.
        PrivateMsgListAdatper adapter = new PrivateMsgListAdatper(null);
        adapter.groupByPeer();
        // C comes first because its only message, at 12:00, is later than both of B's. For B the
        // expected message is id 1, the one B sent at 10:00, not the later id 3 that ME sent.
        assertEquals(Arrays.asList(C, B), Arrays.asList(adapter.getPeerUid(0), adapter.getPeerUid(1)));
        assertEquals("2", adapter.getPeerMessage(0).getId());
        assertEquals("1", adapter.getPeerMessage(1).getId());
    }

    /**
     * Sets only id, sender, receiver and time; content stays unset because the adapter tests don't
     * read it.
     */
    private static SysMsgBean bean(String id, String from, String to, String time) {
        SysMsgBean bean = new SysMsgBean();
        bean.setId(id);
        bean.setSrcUid(from);
        bean.setDestUid(to);
        bean.setTime(time);
        return bean;
    }
}
