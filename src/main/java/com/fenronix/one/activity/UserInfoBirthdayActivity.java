/*
 * Lets the user pick a new birthday. initViews sets the DatePicker from the cached user info,
 * bindListeners makes cancel finish the screen and confirm call submit, and submit posts the
 * chosen date with the uid through AsynHttpRequestTask. The result callback brings back the
 * confirm button in every case. Only on a successful JsonBeanBase reply does it write the same
 * date string into MyApplication's user info and close the screen; timeouts and failures show a
 * dialog and leave the screen open.
 */
package com.fenronix.one.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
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
 * 用户信息修改-生日修改
 */
public class UserInfoBirthdayActivity extends BaseActivity {
	TextView cancelView;
	TextView confirmView;
	EditText contentInput;
	ProgressBar progressBar;
	DatePicker datePicker;

	public void initViews() {
		contentInput = (EditText) findViewById(R.id.content);
		confirmView = (TextView) findViewById(R.id.confirm);
		cancelView = (TextView) findViewById(R.id.cancel);
		progressBar = (ProgressBar) findViewById(R.id.wait);
		datePicker = (DatePicker) findViewById(R.id.birthday_picker);

		// A stored value is read as year-month-day split on "-". Only exactly three parts move the
		// picker, so an empty value or any other shape leaves the picker on its default date.
		String curBirthday = MyApplication.getUserInfo().getBirthday();
		if (!TextUtils.isEmpty(curBirthday)) {
			String[] mybirthday = curBirthday.split("-");
			if (mybirthday != null && mybirthday.length == 3) {
				int year = Integer.parseInt(mybirthday[0]);
				int month = Integer.parseInt(mybirthday[1]);
				int day = Integer.parseInt(mybirthday[2]);
				// 存储的月份从1开始, DatePicker的月份从0开始
				datePicker.updateDate(year, month - 1, day);
			}
		}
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
				UserInfoBirthdayActivity.this.finish();
			}
		});
		confirmView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				submit();
			}
		});
	}

	public void submit() {
		showLoading();
		final String birthday;
		// The picker's month is 0-based, so one is added, and months below 10 get a leading zero;
		// for example, year 1990, month index 2 and day 15 give "1990-03-15".
		int mon = datePicker.getMonth() + 1;
		if (mon < 10) {
			birthday = datePicker.getYear() + "-0" + mon + "-"
					+ datePicker.getDayOfMonth();
		} else {
			birthday = datePicker.getYear() + "-" + mon + "-"
					+ datePicker.getDayOfMonth();
		}

		Map<String, String> map = new HashMap<String, String>();
		map.put("Birthday", birthday);
		map.put("Uid", MyApplication.getUid());

		AsynHttpRequestTask task = new AsynHttpRequestTask();
		task.setUrl("https://203.0.113.10:443/app/user/update");
		task.setParams(map);
		// The callback hides the spinner before checking anything, so the confirm button returns
		// in every outcome. birthday is final, so the cached value is exactly the one that was
		// sent.
		task.setCallback(new ResultCallback() {
			@Override
			public void onResult(String url, String rsp, int code) {
				hideLoading();
				if (rsp == null || rsp.equalsIgnoreCase("timeout")) {
					CommonUtils.showDialog(UserInfoBirthdayActivity.this, "提示", "网络连接超时");
				} else {
					try {
						Gson gson = new Gson();
						JsonBeanBase resp = (JsonBeanBase) gson.fromJson(rsp,
								JsonBeanBase.class);
						if (resp.isSuccessful()) {
							MyApplication.getUserInfo().setBirthday(birthday);
							UserInfoBirthdayActivity.this.finish();
						} else {
							CommonUtils.showDialog(UserInfoBirthdayActivity.this, "错误",
									"生日修改失败");
						}
					} catch (Exception e) {
						CommonUtils.showDialog(UserInfoBirthdayActivity.this, "错误", "生日修改失败");
					}
				}

			}
		});
		task.execute();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up its views, and bindListeners needs
		// those fields to be filled in.
		setContentView(R.layout.fenronix_user_info_birthday);
		initViews();
		bindListeners();
	}
}
