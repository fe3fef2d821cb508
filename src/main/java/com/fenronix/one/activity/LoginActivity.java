/*
 * Runs the login screen and the shared login request behind it. Account, Weibo and QQ sign-ins all
 * end in beginLogin, which hides the form, calls requestLogin, and then either opens the main tabs
 * or shows a message for the failure cause. On a successful reply, requestLogin stores the user
 * info in MyApplication, uploads the push token, records activity and starts InitTaskThread, then
 * hands the success flag and raw reply to its ResultCallback. The static methods need no activity,
 * so login and onNewDay can be called from elsewhere. The instance methods rely on onCreate having
 * bound the views first.
 */
package com.fenronix.one.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.fenronix.applock.BaseActivity;
import com.fenronix.one.R;
import com.fenronix.one.bean.UserInfoBean;
import com.fenronix.one.custom.loader.AsynHttpRequestTask;
import com.fenronix.one.custom.loader.HttpCallback;
import com.fenronix.one.custom.task.InitTaskThread;
import com.fenronix.one.global.AppState;
import com.fenronix.one.global.CommonUtils;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.helper.json.bean.JsonBeanLogin;
import com.fenronix.one.helper.json.bean.JsonBeanWeiboUserInfo;
import com.fenronix.one.util.DateValidator;
import com.fenronix.one.util.EncryptedPreferences;
import com.fenronix.one.util.LoadingDialog;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {

	String authToken = "";
	String loginType = "fenronix";
	String gender = "male";
	/**
	 * Read from the "start_type" extra in onCreate. A value of 1 makes Back finish with result
	 * code 9; any other value, including the default 0, sends the user to the home screen.
	 */
	private int startType = 0;
	LinearLayout qqLoginLayout;

	/**
	 * Posts the given push token with the uid currently held by MyApplication. No callback is set,
	 * so the reply is not examined.
	 */
	public static void uploadPushToken(String pushtoken) {
		AsynHttpRequestTask updateToken = new AsynHttpRequestTask();
		updateToken.setUrl("https://203.0.113.10:443/app/user/updatepushtoken");
		Map<String, String> params_pushtoken = new HashMap<String, String>();
		params_pushtoken.put("Uid", MyApplication.getUid());
		params_pushtoken.put("PushToken", pushtoken);
		params_pushtoken.put("OSType", AppState.OS_TYPE);
		updateToken.setParams(params_pushtoken);
		updateToken.execute();
	}

	/**
	 * Success is true only when the reply parses and isSuccessful holds. A null reply or the text
	 * "timeout" gives false, and that reply is still passed on. Gen is sent only when it is
	 * non-null and non-empty, so account login and auto-login, which both pass "", omit it.
	 */
	public static void requestLogin(final String loginType, final String uid,
			final String password, String gen, final ResultCallback callback) {
		AsynHttpRequestTask loginTask = new AsynHttpRequestTask();
		loginTask.setUrl("https://203.0.113.10:443/app/user/login");
		Map<String, String> params_login = new HashMap<String, String>();
		params_login.put("Uid", uid);
		params_login.put("LoginType", loginType);
		params_login.put("Password", password);
		params_login.put("Deviceid", CommonUtils.getDeviceId());
		params_login.put("OSType", AppState.OS_TYPE);
		if (gen != null && !gen.equalsIgnoreCase("")) {
			params_login.put("Gen", gen);
		}
		loginTask.setParams(params_login);
		loginTask.setNeedResponse(true);
		loginTask.setCallback(new HttpCallback() {
			@Override
			public void onResult(String tag, String result, int code) {
				boolean success = false;
				if (result != null
						&& !result.equalsIgnoreCase("timeout")) {
					try {
						Gson gson = new Gson();
						JsonBeanLogin msg = gson.fromJson(result,
								JsonBeanLogin.class);
						if (msg.isSuccessful()) {
							UserInfoBean userinfo = msg.getUserinfo();
							// The password, login type and uid that were sent are set on the
							// returned user info before it is stored app-wide.
							userinfo.setPassword(password);
							userinfo.setLoginType(loginType);
							userinfo.setLoginName(uid);
							// This must come before the two calls below, because both read the uid
							// through MyApplication.getUid(), and recordUserActivity sends nothing
							// while it is empty.
							MyApplication.setUserInfo(userinfo);
							uploadPushToken(CommonUtils.getPushToken());
							recordUserActivity();
							(new InitTaskThread()).start();
							success = true;
						} else {
							success = false;
						}
					} catch (Exception e) {
						success = false;
					}

					if (callback != null) {
						// The raw reply goes to the caller even on failure, so beginLogin can read
						// the cause itself.
						callback.onResult(success, result);
					}
				} else {
					if (callback != null) {
						callback.onResult(false, result);
					}
				}

			}
		});
		loginTask.execute();
	}

	/**
	 * Posts the stored uid to the activity endpoint. With no user stored, calling it does nothing.
	 */
	public static void recordUserActivity() {
		String uid = MyApplication.getUid();
		if (!TextUtils.isEmpty(uid)) {
			AsynHttpRequestTask activityTask = new AsynHttpRequestTask();
			activityTask.setUrl("https://203.0.113.10:443/app/useractivity/new");
			Map<String, String> params_activity = new HashMap<String, String>();
			params_activity.put("Uid", uid);
			activityTask.setParams(params_activity);
			activityTask.execute();
		}
	}

	/**
	 * 登录结果: success 为登录是否成功, result 为服务器的回复
	 */
	public interface ResultCallback {
		void onResult(boolean success, String result);
	}

	// 自动登录: 用保存的账号、密码和登录方式重新登录
	public static void login(String account, String password, String userId,
			String loginType, ResultCallback callback) {
		// Only account, password and loginType reach the request, with account sent as Uid and no
		// gender.
		requestLogin(loginType, account, password, "", callback);
	}

	// 新的一天: 记录用户活跃
	public static void onNewDay() {
		recordUserActivity();
	}

	EditText loginNameInput;
	EditText passwordInput;

	Button loginButton;
	Button registerButton;

	LinearLayout weiboLoginLayout;

	ProgressBar loadingBar;

	LinearLayout loginLayout;

	TextView forgetPasswordText;

	private WeiboAuth weiboAuth;
	Oauth2AccessToken accessToken;
	private SsoHandler ssoHandler;

	/**
	 * Static, so one Tencent instance is created lazily in loginWithQq and reused by later
	 * instances of this activity.
	 */
	public static Tencent qqTencent;
	UserInfo qqUserInfo;

	private InputMethodManager inputMethodManager;

	/**
	 * Must run after setContentView, as onCreate does. The handlers below assume these fields are
	 * non-null.
	 */
	public void bindViews() {
		loginNameInput = (EditText) findViewById(R.id.login_name);
		passwordInput = (EditText) findViewById(R.id.login_pw);
		loginButton = (Button) findViewById(R.id.login);
		registerButton = (Button) findViewById(R.id.register);
		weiboLoginLayout = (LinearLayout) findViewById(R.id.layout_weibo_login);
		qqLoginLayout = (LinearLayout) findViewById(R.id.layout_qq_login);
		loadingBar = (ProgressBar) findViewById(R.id.login_wait);
		loginLayout = (LinearLayout) findViewById(R.id.login_layout);
		forgetPasswordText = (TextView) findViewById(R.id.forget_pw);

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * Fetches the Weibo profile for the token and uid, then passes its idstr and gender to
	 * loginWithWeibo. A reply that parses to null becomes two empty strings, which loginWithWeibo
	 * reports as a failure to fetch user info. On a Weibo exception the dialog is closed and
	 * nothing else happens.
	 */
	public void requestWeiboUserInfo(String token, String wbUid) {
		WeiboParameters params_user = new WeiboParameters();
		params_user.put("access_token", token);
		params_user.put("uid", wbUid);
		String url_user = "https://api.weibo.com/2/users/show.json";

		LoadingDialog.showLoading(getContext(), "加载中...");

		AsyncWeiboRunner.requestAsync(url_user, params_user, "GET",
				new RequestListener() {
					public void onComplete(String response) {
						LoadingDialog.dismissDialog();

						JsonBeanWeiboUserInfo msg_user = (new Gson()).fromJson(response,
								JsonBeanWeiboUserInfo.class);
						if (msg_user != null) {
							loginWithWeibo(msg_user.getIdstr(),
									msg_user.getGender());
						} else {
							loginWithWeibo("", "");
						}
					}

					public void onWeiboException(WeiboException exception) {
						exception.printStackTrace();

						LoadingDialog.dismissDialog();
					}

				});
	}

	/**
	 * Wraps requestLogin for the UI. The form is hidden while waiting and restored on every reply,
	 * and the reply is parsed again here to pick a message from its cause. On success it opens the
	 * main tab screen, saves the typed login name for the next visit, and finishes this screen.
	 */
	public void beginLogin(String loginType, final String uid,
			final String password, String gen) {
		showLoadingView();
		requestLogin(loginType, uid, password, gen, new ResultCallback() {

			@Override
			public void onResult(boolean success, String result) {
				hideLoadingView();

				if (result != null
						&& !result.equalsIgnoreCase("timeout")) {
					try {
						Gson gson = new Gson();
						JsonBeanLogin msg = gson.fromJson(result,
								JsonBeanLogin.class);
						if (msg.isSuccessful()) {
							onLoginSuccess();
							String inputLoginName = loginNameInput.getText()
									.toString().trim();

							// Only a non-empty typed name is saved, so a social login with an
							// empty field leaves the stored name unchanged.
							if (!DateValidator.isEmpty(inputLoginName)) {
								EncryptedPreferences
										.getInstance(getContext())
										.putString(AppState.KEY_LOGIN_NAME,
												inputLoginName);
							}

							finish();
						} else {
							// A null cause throws here and falls to the catch, which shows the
							// generic failure message.
							if (msg.getCause().equalsIgnoreCase("password_is_err")) {
								CommonUtils.showMessage(LoginActivity.this,
										"提示", "密码错误");
							} else if (msg.getCause().equalsIgnoreCase(
									"user_not_exist")) {
								CommonUtils.showMessage(LoginActivity.this,
										"提示", "用户名不存在");
							} else {
								CommonUtils.showMessage(LoginActivity.this,
										"提示", "登录失败");
							}
						}
					} catch (Exception e) {
						CommonUtils.showMessage(LoginActivity.this, "提示",
								"登录失败");
					}

				} else {
					// Reached both for a null reply and for the literal "timeout" reply.
					CommonUtils.showMessage(LoginActivity.this, "提示", "网络连接超时");

				}
			}

		});

	}

	public void showLoadingView() {
		loginLayout.setVisibility(View.GONE);
		loadingBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Gender "m" or an empty value maps to male, and any other value maps to female; for example,
	 * "f" gives "female". An empty or null id shows the user-info failure message instead of
	 * logging in.
	 */
	public void loginWithWeibo(String weiboId, String gender) {
		if (weiboId != null && !weiboId.equalsIgnoreCase("")) {
			String genderString = "male";
			if (!gender.equalsIgnoreCase("m")
					&& !gender.equalsIgnoreCase("")) {
				genderString = "female";
			}
			beginLogin("weibo", weiboId, "", genderString);
		} else {
			CommonUtils.showMessage(LoginActivity.this, "提示", "获取用户信息失败");
		}
	}

	public void hideLoadingView() {
		loadingBar.setVisibility(View.GONE);
		loginLayout.setVisibility(View.VISIBLE);
	}

	public void bindListeners() {
		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				submitAccountLogin();
			}

		});

		registerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent regIntent = new Intent(LoginActivity.this,
						RegisterStepOneActivity.class);
				startActivity(regIntent);
			}

		});

		forgetPasswordText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent regIntent = new Intent(LoginActivity.this,
						ForgetPwStepOneActivity.class);
				startActivity(regIntent);
			}
		});

		weiboLoginLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The loading dialog doubles as a guard: while it shows, repeated taps on Weibo or
				// QQ do not start a second authorization.
				if (!LoadingDialog.isDialogShowing()) {

					LoadingDialog.showLoading(getContext(), "加载中...");
					loginWithWeiboSso();
				}
			}

		});

		qqLoginLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!LoadingDialog.isDialogShowing()) {
					LoadingDialog.showLoading(getContext(), "加载中...");
					loginWithQq();
				}
			}

		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = super.dispatchTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_DOWN
				&& getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null) {
			View v = getCurrentFocus();
			int[] location = { 0, 0 };
			v.getLocationInWindow(location);
			// Example: a focused top at 400 and a touch at y 300 give 100, which is beyond 50, so
			// the keyboard hides. A touch at 420 gives -20 and leaves the keyboard open.
			float y = location[1] - ev.getY();

			// hide the keyboard when the touch is away from the focused view
			if (y > 50 || y < -50) {

				inputMethodManager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return ret;
	}

	IUiListener qqLoginListener = new QqLoginListener(this);

	/**
	 * Opens QQ authorization asking for the "get_user_info" scope, with results going to a new
	 * QqLoginListener bound to this activity.
	 */
	public void loginWithQq() {
		if (qqTencent == null) {
			qqTencent = Tencent.createInstance(qqAppId, this);
		}
		QqLoginListener loginListener = new QqLoginListener(this);
		qqTencent.login(this, "get_user_info", loginListener);

	}

	String qqAppId = "YOUR_QQ_APP_ID";
	String qqOpenId = "";
	String qqGender = "male";

	/**
	 * qqOpenId and qqGender must already be set when this runs. Gender is normalized so that null,
	 * empty, "男" or "male" becomes "male" and anything else becomes "female".
	 */
	public void submitQqLogin() {
		if (qqOpenId != null && !qqOpenId.equalsIgnoreCase("")) {

			if (qqGender == null || qqGender.equalsIgnoreCase("")
					|| qqGender.equalsIgnoreCase("男")
					|| qqGender.equalsIgnoreCase("male")) {
				qqGender = "male";
			} else {
				qqGender = "female";
			}
			beginLogin("qq", qqOpenId, "", qqGender);
		} else {
			CommonUtils.showMessage(LoginActivity.this, "提示", "获取qq授权信息失败");
		}
	}

	/**
	 * Builds a new Weibo auth and SSO handler on each call, keeping the handler in ssoHandler so
	 * onActivityResult can forward the SSO result to it. Results go to WeiboLoginListener.
	 */
	public void loginWithWeiboSso() {
		// 创建微博实例
		weiboAuth = new WeiboAuth(
				this,
				"YOUR_WEIBO_APP_KEY",
				"https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,"
						+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
						+ "follow_app_official_microblog," + "invitation_write");
		ssoHandler = new SsoHandler(this, weiboAuth);
		// 使用SSO登录
		ssoHandler.authorize(new WeiboLoginListener(this));
	}

	/**
	 * An empty name, or a password that fails CommonUtils.isValidPassword, shows a message and
	 * sends nothing. Otherwise it logs in with type "fenronix" and no gender, sending the name
	 * untrimmed, while beginLogin saves the trimmed form.
	 */
	public void submitAccountLogin() {
		if (TextUtils.isEmpty(loginNameInput.getText().toString())) {
			CommonUtils.showMessage(LoginActivity.this, "提示", "用户名非法!");
		} else if (!CommonUtils.isValidPassword(passwordInput.getText().toString())) {
			CommonUtils.showMessage(LoginActivity.this, "密码非法", "密码由6～16位数字，大小写字母或下划线组成！");
		} else {
			beginLogin("fenronix", loginNameInput.getText().toString(),
					passwordInput.getText().toString(), "");
		}
	}

	/**
	 * Opens MainTabActivity without finishing. beginLogin finishes this screen right after.
	 */
	public void onLoginSuccess() {
		JPushInterface.onPause(this.getContext());

		Intent mainIntent = new Intent(LoginActivity.this,
				MainTabActivity.class);
		startActivity(mainIntent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ssoHandler stays null until the Weibo button has been used, so before that no result is
		// forwarded to it.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fenronix_login_main_activity);
		startType = getIntent().getIntExtra("start_type", 0);
		bindViews();
		bindListeners();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Mirrors the JPushInterface.onResume call in onResume.
		JPushInterface.onPause(this.getContext());
	}

	/**
	 * Back is always consumed. With startType 1 it returns result code 9 and closes; otherwise it
	 * opens the home screen and leaves this activity in place. Other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (startType == 1) {
				setResult(9);
				finish();
			} else {
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addCategory(Intent.CATEGORY_HOME);

				startActivity(i);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 注册成功后回到这里时显示刚注册的手机号
		loginNameInput.setText(EncryptedPreferences.getInstance(getContext())
				.getString(AppState.KEY_LOGIN_NAME, ""));
		// Runs after the login name is restored, on every return to this screen.
		JPushInterface.onResume(this.getContext());
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
