/*
 * This is the first step of sign-up: it collects a phone number, a password typed twice and an SMS
 * code, then passes them to RegisterStepTwoActivity. Requesting a code validates the three fields,
 * then locks them and the code button, shows a progress bar and posts the phone number
 * asynchronously. A successful reply starts a 120-second countdown on the button, and any failure
 * unlocks the fields again. The next button repeats the same validation, requires a non-empty code
 * and launches step two for a result. countdownTimer is shared by startCountdown, stopCountdown,
 * the back button and onDestroy.
 */
package com.fenronix.one.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.fenronix.applock.BaseActivity;
import com.fenronix.one.R;
import com.fenronix.one.custom.loader.AsynHttpRequestTask;
import com.fenronix.one.custom.loader.ResultCallback;
import com.fenronix.one.global.CommonUtils;
import com.fenronix.one.helper.json.bean.JsonBeanBase;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterStepOneActivity extends BaseActivity {
	EditText phoneInput;
	EditText passwordInput;
	EditText confirmPasswordInput;
	EditText verifyCodeInput;
	Button nextButton;
	Button getCodeButton;
	ProgressBar progressBar;
	ImageButton backButton;
	String defaultPassword = "123456";
	String appName = "fenronix";
	Timer countdownTimer;
	/**
	 * These are the seconds left before the code button is re-enabled; the value is read and
	 * changed only inside runOnUiThread, so only the UI thread touches it.
	 */
	int countdownSeconds = 0;
	private InputMethodManager inputMethodManager;

	public void initViews() {
		phoneInput = (EditText) findViewById(R.id.login_name);
		passwordInput = (EditText) findViewById(R.id.login_pw);
		confirmPasswordInput = (EditText) findViewById(R.id.login_pw_again);
		verifyCodeInput = (EditText) findViewById(R.id.verify_code);
		nextButton = (Button) findViewById(R.id.next);
		getCodeButton = (Button) findViewById(R.id.get_verify_code);
		backButton = (ImageButton) findViewById(R.id.goback);
		progressBar = (ProgressBar) findViewById(R.id.wait);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * The code button and the progress bar swap places, so only one of them shows at a time.
	 */
	public void showSendingState() {

		getCodeButton.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}

	public void showIdleState() {
		progressBar.setVisibility(View.GONE);
		getCodeButton.setVisibility(View.VISIBLE);
	}

	/**
	 * The timer ticks first after 100 ms and then every second. Each tick hops to the UI thread,
	 * because Timer runs its tasks on its own thread and views may only be changed on the UI
	 * thread. Starting from 120, the button reads 119, 118 and so on down to 0 over 120 ticks; the
	 * 121st tick re-enables it and cancels the timer.
	 */
	public void startCountdown() {

		countdownSeconds = 120;
		countdownTimer = new Timer();
		countdownTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (countdownSeconds > 0) {
							countdownSeconds--;
							getCodeButton.setText(String.valueOf(countdownSeconds));
						} else {
							getCodeButton.setText("重新发送");
							getCodeButton.setEnabled(true);
							countdownTimer.cancel();
						}
					}
				});
			}
		}, 100, 1000);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = super.dispatchTouchEvent(ev);

		// Hide the keyboard when the touch is far from the focused view
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Returns the dispatch result early when nothing is focused, so v below is never null.
			if (getCurrentFocus() == null || getCurrentFocus().getWindowToken() == null)
				return result;
			View v = getCurrentFocus();

			int[] location = new int[2];
			v.getLocationInWindow(location);
			float delta = location[1] - ev.getY();
			float min_height = 50;

			// Unlike the reply screen, this hides the keyboard for touches more than 50 px above
			// or below the focused field's top. With the top at 600, a touch at 640 gives -40 and
			// keeps the keyboard, while one at 700 gives -100 and hides it.
			if (delta > min_height || delta < -min_height) {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}

		}
		return result;
	}

	/**
	 * The timer is null until the first countdown starts. Cancelling an already cancelled Timer
	 * has no effect, so the back button, next and onDestroy can all call this.
	 */
	public void stopCountdown() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
	}

	public void bindListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopCountdown();
				finish();
			}
		});
		getCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendVerifyCode();
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToNextStep();
			}
		});
	}

	public void sendVerifyCode() {
		// Checks run in order: phone, then password format, then the match. The first one that
		// fails shows its dialog and returns before anything is locked.
		if (!CommonUtils.isValidPhone(phoneInput.getText().toString())) {
			CommonUtils.showDialog(this, "提示", "手机号码非法!");
			return;
		}
		if (!CommonUtils.isValidPassword(passwordInput.getText().toString())) {
			CommonUtils.showDialog(this, "密码非法", "密码由6～16位数字，大小写字母或下划线组成！");
			return;
		}
		if (!passwordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
			CommonUtils.showDialog(this, "密码不一致", "2次输入的密码不一致");
			return;
		}
		showSendingState();
		// The inputs are locked so the code is requested for the phone and password that step two
		// will receive; every failure path below unlocks all four again.
		phoneInput.setEnabled(false);
		passwordInput.setEnabled(false);
		confirmPasswordInput.setEnabled(false);
		getCodeButton.setEnabled(false);
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phoneInput.getText().toString());
		params.put("smstype", "SmsRegist");
		AsynHttpRequestTask task = new AsynHttpRequestTask();
		task.setUrl("https://203.0.113.10:443/fenronix/sendSMS");

		task.setParams(params);
		task.setCallback(new ResultCallback() {
			@Override
			public void onResult(String url, String result, int statusCode) {
				// The progress bar is swapped back before any outcome is known, so on success the
				// button reappears but stays disabled.
				showIdleState();
				if (result == null || result.equalsIgnoreCase("timeout")) {
					CommonUtils.showDialog(RegisterStepOneActivity.this, "提示", "网络连接超时");
					phoneInput.setEnabled(true);
					passwordInput.setEnabled(true);
					confirmPasswordInput.setEnabled(true);
					getCodeButton.setEnabled(true);
					return;
				}
				Gson gson = new Gson();

				try {
					JsonBeanBase jbb = gson.fromJson(result, JsonBeanBase.class);
					System.out.println(jbb.toString());
					if (!jbb.isSuccessful()) {
						phoneInput.setEnabled(true);
						passwordInput.setEnabled(true);
						confirmPasswordInput.setEnabled(true);
						getCodeButton.setEnabled(true);
						// A "duplicate" cause gets its own message. If getCause returned null,
						// this call would throw and fall to the catch, which shows the generic
						// failure.
						if (jbb.getCause().equalsIgnoreCase("duplicate")) {
							CommonUtils.showDialog(RegisterStepOneActivity.this, "错误", "该手机号已经被注册");
						} else {
							CommonUtils.showDialog(RegisterStepOneActivity.this, "错误", "验证码发送失败");
						}
						return;
					}

					String msg = "验证码已经发送到手机:" + phoneInput.getText().toString() + ",根据网络状况,一般2分钟之内能收到";
					CommonUtils.showDialog(RegisterStepOneActivity.this, "提示", msg);
					// Only a successful reply starts the countdown; the button, disabled above,
					// stays so until the countdown reaches zero.
					startCountdown();
				} catch (Exception e) {
					// Parse errors and any other exception in the success path land here and
					// unlock the fields, the same as a rejected request.
					CommonUtils.showDialog(RegisterStepOneActivity.this, "错误", "验证码发送失败");
					phoneInput.setEnabled(true);
					passwordInput.setEnabled(true);
					confirmPasswordInput.setEnabled(true);
					getCodeButton.setEnabled(true);
				}
			}
		});
		task.execute();
	}

	public void goToNextStep() {
		// The send-code checks run again because the user can press next without requesting a
		// code, or after a failed request has unlocked and allowed edits to the fields.
		if (!CommonUtils.isValidPhone(phoneInput.getText().toString())) {
			CommonUtils.showDialog(this, "提示", "手机号码非法!");
			return;
		}
		if (!CommonUtils.isValidPassword(passwordInput.getText().toString())) {
			CommonUtils.showDialog(this, "密码非法", "密码由6～16位数字，大小写字母或下划线组成！");
			return;
		}
		if (!passwordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
			CommonUtils.showDialog(this, "密码不一致", "2次输入的密码不一致");
			return;
		}
		String inputcode = verifyCodeInput.getText().toString();

		// The server made and texted the code; it checks it when the registration arrives
		if (inputcode.equalsIgnoreCase("")) {
			CommonUtils.showDialog(this, "提示", "验证码不正确");
			return;
		}
		Intent intent = new Intent(this, RegisterStepTwoActivity.class);
		intent.putExtra("phone", phoneInput.getText().toString());
		intent.putExtra("password", passwordInput.getText().toString());
		intent.putExtra("code", inputcode);
		startActivityForResult(intent, 100);
		// The countdown stops once step two is launched. If it was running, the code button keeps
		// showing its last number and stays disabled.
		stopCountdown();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 100 coming back with result code 8 closes this screen. Any other return,
		// such as backing out of step two, leaves it open with the fields as they were.
		if (requestCode == 100 && resultCode == 8) {
			finish();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fenronix_register_step1_activity);
		initViews();
		bindListeners();
	}

	@Override
	protected void onDestroy() {
		// The timer is cancelled so its task stops posting button updates once the activity is
		// destroyed.
		stopCountdown();
		super.onDestroy();
	}
}
