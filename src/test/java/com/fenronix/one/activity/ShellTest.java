/*
 * Runs the app's start path and main tab shell under Robolectric against a ReplacementServer that
 * is started fresh for each test. The server's URL is placed in the fenronix.server system
 * property. setUp resets application-wide state reached through static calls (the login, the last
 * check date and the pending tab) and registers the user ME. Most tests call loggedInBefore to
 * fake preferences from an earlier login, then startApp to follow EntryActivity into
 * MainTabActivity. main keeps that controller so tests can drive pause, resume, stop and restart.
 * Started activities are read with nextIntent and next, and dialogs, toasts and logs through
 * Robolectric shadows.
 */
package com.fenronix.one.activity;

import static com.fenronix.one.Waits.noneRunning;
import static com.fenronix.one.Waits.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.fenronix.applock.AppLockActivity;
import com.fenronix.applock.LockManager;
import com.fenronix.one.R;
import com.fenronix.one.bean.UserInfoBean;
import com.fenronix.one.RealTabHost;
import com.fenronix.one.custom.task.InitTaskThread;
import com.fenronix.one.global.AppState;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.util.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;

import server.ReplacementServer;

/** The start and the shell, each job from the app's start (EntryActivity) against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class ShellTest {
    // The account used throughout. It also serves as the user id stored in preferences and
    // expected in server rows.
    static final String ME = "13900000001";
    private ReplacementServer server;
    // The controller from the latest startApp; later lifecycle steps act on it.
    private ActivityController<MainTabActivity> main;

    @Before
    public void setUp() {
        server = ReplacementServer.start(0);
        // Set before any activity starts, and the tests rely on the app's requests reaching this
        // server. tearDown clears it.
        System.setProperty("fenronix.server", server.url());
        // Each test starts logged out and with no last check date, so the daily record hasn't been
        // sent yet.
        MyApplication.logout(null);
        MyApplication.setLastCheckDate(null);
        AppState.pendingTab = -1;
        server.addUser(ME, "secret1");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("fenronix.server");
    }

    private static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static <T extends Activity> T next(Class<T> type) {
        Intent intent = nextIntent();
        // Fails with a NullPointerException if no activity was started, since intent is then null.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** As a login on an earlier start left it: the guide seen, the login kept. */
    private static void loggedInBefore() {
        // startApp depends on these stored values, because it expects MainTabActivity next and an
        // automatic login as ME.
        AppPreferences.setFirstOpen("true");
        AppPreferences.setVersionCode(String.valueOf(MyApplication.getInstance().getPackageInfo().versionCode));
        AppPreferences.setAccount(ME);
        AppPreferences.setPassword("secret1");
        AppPreferences.setUserId(ME);
        AppPreferences.setLoginType("fenronix");
    }

    /** Starts the app as the launcher does and waits until the automatic login has loaded the user's data. */
    private MainTabActivity startApp() throws Exception {
        Robolectric.buildActivity(EntryActivity.class).setup();
        Intent intent = nextIntent();
        assertEquals(MainTabActivity.class.getName(), intent.getComponent().getClassName());
        UserInfoBean before = MyApplication.getUserInfo();
        main = Robolectric.buildActivity(MainTabActivity.class, intent).setup();
        // each login stores a new user bean, so a login left from an earlier start doesn't count
        waitFor(() -> MyApplication.getUserInfo() != before && ME.equals(MyApplication.getUid())
                && noneRunning(InitTaskThread.class));
        // Startup counts as finished only when the login is new, the uid is ME and noneRunning
        // reports no InitTaskThread. Intents started during startup are then cleared, so
        // nextIntent sees only what the test itself starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main.get();
    }

    private static TabHost tabs(Activity activity) {
        return (TabHost) activity.findViewById(android.R.id.tabhost);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static void confirm(AlertDialog dialog) {
        // Clicking the button posts work such as a dismissal or an activity start. Idling the main
        // looper runs it before the test checks anything.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void enterPasscode(Activity lock, String digits) {
        int[] keys = {R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5,
                R.id.button6, R.id.button7, R.id.button8, R.id.button9};
        for (char c : digits.toCharArray()) {
            // Each digit picks its key by c - '0'. For example, '7' gives index 7, which is
            // R.id.button7.
            click(lock, keys[c - '0']);
        }
        // Advances the main looper by 600 ms, so delayed work that the lock screen posts after the
        // last digit runs before any check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static void deliverPush(String action, String extra) {
        // The broadcast is limited to this package and carries notification id 1, plus the JSON
        // extra when one is given.
        Intent push = new Intent(action).setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 1);
        if (extra != null) {
            push.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        // Idling lets the receiver's main-thread work finish before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstStartShowsTheGuideThenTheTabsLaterStartsOpenTheTabsAtOnce() throws Exception {
        Robolectric.buildActivity(EntryActivity.class).setup();
        // On a first start, EntryActivity opens the guide and starts nothing else. After two
        // seconds of looper time the guide finishes and MainTabActivity follows.
        GuideActivity guide = next(GuideActivity.class);
        assertNull(nextIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(guide.isFinishing());
        assertEquals(MainTabActivity.class.getName(), nextIntent().getComponent().getClassName());

        // The second start goes straight to the tabs without the guide.
        Robolectric.buildActivity(EntryActivity.class).setup();
        assertEquals(MainTabActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void mainTabsBackReturnsToTheFirstTabTwoBacksLeave() throws Exception {
        loggedInBefore();
        MainTabActivity activity = startApp();
        TabHost tabHost = tabs(activity);
        // Three tabs. The third tab's label is also the tag used to find its fragment.
        assertEquals(3, tabHost.getTabWidget().getTabCount());
        assertEquals("我的星语", ((TextView) tabHost.getTabWidget().getChildTabViewAt(2).findViewById(R.id.textview)).getText());
        tabHost.setCurrentTab(2);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("我的星语").isVisible());

        // Back from any tab but the first returns to tab 0 without leaving. On tab 0, the first
        // back only shows a toast and the next one finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, tabHost.getCurrentTab());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storedLoginLogsInAgainAndRecordsTheDayWithoutOneTheLoginScreenOpens() throws Exception {
        loggedInBefore();
        startApp();
        // The login records the day on the server as a useractivity row for ME.
        waitFor(() -> !server.table("useractivity").isEmpty());
        assertEquals(ME, server.table("useractivity").get(0).get("Uid"));
        final boolean[] drained = new boolean[1];
        // A marker is queued on AsyncTask's serial executor and the test waits for it, so every
        // task already queued there has run before the server is swapped.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> drained[0] = true);
        waitFor(() -> drained[0]);
        // The server keeps one record a user and day: the next day's record goes to a server of its own
        server.stop();
        server = ReplacementServer.start(0);
        System.setProperty("fenronix.server", server.url());
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        // With the last check date set to yesterday, resuming records the day again. The date
        // becomes today and the new server gets its own row.
        MyApplication.setLastCheckDate(yesterday);
        main.pause().resume();
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), MyApplication.getLastCheckDate().get(Calendar.DAY_OF_YEAR));
        waitFor(() -> !server.table("useractivity").isEmpty());
        assertEquals(ME, server.table("useractivity").get(0).get("Uid"));

        // A later start with no login kept
        MyApplication.logout(null);
        // With no login kept, MainTabActivity finishes at once and LoginActivity is started
        // instead.
        Robolectric.buildActivity(EntryActivity.class).setup();
        MainTabActivity tabs = next(MainTabActivity.class);
        assertTrue(tabs.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void myPageOpensEachRowsScreenAndAboutLeadsToFeedback() throws Exception {
        loggedInBefore();
        MainTabActivity activity = startApp();
        tabs(activity).setCurrentTab(2);
        // rows and screens are paired by index, so each tap on rows[i] must start screens[i].
        int[] rows = {R.id.layout_userinfo, R.id.sysmsg, R.id.private_msg, R.id.my_post, R.id.my_favorit,
                R.id.my_reply, R.id.fenronix_page, R.id.partner};
        Class<?>[] screens = {UserInfoActivity.class, SystemMsgActivity.class, PrivateMsgActivity.class,
                MyPostActivity.class, MyFavoritActivity.class, MyReplyActivity.class, AboutFenronixActivity.class,
                PartnerListActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(activity, rows[i]);
            assertEquals(screens[i].getName(), nextIntent().getComponent().getClassName());
        }
        // The about screen is built directly rather than from the queued intent, and its feedback
        // entry must start FeedBackActivity.
        AboutFenronixActivity about = Robolectric.buildActivity(AboutFenronixActivity.class).setup().get();
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
        click(about, R.id.feedback);
        assertEquals(FeedBackActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void logoutAsksThenClearsTheLoginAndOpensTheLoginScreen() throws Exception {
        loggedInBefore();
        MainTabActivity activity = startApp();
        tabs(activity).setCurrentTab(2);
        click(activity, R.id.logout);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否要退出登录?", shadowOf(dialog).getMessage().toString());
        // Confirming logout resets the tabs to 0, empties the stored password and the uid, and
        // opens the login screen.
        confirm(dialog);
        assertEquals(0, tabs(activity).getCurrentTab());
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertEquals("", AppPreferences.getPassword());
        assertTrue(TextUtils.isEmpty(MyApplication.getUid()));
    }

    @Test
    public void passcodeIsSetTwiceAndTurnedOffFromMyPage() throws Exception {
        loggedInBefore();
        MainTabActivity activity = startApp();
        tabs(activity).setCurrentTab(2);
        // Turning the switch on opens the lock screen in set mode, which needs the passcode twice.
        // After a mismatch toast, two more equal entries are needed before it finishes.
        click(activity, R.id.pw_switch);
        AppLockActivity lock = next(AppLockActivity.class);
        assertEquals("设置密码", ((TextView) lock.findViewById(R.id.tv_message)).getText().toString());
        enterPasscode(lock, "1234");
        assertEquals("请再次输入密码", ((TextView) lock.findViewById(R.id.tv_message)).getText().toString());
        enterPasscode(lock, "1243");
        assertEquals("2次密码不一致", ShadowToast.getTextOfLatestToast());
        enterPasscode(lock, "1234");
        enterPasscode(lock, "1234");
        assertTrue(lock.isFinishing());
        assertTrue(LockManager.getInstance().getStore().isPasscode("1234"));

        // Only pause and resume are run, without stop, so the return check that follows a restart
        // isn't triggered.
        main.pause().resume();
        // my page shows the switch on without opening the lock screen
        assertNull(nextIntent());
        // With a passcode set, the switch opens the lock in cancel mode. A wrong entry shows a
        // toast, and the right one turns the lock off.
        click(activity, R.id.pw_switch);
        lock = next(AppLockActivity.class);
        assertEquals("取消密码", ((TextView) lock.findViewById(R.id.tv_message)).getText().toString());
        enterPasscode(lock, "1111");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        enterPasscode(lock, "1234");
        assertTrue(lock.isFinishing());
        assertFalse(LockManager.getInstance().getStore().isEnabled());
    }

    @Test
    public void comingBackAsksForThePasscodeThreeWrongEntriesLogOut() throws Exception {
        loggedInBefore();
        // A passcode stored before start makes any return to the app require it.
        LockManager.getInstance().getStore().setPasscode("2580");
        startApp();
        // Stop and then restart count as coming back, and the lock screen starts in verify mode.
        main.pause().stop().restart();
        AppLockActivity lock = next(AppLockActivity.class);
        assertEquals("验证密码", ((TextView) lock.findViewById(R.id.tv_message)).getText().toString());
        enterPasscode(lock, "2580");
        assertTrue(lock.isFinishing());

        main.pause().stop().restart();
        lock = next(AppLockActivity.class);
        // Each wrong entry reports the attempts left, for example 2 after the first. The third
        // wrong entry raises an alert that back can't dismiss. Confirming it turns the lock off,
        // clears the password and opens the login screen.
        enterPasscode(lock, "0000");
        assertEquals("密码错误,你还有2次机会", ShadowToast.getTextOfLatestToast());
        enterPasscode(lock, "0000");
        enterPasscode(lock, "0000");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alert.isShowing());
        confirm(alert);
        assertTrue(lock.isFinishing());
        assertFalse(LockManager.getInstance().getStore().isEnabled());
        assertEquals("", AppPreferences.getPassword());
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void pushesSetTheAliasShowBadgesAndTapsOpenTheirScreens() throws Exception {
        loggedInBefore();
        MainTabActivity activity = startApp();
        // Startup sets the push alias, and the app reports success for it under the jpush log tag.
        assertTrue(ShadowLog.getLogsForTag("jpush").stream().anyMatch(l -> l.msg.equals("[JpushReceiver] 成功")));
        tabs(activity).setCurrentTab(2);
        deliverPush(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"private_msg_count\":2,\"follow_msg_count\":1}");
        // The badges sit beside their targets; the server then knows of no follow request, so 2 stay
        TextView badge = (TextView) ((ViewGroup) activity.findViewById(R.id.privateShowBadge).getParent()).getChildAt(1);
        waitFor(() -> badge.getVisibility() == View.VISIBLE && "2".equals(badge.getText().toString()));
        View tabItem = tabs(activity).getTabWidget().getChildTabViewAt(2);
        assertEquals(View.VISIBLE, ((ViewGroup) tabItem.findViewById(R.id.for_badge).getParent()).getChildAt(1).getVisibility());
        // A push with no extra is delivered as well. Nothing is checked for it beyond it passing
        // without an exception.
        deliverPush(JPushInterface.ACTION_NOTIFICATION_RECEIVED, null);

        tabs(activity).setCurrentTab(0);
        // After the pushes above, opening a notification starts MainTabActivity again, which shows
        // tab 2 once resumed. The next pairs show that a push with only private messages opens
        // PrivateMsgActivity, and one with only follow requests opens AttentionMsgActivity.
        deliverPush(JPushInterface.ACTION_NOTIFICATION_OPENED, null);
        assertEquals(MainTabActivity.class.getName(), nextIntent().getComponent().getClassName());
        main.pause().resume();
        assertEquals(2, tabs(activity).getCurrentTab());
        deliverPush(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"private_msg_count\":1,\"follow_msg_count\":0}");
        deliverPush(JPushInterface.ACTION_NOTIFICATION_OPENED, null);
        assertEquals(PrivateMsgActivity.class.getName(), nextIntent().getComponent().getClassName());
        deliverPush(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"private_msg_count\":0,\"follow_msg_count\":3}");
        deliverPush(JPushInterface.ACTION_NOTIFICATION_OPENED, null);
        assertEquals(AttentionMsgActivity.class.getName(), nextIntent().getComponent().getClassName());

        // With the stored password empty, a tap counts as logged out: it shows a toast and starts
        // no screen.
        AppPreferences.setPassword("");
        deliverPush(JPushInterface.ACTION_NOTIFICATION_OPENED, null);
        assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
        assertNull(nextIntent());
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloadedNoneShowsNothing() throws Exception {
        // Mounted external storage is needed for the download target checked below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        loggedInBefore();
        startApp();
        // The first start finds no update offered, so no dialog appears.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        byte[] apk = new byte[5000];
        // A 5000-byte payload whose last byte is non-zero, so the byte comparison would catch a
        // file that stopped early.
        apk[4999] = 7;
        // Version 2 is offered. The second startApp checks again and shows the offer text in a
        // dialog.
        server.offerUpdate(2, "one-2.apk", "新的版本", apk);
        startApp();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新的版本", shadowOf(dialog).getMessage().toString());
        confirm(dialog);
        // Confirming starts the download in the background, and the test waits until an install
        // intent has been started.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = nextIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        File file = new File(install.getData().getPath());
        // The file lands under fenronix/update on external storage with the name checked here, not
        // the server's one-2.apk, and holds exactly the offered bytes.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "fenronix/update/fenronixone-2.apk"), file);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }
}
