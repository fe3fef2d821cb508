/*
 * Robolectric tests for the partner list, adding, renaming and deleting partners, and sending and
 * answering follow requests. Each test starts its own ReplacementServer, points "fenronix.server"
 * at it, logs out and installs ME as the current user. Helpers that call HttpHelper directly seed
 * partners and attention requests, and their effects are read back from the server's tables with
 * onServer. Screens are reached by following the Intent each one starts through next, and dialog
 * texts are read with dialogMessage, which returns an empty string when no dialog exists so it can
 * be used inside waitFor predicates.
 */
package com.fenronix.one.activity;

import static com.fenronix.one.Waits.noneRunning;
import static com.fenronix.one.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenronix.lib.support.http.HttpHelper;
import com.fenronix.lib.support.http.HttpMethod;
import com.fenronix.one.R;
import com.fenronix.one.bean.DiaryBaseInfoBean;
import com.fenronix.one.bean.UserInfoBean;
import com.fenronix.one.custom.task.PartnerQueryThread;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.helper.json.bean.JsonBeanAddPartner;
import com.fenronix.one.helper.json.bean.JsonBeanDiaryInfo;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

import server.ReplacementServer;

/** The partner and follow-request jobs, each from the screen the user starts it on. */
@RunWith(RobolectricTestRunner.class)
public class PartnerListActivityTest {
    /**
     * Phone numbers used as uids; the server-assigned ids returned by addUser go into myId and
     * otherId.
     */
    static final String ME = "13800000001", OTHER = "13800000002";
    private ReplacementServer server;
    private String myId, otherId;

    @Before
    public void setUp() {
        // Port 0 lets the server take any free port, and url() reports the one it got.
        server = ReplacementServer.start(0);
        System.setProperty("fenronix.server", server.url());
        // Clears whatever user an earlier test left in MyApplication before ME is installed.
        MyApplication.logout(null);
        myId = server.addUser(ME, "secret1");
        otherId = server.addUser(OTHER, "secret2");
        UserInfoBean user = new UserInfoBean();
        user.setUid(ME);
        // The fenronix id stored here is the one the follow screens compare against, for example
        // to refuse following oneself.
        user.setFenronixId(myId);
        MyApplication.setUserInfo(user);
    }

    @After
    public void tearDown() {
        // Clearing the property keeps later tests from reaching a stopped server.
        server.stop();
        System.clearProperty("fenronix.server");
    }

