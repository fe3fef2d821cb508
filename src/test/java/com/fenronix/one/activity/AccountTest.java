package com.fenronix.one.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenronix.lib.support.http.HttpHelper;
import com.fenronix.lib.support.http.HttpMethod;
import com.fenronix.one.R;
import com.fenronix.one.global.AppState;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.helper.json.bean.JsonBeanLogin;
import com.fenronix.one.util.EncryptedPreferences;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.ReplacementServer;

/** The account jobs: register, reset a password, edit the profile, read the agreement. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    static final String PHONE = "13800000001";
    private ReplacementServer server;
    private Intent lastIntent;

    @Before
    public void setUp() {
        server = ReplacementServer.start(0);
        System.setProperty("fenronix.server", server.url());
        MyApplication.logout(null);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("fenronix.server");
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    /** The screen the activity started last, set up. */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        lastIntent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), lastIntent.getComponent().getClassName());
        return Robolectric.buildActivity(type, lastIntent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks the view and returns the message of the dialog that answers it. */
    private static String dialogAfterClick(Activity activity, int id) throws Exception {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        activity.findViewById(id).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void confirmDialog() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Map<String, Object> user(String uid) {
        for (Map<String, Object> u : server.table("users")) {
            if (uid.equals(u.get("Uid"))) return u;
        }
        return null;
    }

    private static JsonBeanLogin login(String uid, String password) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Uid", uid);
        params.put("LoginType", "fenronix");
        params.put("Password", password);
        return new Gson().fromJson(HttpHelper.getInstance().request(HttpMethod.Post,
                "https://203.0.113.10:443/app/user/login", params), JsonBeanLogin.class);
    }

    @Test
    public void registersInTwoSteps() throws Exception {
        RegisterStepOneActivity one = Robolectric.buildActivity(RegisterStepOneActivity.class).setup().get();
        type(one, R.id.login_name, PHONE);
        type(one, R.id.login_pw, "abc123");
        type(one, R.id.login_pw_again, "abc123");
        assertTrue(dialogAfterClick(one, R.id.get_verify_code).startsWith("验证码已经发送到手机:" + PHONE));
        assertFalse(one.findViewById(R.id.get_verify_code).isEnabled());
        waitFor(() -> "119".equals(((TextView) one.findViewById(R.id.get_verify_code)).getText().toString()));
        type(one, R.id.verify_code, one.sentSmsCode);
        one.findViewById(R.id.next).performClick();

        RegisterStepTwoActivity two = next(one, RegisterStepTwoActivity.class);
        two.findViewById(R.id.radio1).performClick();
        assertEquals("注册成功", dialogAfterClick(two, R.id.complete));
        confirmDialog();
        assertEquals(8, shadowOf(two).getResultCode());
        assertTrue(two.isFinishing());
        shadowOf(one).receiveResult(lastIntent, 8, null);
        assertTrue(one.isFinishing());

        // Unmoved wheels give today's date, so the current year is on the wheel
        Map<String, Object> u = user(PHONE);
        assertEquals("female", u.get("Gender"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), u.get("Birthday"));
        assertTrue(login(PHONE, "abc123").isSuccessful());
        assertEquals(PHONE, EncryptedPreferences.getInstance(RuntimeEnvironment.getApplication())
                .getString(AppState.KEY_LOGIN_NAME, ""));
    }

    @Test
    public void registerChecksTheFormTheCodeAndAKnownPhone() throws Exception {
        server.addUser(PHONE, "abc123");
        RegisterStepOneActivity one = Robolectric.buildActivity(RegisterStepOneActivity.class).setup().get();
        type(one, R.id.login_name, "1380000");
        assertEquals("手机号码非法!", dialogAfterClick(one, R.id.get_verify_code));
        type(one, R.id.login_name, PHONE);
        type(one, R.id.login_pw, "abc");
        assertEquals("密码由6～16位数字，大小写字母或下划线组成！", dialogAfterClick(one, R.id.next));
        type(one, R.id.login_pw, "abc123");
        type(one, R.id.login_pw_again, "abc124");
        assertEquals("2次输入的密码不一致", dialogAfterClick(one, R.id.get_verify_code));
        type(one, R.id.login_pw_again, "abc123");
        assertEquals("该手机号已经被注册", dialogAfterClick(one, R.id.get_verify_code));
        assertTrue(one.findViewById(R.id.get_verify_code).isEnabled());
        type(one, R.id.verify_code, "000000");
        assertEquals("验证码不正确", dialogAfterClick(one, R.id.next));
    }

    @Test
    public void readsTheUserAgreementFromStepTwo() {
        RegisterStepTwoActivity two = Robolectric.buildActivity(RegisterStepTwoActivity.class,
                new Intent().putExtra("phone", PHONE).putExtra("password", "abc123")).setup().get();
        two.findViewById(R.id.user_agreement).performClick();
        UserAgreementActivity agreement = next(two, UserAgreementActivity.class);
        assertTrue(((TextView) agreement.findViewById(R.id.content)).getText().toString().startsWith("星语用户协议"));
        agreement.findViewById(R.id.goback).performClick();
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void resetsAForgottenPassword() throws Exception {
        server.addUser(PHONE, "old123");
        ForgetPwStepOneActivity one = Robolectric.buildActivity(ForgetPwStepOneActivity.class).setup().get();
        type(one, R.id.login_name, PHONE);
        assertTrue(dialogAfterClick(one, R.id.get_verify_code).startsWith("验证码已经发送到手机:" + PHONE));
        type(one, R.id.verify_code, one.sentCode);
        one.findViewById(R.id.next).performClick();

        ForgetPwStepTwoActivity two = next(one, ForgetPwStepTwoActivity.class);
        type(two, R.id.login_pw, "new123");
        type(two, R.id.login_pw_again, "new123");
        assertEquals("密码重置成功", dialogAfterClick(two, R.id.complete));
        confirmDialog();
        assertEquals(8, shadowOf(two).getResultCode());
        shadowOf(one).receiveResult(lastIntent, 8, null);
        assertTrue(one.isFinishing());

        assertTrue(login(PHONE, "new123").isSuccessful());
        assertEquals("password_is_err", login(PHONE, "old123").getCause());
    }

    @Test
    public void forgetPasswordRefusesAnUnknownPhoneAndLetsTheUserRetryAfterATimeout() throws Exception {
        ForgetPwStepOneActivity one = Robolectric.buildActivity(ForgetPwStepOneActivity.class).setup().get();
        type(one, R.id.login_name, PHONE);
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
        MyApplication.setUserInfo(login(PHONE, "abc123").getUserinfo());
        MyApplication.getUserInfo().setGender(null);
        ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(UserInfoActivity.class).setup();
        UserInfoActivity info = controller.get();

        info.findViewById(R.id.layout_gender).performClick();
        UserInfoGenderActivity gender = next(info, UserInfoGenderActivity.class);
        assertTrue(((RadioButton) gender.findViewById(R.id.radio0)).isChecked());
        gender.findViewById(R.id.radio1).performClick();
        gender.findViewById(R.id.confirm).performClick();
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

        controller.pause().resume();
        assertEquals("女", ((TextView) info.findViewById(R.id.gender)).getText().toString());
        assertEquals("me@example.com", ((TextView) info.findViewById(R.id.email)).getText().toString());
        assertEquals("1990-05-17", ((TextView) info.findViewById(R.id.birthday)).getText().toString());
        Map<String, Object> u = user(PHONE);
        assertEquals("female", u.get("Gender"));
        assertEquals("me@example.com", u.get("Email"));
        assertEquals("1990-05-17", u.get("Birthday"));
    }
}
