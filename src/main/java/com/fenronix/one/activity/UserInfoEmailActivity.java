/*
 * Lets the user edit their email. initViews fills the field from the cached user info and opens
 * the soft keyboard, and submit checks the text and a uid before posting them through
 * AsynHttpRequestTask. The callback updates MyApplication's cached email and closes the screen
 * only when the server's JsonBeanBase reports success. dispatchTouchEvent hides the keyboard when
 * a press lands away from the focused field, and inputMethodManager is shared by the delayed
 * keyboard request and that touch handler.
 */
package com.fenronix.one.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenronix.applock.BaseActivity;
import com.fenronix.one.R;
import com.fenronix.one.custom.loader.AsynHttpRequestTask;
import com.fenronix.one.custom.loader.ResultCallback;
import com.fenronix.one.global.CommonUtils;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.helper.json.bean.JsonBeanBase;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户信息修改-Email修改
 */
public class UserInfoEmailActivity extends BaseActivity {
	TextView cancelView;
	TextView confirmView;
	EditText contentInput;
	ProgressBar progressBar;
	InputMethodManager inputMethodManager;

	public void initViews() {
		contentInput = (EditText) findViewById(R.id.content);
		confirmView = (TextView) findViewById(R.id.confirm);
		cancelView = (TextView) findViewById(R.id.cancel);
		progressBar = (ProgressBar) findViewById(R.id.wait);

		contentInput.setText(MyApplication.getUserInfo().getEmail());
		// 响应软键盘
		contentInput.setFocusableInTouchMode(true);
		contentInput.requestFocus();
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard request is posted to run 300 ms later on the main thread, after focus has
		// been requested, instead of running inside initViews.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				inputMethodManager.showSoftInput(contentInput, 0);
			}
		}, 300);
	}

	public void showLoading() {
		confirmView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		progressBar.setVisibility(View.GONE);
		confirmView.setVisibility(View.VISIBLE);
	}

	public void bindListeners() {
		cancelView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				UserInfoEmailActivity.this.finish();
			}
		});

		confirmView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				submit();
			}
		});
	}

	// 点击离输入框较远的区域 自动隐藏软键盘
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The event is dispatched normally first and its result is returned unchanged; hiding the
		// keyboard is only a side effect on ACTION_DOWN.
		boolean res = super.dispatchTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (UserInfoEmailActivity.this.getCurrentFocus() != null
					&& UserInfoEmailActivity.this.getCurrentFocus()
							.getWindowToken() != null) {
				View v = UserInfoEmailActivity.this.getCurrentFocus();
				int[] l = { 0, 0 };
				v.getLocationInWindow(l);
				int top = l[1];
				// Hides the keyboard when the press is more than 50 pixels above or below the
				// focused view's top in the window. For example, with top 200, a press at y 260
				// differs by 60 and hides it, while a press at y 230 differs by 30 and keeps it.
				if ((ev.getY() - top) > 50 || (ev.getY() - top) < -50) {
					inputMethodManager.hideSoftInputFromWindow(
							UserInfoEmailActivity.this.getCurrentFocus()
									.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
		return res;
	}

	public void submit() {
		// Both checks run before showLoading, so an early return leaves the confirm button visible
		// and sends nothing.
		final String email = contentInput.getText().toString();
		boolean matchEmail = CommonUtils.isEmail(email);
		if (!matchEmail) {
			CommonUtils.showDialog(UserInfoEmailActivity.this, "提示", "邮箱格式不正确");
			return;
		}

		String uid = MyApplication.getUid();
		if (TextUtils.isEmpty(uid)) {
			CommonUtils.showDialog(UserInfoEmailActivity.this, "提示", "用户信息不存在,请重新登录");
			return;
		}

		showLoading();
		Map<String, String> map = new HashMap<String, String>();
		map.put("Email", email);
		map.put("Uid",uid);
		
		AsynHttpRequestTask task = new AsynHttpRequestTask();
		task.setUrl("https://203.0.113.10:443/app/user/update");
		task.setParams(map);
		task.setCallback(new ResultCallback() {
			@Override
			public void onResult(String url, String rsp, int code) {
				hideLoading();
				// A null reply or the text "timeout" in any case counts as a timeout. A parse
				// error or a null parse result falls into the catch and shows the same failure
				// dialog as an unsuccessful reply.
				if (rsp == null || rsp.equalsIgnoreCase("timeout")) {
					CommonUtils.showDialog(UserInfoEmailActivity.this, "提示", "网络连接超时");
				} else {
					try {
						Gson gson = new Gson();
						JsonBeanBase resp = (JsonBeanBase) gson.fromJson(rsp,
								JsonBeanBase.class);
						if (resp.isSuccessful()) {
							MyApplication.getUserInfo().setEmail(email);
							UserInfoEmailActivity.this.finish();
						} else {
							CommonUtils.showDialog(UserInfoEmailActivity.this, "错误",
									"email修改失败");
						}
					} catch (Exception e) {
						CommonUtils.showDialog(UserInfoEmailActivity.this, "错误",
								"email修改失败");
					}
				}

			}
		});
		task.execute();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fenronix_user_info_email);
		initViews();
		bindListeners();
	}
}