    private String post(String path, String... keysAndValues) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        // Arguments are read as key and value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) params.put(keysAndValues[i], keysAndValues[i + 1]);
        return HttpHelper.getInstance().request(HttpMethod.Post, "https://203.0.113.10:443/app/" + path, params);
    }

    private String addPartner(String uid, String name) throws Exception {
        String body = post("partner/new", "OwnerUid", uid, "Name", name, "Gender", "female", "Birthday", "1990-01-01");
        // Returns the new partner's id as a String, ready to be used as a request parameter.
        return String.valueOf(new Gson().fromJson(body, JsonBeanAddPartner.class).getPartnerId());
    }

    /** OTHER asks to follow me with a partner of its own. */
    private void requestFromOther(String session) throws Exception {
        // The request carries a fresh partner of OTHER named 阿强 and targets my id.
        post("attention/request", "SessionId", session, "FromFenronixId", otherId, "ToFenronixId", myId,
                "PartnerId", addPartner(OTHER, "阿强"), "Message", "你好");
    }

    /** My partner is bound to OTHER. */
    private void bind(String myPartnerId) throws Exception {
        requestFromOther("s1");
        // Accepting with my partner's id is what binds it; the tests then expect that partner's
        // AttentionFlag to be "true" and its row to show the followed mark.
        post("attention/ack", "SessionId", "s1", "PartnerId", myPartnerId, "Type", "accept");
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checks the class of the started screen, so a wrong navigation fails here instead of
        // inside setup.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static PartnerListActivity openList() throws Exception {
        final PartnerListActivity list = Robolectric.buildActivity(PartnerListActivity.class).setup().get();
        // onResume also refills the partners on a thread of its own; an answer arriving later would undo an edit
        waitFor(() -> list.getLoaderManager().getLoader(1) == null && noneRunning(PartnerQueryThread.class));
        return list;
    }

    private static View row(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.list);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns "" when no dialog exists yet, so equals and startsWith checks inside waitFor
        // don't fail on null.
        return dialog == null ? "" : shadowOf(dialog).getMessage().toString();
    }

    private static void confirmDialog() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the positive button posts before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Map<String, Object> onServer(String table, String key, Object value) {
        // Compares String.valueOf of the column, so numeric ids match their string form; returns
        // the first match, or null.
        for (Map<String, Object> r : server.table(table)) if (value.equals(String.valueOf(r.get(key)))) return r;
        return null;
    }

    @Test
    public void showsMyPartnersWithTheFollowedMark() throws Exception {
        // 小明 is bound and 小红 is not, while a third user's pending request adds one follow message
        // to the count.
        bind(addPartner(ME, "小明"));
        addPartner(ME, "小红");
        String third = server.addUser("13800000003", "secret3");
        post("attention/request", "SessionId", "s2", "FromFenronixId", third, "ToFenronixId", myId,
                "PartnerId", addPartner("13800000003", "阿飞"), "Message", "你好");
        PartnerListActivity list = openList();
        // The follow-message count comes from the load as well, so it is awaited separately from
        // openList.
        waitFor(() -> MyApplication.getFollowMsgCount() == 1);
        assertEquals("小明", text(row(list, 0), R.id.title));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.specail_layout).getVisibility());
        assertEquals("小红", text(row(list, 1), R.id.title));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.specail_layout).getVisibility());
    }

    @Test
    public void addsAPartner() throws Exception {
        PartnerListActivity list = openList();
        list.findViewById(R.id.add_partner).performClick();
        AddTaActivity add = next(list, AddTaActivity.class);
        type(add, R.id.name, "小红");
        add.findViewById(R.id.radio1).performClick();
        type(add, R.id.des, "同学");
        add.findViewById(R.id.complete).performClick();
        waitFor(add::isFinishing);
        Map<String, Object> partner = onServer("partners", "Name", "小红");
        assertEquals("female", partner.get("Gender"));
        assertEquals("同学", partner.get("Description"));
        // Calls onResume directly so that the list reloads and shows the new partner.
        list.onResume();
        assertEquals("小红", text(row(list, 0), R.id.title));
    }

    @Test
    public void addRefusesBadNames() throws Exception {
        AddTaActivity add = Robolectric.buildActivity(AddTaActivity.class).setup().get();
        // Empty, the reserved name "我", and eleven characters, each paired with the dialog text it
        // must produce.
        String[][] cases = {{"", "昵称不能为空"}, {"我", "昵称不能为\"我\""}, {"一二三四五六七八九十一", "昵称长度太长"}};
        for (String[] c : cases) {
            type(add, R.id.name, c[0]);
            add.findViewById(R.id.complete).performClick();
            // These checks run without a wait, so each refusal appears in a dialog before any
            // request is made.
            assertEquals(c[1], dialogMessage());
        }
        // No partner row may exist after the three refusals.
        assertEquals(0, server.table("partners").size());
    }

    @Test
    public void addsAPartnerAndSendsAFollowRequest() throws Exception {
        PartnerListActivity list = openList();
        list.findViewById(R.id.add_partner).performClick();
        AddTaActivity add = next(list, AddTaActivity.class);
        type(add, R.id.name, "小明");
        add.findViewById(R.id.add_and_follow).performClick();
        waitFor(() -> "接下来进入对象关注流程".equals(dialogMessage()));
        confirmDialog();
        // AttentionActivity is used twice: this instance checks the fenronix id, and the one
        // started from it sends the request.
        AttentionActivity verify = next(add, AttentionActivity.class);
        type(verify, R.id.fenronix_id, otherId);
        verify.findViewById(R.id.next).performClick();
        waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);
        AttentionActivity send = next(verify, AttentionActivity.class);
        type(send, R.id.message, "你好");
        send.findViewById(R.id.complete).performClick();
        waitFor(() -> dialogMessage().startsWith("关注请求发送成功"));
        confirmDialog();
        assertTrue(send.isFinishing());
        Map<String, Object> request = onServer("attentions", "ToFenronixId", otherId);
        assertEquals(myId, request.get("FromFenronixId"));
        // The request's PartnerId must be the id of the partner just created by add-and-follow.
        assertEquals(String.valueOf(onServer("partners", "Name", "小明").get("Id")), request.get("PartnerId"));
    }

    @Test
    public void followRefusals() throws Exception {
        Intent intent = new Intent().putExtra("start_type", "verify_fenronix_id");
        AttentionActivity verify = Robolectric.buildActivity(AttentionActivity.class, intent).setup().get();
        type(verify, R.id.fenronix_id, myId);
        verify.findViewById(R.id.next).performClick();
        // Refusing my own id needs no server answer, so it is checked at once; an unknown id like
        // "999" must be asked of the server, hence the wait.
        assertEquals("不能添加自己为好友", dialogMessage());
        type(verify, R.id.fenronix_id, "999");
        verify.findViewById(R.id.next).performClick();
        waitFor(() -> "渴爱号不存在".equals(dialogMessage()));

        // After 小明 is bound, asking to follow with 小红 is refused, because only one followed
        // partner is allowed at a time.
        bind(addPartner(ME, "小明"));
        String third = server.addUser("13800000003", "secret3");
        intent = new Intent().putExtra("start_type", "send_request").putExtra("fenronix_id", third)
                .putExtra("partner_id", Integer.parseInt(addPartner(ME, "小红")));
        AttentionActivity send = Robolectric.buildActivity(AttentionActivity.class, intent).setup().get();
        type(send, R.id.message, "你好");
        send.findViewById(R.id.complete).performClick();
        waitFor(() -> "您已经有关注的对象,只能同时关注一个对象".equals(dialogMessage()));
        assertEquals(View.GONE, send.findViewById(R.id.next).getVisibility());
    }

    @Test
    public void viewsAPartnerAndRenamesIt() throws Exception {
        addPartner(ME, "小明");
        JsonBeanDiaryInfo diary = new JsonBeanDiaryInfo();
        diary.setBaseinfo(new DiaryBaseInfoBean());
        diary.getBaseinfo().setWho("小明");
        // A diary naming the partner, to show that the rename also updates the diary's "who".
        MyApplication.getDiaryInfoList().addContentNoSort(diary);
        PartnerListActivity list = openList();
        ListView listView = (ListView) list.findViewById(R.id.list);
        listView.performItemClick(row(list, 0), 0, 0);
        BrowseTaActivity browse = next(list, BrowseTaActivity.class);
        assertEquals("小明", text(browse.getWindow().getDecorView(), R.id.name));
        assertEquals("女", text(browse.getWindow().getDecorView(), R.id.gender));
        // The fenronix id row is hidden for a partner that follows no one.
        assertEquals(View.GONE, browse.findViewById(R.id.layout_fenronix_id).getVisibility());
        browse.findViewById(R.id.layout_name).performClick();
        PartnerInfoModifyActivity modify = next(browse, PartnerInfoModifyActivity.class);
        type(modify, R.id.content, "大明");
        modify.findViewById(R.id.confirm).performClick();
        waitFor(modify::isFinishing);
        assertTrue(onServer("partners", "Name", "大明") != null);
        assertEquals("大明", diary.getBaseinfo().getWho());
        // browse reads the new name again only when it resumes.
        browse.onResume();
        assertEquals("大明", text(browse.getWindow().getDecorView(), R.id.name));
    }

    @Test
    public void renameKeepsItsOwnNameButNotAnothers() throws Exception {
        addPartner(ME, "小明");
        addPartner(ME, "小红");
        // Filling MyApplication's partners is what makes partner_index 0 refer to 小明.
        openList();
        Intent intent = new Intent().putExtra("modify_type", "name").putExtra("partner_index", 0);
        PartnerInfoModifyActivity modify = Robolectric.buildActivity(PartnerInfoModifyActivity.class, intent).setup().get();
        type(modify, R.id.content, "小红");
        modify.findViewById(R.id.confirm).performClick();
        // A clash with another partner's name is refused before any request is sent.
        assertEquals("您已经有其他对象使用该昵称", dialogMessage());
        // Keeping the partner's own current name is not counted as a clash.
        type(modify, R.id.content, "小明");
        modify.findViewById(R.id.confirm).performClick();
        waitFor(modify::isFinishing);
    }

    @Test
    public void deletesAPartnerByTheSwipeButton() throws Exception {
        addPartner(ME, "小明");
        addPartner(ME, "小红");
        PartnerListActivity list = openList();
        View row = row(list, 0);
        ListView listView = (ListView) list.findViewById(R.id.list);
        // A leftward drag at y 20, from x 200 to 100 in steps of 20, falls on the first row and
        // should scroll it open to reveal its delete control.
        long t = SystemClock.uptimeMillis();
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 20, 0));
        for (int x = 180; x >= 100; x -= 20)
            listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 20, 0));
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 20, 0));
        assertTrue(row.getScrollX() > 0);
        row.findViewById(R.id.holder).performClick();
        // The delete is confirmed by the shared partner list shrinking, and then by 小明's row being
        // gone from the server.
        waitFor(() -> MyApplication.getPartners().size() == 1);
        assertEquals(null, onServer("partners", "Name", "小明"));
        assertEquals("小红", text(row(list, 0), R.id.title));
    }

    @Test
    public void deletesAPartnerByTheLongPressMenu() throws Exception {
        addPartner(ME, "小明");
        addPartner(ME, "小红");
        PartnerListActivity list = openList();
        ((ListView) list.findViewById(R.id.list)).showContextMenuForChild(row(list, 1));
        // The long-press menu appears as an AlertDialog, and its first item deletes the pressed
        // row, here 小红.
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        menu.getListView().performItemClick(null, 0, 0);
        waitFor(() -> MyApplication.getPartners().size() == 1);
        assertEquals(null, onServer("partners", "Name", "小红"));
        assertEquals("小明", text(row(list, 0), R.id.title));
    }

    @Test
    public void aDeleteAnsweredAfterTheListChangedStillDropsThePartner() throws Exception {
        addPartner(ME, "小明");
        addPartner(ME, "小红");
        PartnerListActivity list = openList();
        ((ListView) list.findViewById(R.id.list)).showContextMenuForChild(row(list, 1));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // before the answer: 小明 is gone from the list, as after a delete on another phone and a refill
        MyApplication.getPartners().remove(0);
        // The delete was started for position 1, which after this refill no longer holds 小红; the
        // wait below requires that the answer still removes 小红.
        list.refreshList();
        waitFor(() -> MyApplication.getPartners().isEmpty());
        assertEquals(null, onServer("partners", "Name", "小红"));
    }

    @Test
    public void stopsFollowingAPartner() throws Exception {
        bind(addPartner(ME, "小明"));
        PartnerListActivity list = openList();
        ((ListView) list.findViewById(R.id.list)).performItemClick(row(list, 0), 0, 0);
        BrowseTaActivity browse = next(list, BrowseTaActivity.class);
        // A bound partner hides follow and offers cancel_follow instead; after unbinding, follow
        // appears again and starts the id check.
        assertEquals(View.GONE, browse.findViewById(R.id.follow).getVisibility());
        browse.findViewById(R.id.cancel_follow).performClick();
        waitFor(() -> "解绑成功".equals(dialogMessage()));
        assertEquals("false", onServer("partners", "Name", "小明").get("AttentionFlag"));
        assertEquals(View.VISIBLE, browse.findViewById(R.id.follow).getVisibility());
        browse.findViewById(R.id.follow).performClick();
        assertEquals("verify_fenronix_id", shadowOf(browse).getNextStartedActivity().getStringExtra("start_type"));
    }

    private AttentionMsgActivity openRequests() throws Exception {
        PartnerListActivity list = openList();
        list.findViewById(R.id.verify_msg).performClick();
        final AttentionMsgActivity requests = next(list, AttentionMsgActivity.class);
        // Waits for the requests screen's first load before its rows are read.
        waitFor(() -> requests.getLoaderManager().getLoader(1) == null);
        assertEquals("来自:" + otherId, text(row(requests, 0), R.id.name));
        // A pending request shows its accept and reject actions.
        assertEquals(View.VISIBLE, row(requests, 0).findViewById(R.id.layout_action).getVisibility());
        return requests;
    }

    @Test
    public void rejectsAFollowRequest() throws Exception {
        requestFromOther("s1");
        AttentionMsgActivity requests = openRequests();
        row(requests, 0).findViewById(R.id.reject).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The row shows "已拒绝" as soon as the main looper idles, before the server has recorded the
        // rejection awaited below.
        assertEquals("已拒绝", text(row(requests, 0), R.id.status));
        waitFor(() -> "rejected".equals(onServer("attentions", "SessionId", "s1").get("Status")));
    }

    @Test
    public void acceptsAFollowRequestForOneOfMyPartners() throws Exception {
        addPartner(ME, "小明");
        requestFromOther("s1");
        AttentionMsgActivity requests = openRequests();
        row(requests, 0).findViewById(R.id.accept).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting asks for confirmation first, then opens a picker of my partners for the one to
        // bind.
        confirmDialog();
        PartnerListForPickActivity pick = next(requests, PartnerListForPickActivity.class);
        ((ListView) pick.findViewById(R.id.list)).performItemClick(row(pick, 0), 0, 0);
        waitFor(() -> "成功地绑定到对象:小明".equals(dialogMessage()));
        confirmDialog();
        assertTrue(pick.isFinishing());
        assertEquals("accepted", onServer("attentions", "SessionId", "s1").get("Status"));
        // The request is accepted and 小明 is bound, and reopening the list must show the followed
        // mark on its row.
        assertEquals("true", onServer("partners", "Name", "小明").get("AttentionFlag"));
        PartnerListActivity list = openList();
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.specail_layout).getVisibility());
    }
}
