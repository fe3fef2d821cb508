/*
 * Shows the logged-in user's profile from MyApplication.getUserInfo() and opens a separate editor
 * screen when the birthday, email or gender row is tapped. Views are found and listeners bound
 * once in onCreate, while the values are redrawn in every onResume, so changes made in an editor
 * appear on return.
 */
package com.fenronix.one.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenronix.applock.BaseActivity;
import com.fenronix.one.R;
import com.fenronix.one.bean.UserInfoBean;
import com.fenronix.one.global.MyApplication;

/**
 * 用户信息: 显示当前用户的资料, 点击生日、邮箱、性别进入修改
 */
public class UserInfoActivity extends BaseActivity {
	ImageButton backButton;
	TextView fenronixIdText;
	TextView loginNameText;
	TextView genderText;
	TextView birthdayText;
	TextView emailText;
	TextView regTimeText;

	/**
	 * Must run before bindListeners and showUserInfo, which use the fields it fills.
	 */
	public void initViews() {
		backButton = (ImageButton) findViewById(R.id.goback);
		fenronixIdText = (TextView) findViewById(R.id.fenronix_id);
		loginNameText = (TextView) findViewById(R.id.login_name);
		genderText = (TextView) findViewById(R.id.gender);
		birthdayText = (TextView) findViewById(R.id.birthday);
		emailText = (TextView) findViewById(R.id.email);
		regTimeText = (TextView) findViewById(R.id.reg_time);
	}

	// 修改页面直接改 MyApplication.getUserInfo(), 返回时重新显示
	public void showUserInfo() {
		UserInfoBean userInfo = MyApplication.getUserInfo();
		fenronixIdText.setText(userInfo.getFenronixId());
		loginNameText.setText(userInfo.getLoginName());
		// Any gender other than female, in any letter case, shows as 男. This includes null, since
		// equalsIgnoreCase(null) is false.
		genderText.setText("female".equalsIgnoreCase(userInfo.getGender()) ? "女" : "男");
		birthdayText.setText(userInfo.getBirthday());
		emailText.setText(userInfo.getEmail());
		regTimeText.setText(userInfo.getRegTime());
	}

	/**
	 * Makes a tap on the row with this id start the given editor activity. editor is final so the
	 * anonymous listener can use it.
	 */
	public void openEditor(int rowId, final Class<?> editor) {
		findViewById(rowId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserInfoActivity.this, editor));
			}
		});
	}

	public void bindListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		openEditor(R.id.layout_birthday, UserInfoBirthdayActivity.class);
		openEditor(R.id.layout_email, UserInfoEmailActivity.class);
		openEditor(R.id.layout_gender, UserInfoGenderActivity.class);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fenronix_user_info_activity);
		initViews();
		// Order matters here, because bindListeners uses backButton, which initViews sets.
		bindListeners();
	}

	@Override
	public void onResume() {
		super.onResume();
		showUserInfo();
	}
}
