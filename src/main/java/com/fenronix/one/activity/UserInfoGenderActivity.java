/*
 * Lets the user choose a gender with two radio buttons. initViews checks the button that matches
 * the cached value, a checked-change listener keeps the gender field at "male" or "female", and
 * submit sends that field as "Gen" with the uid through AsynHttpRequestTask. The callback brings
 * back the confirm button and, only on a successful JsonBeanBase reply, stores the sent value in
 * MyApplication's user info and finishes; other outcomes show a dialog.
 */
package com.fenronix.one.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
 * 用户信息修改-性别修改
 */
public class UserInfoGenderActivity extends BaseActivity {
	EditText contentInput;
	ProgressBar progressBar;
	TextView cancelView;
	TextView confirmView;
	RadioGroup genderGroup;
	RadioButton maleButton;
	RadioButton femaleButton;
	/**
	 * Holds the value that submit sends. initViews and the radio listener overwrite it, so the
	 * initial "male" lasts only until initViews runs.
	 */
	String gender = "male"; // 默认为男性

	public void initViews() {
		contentInput = (EditText) findViewById(R.id.content);
		confirmView = (TextView) findViewById(R.id.confirm);
		cancelView = (TextView) findViewById(R.id.cancel);
		progressBar = (ProgressBar) findViewById(R.id.wait);
		maleButton = (RadioButton) findViewById(R.id.radio0);
		femaleButton = (RadioButton) findViewById(R.id.radio1);
		genderGroup = (RadioGroup) findViewById(R.id.gen_radiogroup);

		gender = MyApplication.getUserInfo().getGender();
		// Any stored value other than "female" (any case), null included, checks the male button.
		if ("female".equalsIgnoreCase(gender)) {
			// bindListeners attaches the listener after this, so these check calls do not change
			// the field. Only the male branch rewrites it, so a stored female value keeps its
			// original letter case until a button is tapped.
			genderGroup.check(femaleButton.getId());
		} else {
			gender = "male";
			genderGroup.check(maleButton.getId());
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
				UserInfoGenderActivity.this.finish();
			}
		});

		confirmView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				submit();
			}
		});

		genderGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// Any id other than the two buttons leaves the field unchanged.
						if (checkedId == maleButton.getId()) {
							gender = "male";
						} else if (checkedId == femaleButton.getId()) {
							gender = "female";
						}
					}
				});
	}

	public void submit() {
		showLoading();
		Map<String, String> map = new HashMap<String, String>();
		map.put("Gen", gender);
		map.put("Uid", MyApplication.getUid());

		AsynHttpRequestTask task = new AsynHttpRequestTask();
		task.setUrl("https://203.0.113.10:443/app/user/update");
		task.setParams(map);
		// Taken as a snapshot because the radio group can still be used while the request runs.
		// The callback caches the value that was actually sent, even if the user taps the other
		// button in the meantime.
		final String modGender = gender;
		task.setCallback(new ResultCallback() {
			@Override
			public void onResult(String url, String rsp, int code) {
				hideLoading();
				// A null reply or "timeout" in any case is treated as a network timeout. Any
				// exception while parsing or reading the reply shows the same failure dialog as an
				// unsuccessful reply.
				if (rsp == null || rsp.equalsIgnoreCase("timeout")) {
					CommonUtils.showDialog(UserInfoGenderActivity.this, "提示", "网络连接超时");
				} else {
					try {
						Gson gson = new Gson();
						JsonBeanBase resp = (JsonBeanBase) gson.fromJson(rsp,
								JsonBeanBase.class);
						if (resp.isSuccessful()) {
							MyApplication.getUserInfo().setGender(modGender);
							UserInfoGenderActivity.this.finish();
						} else {
							CommonUtils.showDialog(UserInfoGenderActivity.this, "错误",
									"性别修改失败");
						}
					} catch (Exception e) {
						CommonUtils.showDialog(UserInfoGenderActivity.this, "错误", "性别修改失败");
					}
				}

			}
		});
		task.execute();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fenronix_user_info_gender);
		initViews();
		bindListeners();
	}

}
