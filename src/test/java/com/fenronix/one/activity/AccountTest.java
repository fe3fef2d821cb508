/*
 * Drives the account screens as a user would and checks both what they show and the server's
 * tables. Each test starts its own server, points the fenronix.server property at it and logs out
 * first. tearDown waits for background work before stopping the server. The helpers build the next
 * started activity from its intent, type into fields, click and read the dialog that answers, and
 * look up the server's users and smscodes tables. loginScreen follows the app's start to the login
 * screen, and login calls LoginActivity.login directly.
 */
package com.fenronix.one.activity;

import static com.fenronix.one.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.fenronix.lib.support.http.HttpHelper;
import com.fenronix.lib.support.http.HttpMethod;
import com.fenronix.one.R;
import com.fenronix.one.RealTabHost;
import com.fenronix.one.custom.task.InitTaskThread;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.util.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import server.ReplacementServer;

/**
 * The account jobs from the app's start (EntryActivity, the main tabs, the login screen): log in, register, reset a
 * password, edit the profile, read the agreement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class AccountTest {
    // PHONE is added by the tests that need an existing account; NEW_PHONE only gets an account by
    // registering during a test.
    static final String PHONE = "13800000001", NEW_PHONE = "13900000005";
    private ReplacementServer server;
    // The intent of the screen next() built last; tests pass it to receiveResult so the result
    // matches that request.
    private Intent lastIntent;

    @Before
    public void setUp() {
        server = ReplacementServer.start(0);
        System.setProperty("fenronix.server", server.url());
        // Each test begins from a logout, whatever an earlier test left signed in.
        MyApplication.logout(null);
    }

    @After
    public void tearDown() throws Exception {
        // settle runs before the server stops, so requests still under way reach a live server.
        settle();
        server.stop();
        System.clearProperty("fenronix.server");
        // The weibo and qq properties are cleared here too, so a failed assertion in the test that
        // sets them leaves no value behind.
        System.clearProperty("fenronix.weibo.uid");
        System.clearProperty("fenronix.qq.openid");
    }

    /** Waits until the requests under way, a login's answer and what it starts in the background have ended. */
    private static void settle() throws Exception {
        final boolean[] drained = new boolean[1];
        // The serial executor runs its tasks one at a time in order, so once this task has run,
        // every AsyncTask queued before it on that executor has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> drained[0] = true);
        waitFor(() -> drained[0]);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Each InitTaskThread found alive is joined for at most ten seconds; one still running
            // after that is left running.
            if (thread instanceof InitTaskThread) thread.join(10000);
        }
    }

    /** The screen the activity started last, set up. */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the next intent off the activity's list of started intents; if there is none, the
        // next line throws NullPointerException.
        lastIntent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), lastIntent.getComponent().getClassName());
        return Robolectric.buildActivity(type, lastIntent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks the view and returns the message of the dialog that answers it. */
    private static String dialogAfterClick(Activity activity, int id) throws Exception {
        // Kept to tell a new dialog from one an earlier click left behind; the wait ends only once
        // a different dialog is the latest.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        activity.findViewById(id).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void confirmDialog() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the click posted before the test checks the outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Map<String, Object> user(String uid) {
        for (Map<String, Object> u : server.table("users")) {
            // Scans the server's users table by Uid and gives null when no row matches, which
            // registerChecksTheFormTheCodeAndAKnownPhone checks to show that no account was made.
            if (uid.equals(u.get("Uid"))) return u;
        }
        return null;
    }

    /** The code the server texted to the phone last. */
    private String smsCode(String phone) {
        for (Map<String, Object> r : server.table("smscodes")) {
            // Gives the code of the first row for the phone in table order, or null when the phone
            // never got one.
            if (phone.equals(r.get("Phone"))) return (String) r.get("Code");
        }
        return null;
    }

    private static void request(String path, String... keysAndValues) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        // The arguments alternate name and value; the server's answer is ignored.
        for (int i = 0; i < keysAndValues.length; i += 2) params.put(keysAndValues[i], keysAndValues[i + 1]);
        HttpHelper.getInstance().request(HttpMethod.Post, "https://203.0.113.10:443" + path, params);
    }

    /** The outcome of LoginActivity.login, the call auto-login makes. */
    private static boolean login(String uid, String password) throws Exception {
        // The array holds null until the callback runs, so the wait can tell no answer yet from
        // false; the lambda can only write through an effectively final array.
        final Boolean[] success = new Boolean[1];
        LoginActivity.login(uid, password, uid, "fenronix", (ok, result) -> success[0] = ok);
        waitFor(() -> success[0] != null);
        return success[0];
    }

    private ActivityController<LoginActivity> loginController;

    /** The login screen as the app's start reaches it with no one signed in: EntryActivity, the main tabs, login. */
    private LoginActivity loginScreen() {
        // Set before EntryActivity is built, so it starts with these values; with them it goes on
        // to MainTabActivity, as next() asserts.
        AppPreferences.setFirstOpen("true");
        AppPreferences.setVersionCode(String.valueOf(MyApplication.getInstance().getPackageInfo().versionCode));
        Activity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        MainTabActivity tabs = next(entry, MainTabActivity.class);
        // With no one signed in, the tabs finish and start the login screen.
        assertTrue(tabs.isFinishing());
        lastIntent = shadowOf(tabs).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), lastIntent.getComponent().getClassName());
        // The controller is kept so a test can pause and resume this same login screen later.
        loginController = Robolectric.buildActivity(LoginActivity.class, lastIntent).setup();
        return loginController.get();
    }

    /** Logs in from the login screen with the view given and returns the main tabs it opens, signed in. */
    private MainTabActivity logIn(LoginActivity login, int id) throws Exception {
        login.findViewById(id).performClick();
        // A login that succeeds finishes the login screen; a failed one leaves it open and the
        // wait times out.
        waitFor(login::isFinishing);
        MainTabActivity tabs = next(login, MainTabActivity.class);
        settle();
        // Once signed in, the tabs stay open and start no other screen, unlike the signed-out
        // start in loginScreen.
        assertFalse(tabs.isFinishing());
        assertEquals(null, shadowOf(tabs).getNextStartedActivity());
        return tabs;
    }

    @Test
    public void logsInWithPhoneAndPassword() throws Exception {
        server.addUser(PHONE, "abc123");
        // A message to PHONE is stored first, so after login the private message list has one to
        // fetch.
        request("/app/privatemessage/new", "SrcUid", "13800000002", "DestUid", PHONE, "Content", "在吗");
        LoginActivity login = loginScreen();
        type(login, R.id.login_name, PHONE);
        type(login, R.id.login_pw, "abc123");
        logIn(login, R.id.login);

        assertEquals(PHONE, MyApplication.getUid());
        assertEquals(PHONE, AppPreferences.getAccount());
        assertEquals("abc123", AppPreferences.getPassword());
        assertEquals(PHONE, AppPreferences.getUserId());
        assertEquals("fenronix", AppPreferences.getLoginType());
        // The push token, the activity record and the messages come from background work after
        // login, so the test waits for them instead of checking at once.
        waitFor(() -> !server.table("pushtokens").isEmpty() && !server.table("useractivity").isEmpty()
                && !MyApplication.getPrivateMsgList().isEmpty());
        assertEquals(PHONE, server.table("pushtokens").get(0).get("Uid"));
        assertEquals(PHONE, server.table("useractivity").get(0).get("Uid"));
        assertEquals("在吗", MyApplication.getPrivateMsgList().get(0).getContent());
        MyApplication.logout(null);
        // After logout the login screen shows the saved account name.
        assertEquals(PHONE, ((EditText) loginScreen().findViewById(R.id.login_name)).getText().toString());
    }

    @Test
    public void loginSaysWhyItFails() throws Exception {
        server.addUser(PHONE, "abc123");
        LoginActivity login = loginScreen();
        type(login, R.id.login_name, "");
        // The failures are tried in turn: an empty name, a three-character password, a wrong
        // password, an unknown phone, then a server that does not answer.
        assertEquals("用户名非法!", dialogAfterClick(login, R.id.login));
        type(login, R.id.login_name, PHONE);
        type(login, R.id.login_pw, "abc");
        assertEquals("密码由6～16位数字，大小写字母或下划线组成！", dialogAfterClick(login, R.id.login));
        type(login, R.id.login_pw, "abc124");
        assertEquals("密码错误", dialogAfterClick(login, R.id.login));
        type(login, R.id.login_name, "13800000009");
        assertEquals("用户名不存在", dialogAfterClick(login, R.id.login));
        // A server started and stopped at once leaves a URL that nothing answers, which gives the
        // timeout message.
        ReplacementServer down = ReplacementServer.start(0);
        System.setProperty("fenronix.server", down.url());
        down.stop();
        assertEquals("网络连接超时", dialogAfterClick(login, R.id.login));
        assertFalse(login.isFinishing());
        // A failed login leaves no password saved.
        assertEquals("", AppPreferences.getPassword());
    }

    @Test
    public void logsInWithWeiboAndWithQq() throws Exception {
        // With the gender property set to "f", the new weibo user is stored with Gender "female";
        // the QQ login below, with no gender property, ends up "male".
        System.setProperty("fenronix.weibo.uid", "wb1001");
        System.setProperty("fenronix.weibo.gender", "f");
        logIn(loginScreen(), R.id.layout_weibo_login);
        // Cleared at once, because tearDown does not clear the gender property.
        System.clearProperty("fenronix.weibo.gender");
        assertEquals("weibo", AppPreferences.getLoginType());
        assertEquals("wb1001", MyApplication.getUid());
        assertEquals("female", user("wb1001").get("Gender"));

        // The logout between the two logins lets loginScreen reach the login screen again.
        MyApplication.logout(null);
        System.setProperty("fenronix.qq.openid", "qq2002");
        logIn(loginScreen(), R.id.layout_qq_login);
        assertEquals("qq", AppPreferences.getLoginType());
        assertEquals("qq2002", MyApplication.getUid());
        assertEquals("male", user("qq2002").get("Gender"));
        assertEquals("qq", user("qq2002").get("LoginType"));
    }

    @Test
    public void registersInTwoSteps() throws Exception {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.register).performClick();
        RegisterStepOneActivity one = next(login, RegisterStepOneActivity.class);
        type(one, R.id.login_name, NEW_PHONE);
        type(one, R.id.login_pw, "abc123");
        type(one, R.id.login_pw_again, "abc123");
        assertTrue(dialogAfterClick(one, R.id.get_verify_code).startsWith("验证码已经发送到手机:" + NEW_PHONE));
        // After the code is sent the button is disabled and shows a countdown; the wait for the
        // text "119" shows the countdown is running before the code is read.
        assertFalse(one.findViewById(R.id.get_verify_code).isEnabled());
        waitFor(() -> "119".equals(((TextView) one.findViewById(R.id.get_verify_code)).getText().toString()));
        // The code is taken from the server's smscodes table, as the user would read it from the
        // text message.
        type(one, R.id.verify_code, smsCode(NEW_PHONE));
        one.findViewById(R.id.next).performClick();

        RegisterStepTwoActivity two = next(one, RegisterStepTwoActivity.class);
        // Kept because next() overwrites lastIntent when it opens the agreement, and receiveResult
        // below needs the step-two request.
        Intent stepTwo = lastIntent;
        two.findViewById(R.id.user_agreement).performClick();
        UserAgreementActivity agreement = next(two, UserAgreementActivity.class);
        assertTrue(((TextView) agreement.findViewById(R.id.content)).getText().toString().startsWith("星语用户协议"));
        agreement.findViewById(R.id.goback).performClick();
        assertTrue(agreement.isFinishing());
        // Choosing radio1 stores Gender "female" on the server, as asserted below.
        two.findViewById(R.id.radio1).performClick();
        assertEquals("注册成功", dialogAfterClick(two, R.id.complete));
        confirmDialog();
        // Result code 8 goes back to step one, which finishes on receiving it, so the whole
        // registration closes.
        assertEquals(8, shadowOf(two).getResultCode());
        assertTrue(two.isFinishing());
        shadowOf(one).receiveResult(stepTwo, 8, null);
        assertTrue(one.isFinishing());

        // Unmoved wheels give today's date, so the current year is on the wheel
        Map<String, Object> u = user(NEW_PHONE);
        assertEquals("female", u.get("Gender"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), u.get("Birthday"));
        // The new account logs in with the password given in step one.
        assertTrue(login(NEW_PHONE, "abc123"));
        // After a pause and resume, the login screen kept by loginScreen shows the newly
        // registered phone in the name field.
        loginController.pause().resume();
        assertEquals(NEW_PHONE, ((EditText) login.findViewById(R.id.login_name)).getText().toString());
    }

    @Test
    public void registerChecksTheFormTheCodeAndAKnownPhone() throws Exception {
        server.addUser(PHONE, "abc123");
        RegisterStepOneActivity one = Robolectric.buildActivity(RegisterStepOneActivity.class).setup().get();
        type(one, R.id.login_name, "1380000");
        // A seven-digit number is refused as a phone number.
        assertEquals("手机号码非法!", dialogAfterClick(one, R.id.get_verify_code));
        type(one, R.id.login_name, PHONE);
        type(one, R.id.login_pw, "abc");
        assertEquals("密码由6～16位数字，大小写字母或下划线组成！", dialogAfterClick(one, R.id.next));
        type(one, R.id.login_pw, "abc123");
        type(one, R.id.login_pw_again, "abc124");
        // The two passwords differ first and then match; the known PHONE is then refused, and the
        // button stays enabled so the user can try again.
        assertEquals("2次输入的密码不一致", dialogAfterClick(one, R.id.get_verify_code));
        type(one, R.id.login_pw_again, "abc123");
        assertEquals("该手机号已经被注册", dialogAfterClick(one, R.id.get_verify_code));
        assertTrue(one.findViewById(R.id.get_verify_code).isEnabled());
        type(one, R.id.verify_code, "");
        // An empty code is refused when the user presses next.
        assertEquals("验证码不正确", dialogAfterClick(one, R.id.next));
        // The server refuses a code other than the one it texted
        type(one, R.id.login_name, NEW_PHONE);
        assertTrue(dialogAfterClick(one, R.id.get_verify_code).startsWith("验证码已经发送到手机:" + NEW_PHONE));
        // A code other than the one texted passes the form and opens step two, but registration
        // fails there and no user is created.
        type(one, R.id.verify_code, "000000");
        one.findViewById(R.id.next).performClick();
        assertEquals("注册失败", dialogAfterClick(next(one, RegisterStepTwoActivity.class), R.id.complete));
        assertEquals(null, user(NEW_PHONE));
    }

    @Test
    public void resetsAForgottenPassword() throws Exception {
        server.addUser(PHONE, "old123");
        LoginActivity login = loginScreen();
        login.findViewById(R.id.forget_pw).performClick();
        ForgetPwStepOneActivity one = next(login, ForgetPwStepOneActivity.class);
        type(one, R.id.login_name, PHONE);
        assertTrue(dialogAfterClick(one, R.id.get_verify_code).startsWith("验证码已经发送到手机:" + PHONE));
        // A wrong code opens step two, but the change fails there; the real code is then typed
        // into the same step one and step two opens again.
        type(one, R.id.verify_code, "000000");
        one.findViewById(R.id.next).performClick();
        ForgetPwStepTwoActivity wrong = next(one, ForgetPwStepTwoActivity.class);
        type(wrong, R.id.login_pw, "new123");
        type(wrong, R.id.login_pw_again, "new123");
        assertEquals("密码修改失败", dialogAfterClick(wrong, R.id.complete));
        type(one, R.id.verify_code, smsCode(PHONE));
        one.findViewById(R.id.next).performClick();

        ForgetPwStepTwoActivity two = next(one, ForgetPwStepTwoActivity.class);
        type(two, R.id.login_pw, "new123");
        type(two, R.id.login_pw_again, "new123");
        assertEquals("密码重置成功", dialogAfterClick(two, R.id.complete));
        confirmDialog();
        assertEquals(8, shadowOf(two).getResultCode());
        // lastIntent is the intent of the second step two, built by next() just above.
        shadowOf(one).receiveResult(lastIntent, 8, null);
        assertTrue(one.isFinishing());

        assertTrue(login(PHONE, "new123"));
        // After the reset the old password no longer logs in.
        assertFalse(login(PHONE, "old123"));
    }

    @Test
    public void forgetPasswordRefusesAnUnknownPhoneAndLetsTheUserRetryAfterATimeout() throws Exception {
        ForgetPwStepOneActivity one = Robolectric.buildActivity(ForgetPwStepOneActivity.class).setup().get();
        type(one, R.id.login_name, PHONE);
        // An unknown phone is refused; with no server answering the send times out, and the button
        // stays enabled for another try.
        assertEquals("该手机号未注册", dialogAfterClick(one, R.id.get_verify_code));
        ReplacementServer down = ReplacementServer.start(0);
        System.setProperty("fenronix.server", down.url());
        down.stop();
        assertEquals("网络连接超时", dialogAfterClick(one, R.id.get_verify_code));
        assertTrue(one.findViewById(R.id.get_verify_code).isEnabled());
    }

    @Test
    public void editsBirthdayEmailAndGenderFromTheProfile() throws Exception {
        server.addUser(PHONE, "abc123");
        LoginActivity login = loginScreen();
        type(login, R.id.login_name, PHONE);
        type(login, R.id.login_pw, "abc123");
        MainTabActivity tabs = logIn(login, R.id.login);
        // Clearing the gender locally means the gender screen opens with radio0 checked, as
        // asserted below.
        MyApplication.getUserInfo().setGender(null);
        ((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        tabs.findViewById(R.id.layout_userinfo).performClick();
        lastIntent = shadowOf(tabs).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), lastIntent.getComponent().getClassName());
        ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(UserInfoActivity.class, lastIntent).setup();
        UserInfoActivity info = controller.get();

        info.findViewById(R.id.layout_gender).performClick();
        UserInfoGenderActivity gender = next(info, UserInfoGenderActivity.class);
        assertTrue(((RadioButton) gender.findViewById(R.id.radio0)).isChecked());
        gender.findViewById(R.id.radio1).performClick();
        gender.findViewById(R.id.confirm).performClick();
        // Each edit screen is waited on until it finishes before the next one opens.
        waitFor(gender::isFinishing);

        info.findViewById(R.id.layout_email).performClick();
        UserInfoEmailActivity email = next(info, UserInfoEmailActivity.class);
        type(email, R.id.content, "me@example.com");
        email.findViewById(R.id.confirm).performClick();
        waitFor(email::isFinishing);

        info.findViewById(R.id.layout_birthday).performClick();
        UserInfoBirthdayActivity birthday = next(info, UserInfoBirthdayActivity.class);
        ((DatePicker) birthday.findViewById(R.id.birthday_picker)).updateDate(1990, 4, 17);
        birthday.findViewById(R.id.confirm).performClick();
        waitFor(birthday::isFinishing);

        // The fields are read after a pause and resume of the profile screen.
        controller.pause().resume();
        assertEquals("女", ((TextView) info.findViewById(R.id.gender)).getText().toString());
        assertEquals("me@example.com", ((TextView) info.findViewById(R.id.email)).getText().toString());
        assertEquals("1990-05-17", ((TextView) info.findViewById(R.id.birthday)).getText().toString());
        // The server's users row holds the same three values, so the edits reached the server and
        // not just the screen.
        Map<String, Object> u = user(PHONE);
        assertEquals("female", u.get("Gender"));
        assertEquals("me@example.com", u.get("Email"));
        assertEquals("1990-05-17", u.get("Birthday"));
    }
}
