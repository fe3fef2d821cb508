/*
 * Shows the details of one partner, taken by index from MyApplication's partner list. Taps on the
 * detail rows open an editor screen, the follow button opens a verification screen, and the cancel
 * button calls the server. The index arrives in the partner_index extra; without it the partner
 * stays null and nothing is filled in. refreshData copies the partner into the views and picks
 * which follow button shows. It runs on create, on every resume and after a successful cancel.
 */
package com.fenronix.one.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenronix.applock.BaseActivity;
import com.fenronix.one.R;
import com.fenronix.one.bean.PartnerBean;
import com.fenronix.one.custom.loader.AsynHttpRequestTask;
import com.fenronix.one.custom.loader.ResultCallback;
import com.fenronix.one.global.CommonUtils;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.helper.json.bean.JsonBeanAddPartner;

import java.util.HashMap;
import java.util.Map;

public class BrowseTaActivity extends BaseActivity {
	RelativeLayout fenronixIdLayout;
	RelativeLayout nameLayout;
	RelativeLayout genderLayout;
	RelativeLayout birthdayLayout;
    RelativeLayout remarkLayout;
	TextView nameView;
	TextView fenronixIdView;
	TextView genderView;
	TextView birthdayView;
	TextView remarkView;
	ImageButton backButton;
	Button followButton, cancelFollowButton;
	ProgressBar progressBar;
	PartnerBean partner;
	/**
	 * -1 means the intent carried no partner index.
	 */
	int partnerIndex = -1;
	/**
	 * One listener serves all clickable views, dispatched by view id. fenronixIdLayout is not
	 * registered in bindListeners, so taps on that row never reach it.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.layout_name:
				editName();
				break;
			case R.id.layout_gender:
				editGender();
				break;
			case R.id.layout_birthday:
				editBirthday();
				break;
			case R.id.layout_remark:
				editRemark();
				break;
			case R.id.goback:
				closePage();
				break;
			case R.id.follow:
				 startVerifyFenronixId();
				break;
			case R.id.cancel_follow:
				cancelFollow();
				break;
			default:
				break;
			}
		}
	};
	public void initViews() {
		nameView = (TextView) findViewById(R.id.name);
		fenronixIdView = (TextView) findViewById(R.id.fenronix_id);
		genderView = (TextView) findViewById(R.id.gender);
		birthdayView = (TextView) findViewById(R.id.birthday);
		remarkView = (TextView) findViewById(R.id.remark);
		fenronixIdLayout = (RelativeLayout) findViewById(R.id.layout_fenronix_id);
		nameLayout = (RelativeLayout) findViewById(R.id.layout_name);
		genderLayout = (RelativeLayout) findViewById(R.id.layout_gender);
		birthdayLayout = (RelativeLayout) findViewById(R.id.layout_birthday);
		remarkLayout = (RelativeLayout) findViewById(R.id.layout_remark);
		backButton = (ImageButton) findViewById(R.id.goback);
		followButton = (Button) findViewById(R.id.follow);
		cancelFollowButton = (Button) findViewById(R.id.cancel_follow);
		progressBar = (ProgressBar) findViewById(R.id.wait);
		MyApplication.initUserInfo();
	}

	/**
	 * The editor gets the field name in modify_type and the same list index in partner_index, so
	 * it refers to the same entry in MyApplication's partner list that refreshData reads on
	 * resume.
	 */
	public void openModifyActivity(String type) {
		Intent modify = new Intent(BrowseTaActivity.this,
				PartnerInfoModifyActivity.class);
		modify.putExtra("modify_type", type);
		modify.putExtra("partner_index", partnerIndex);
		startActivity(modify);
	}

	public void bindListeners() {
		backButton.setOnClickListener(clickListener);
		nameLayout.setOnClickListener(clickListener);
		genderLayout.setOnClickListener(clickListener);
		birthdayLayout.setOnClickListener(clickListener);
		remarkLayout.setOnClickListener(clickListener);
		followButton.setOnClickListener(clickListener);
		cancelFollowButton.setOnClickListener(clickListener);
	}

	/**
	 * Following makes no server call here; it opens AttentionActivity in verify_fenronix_id mode
	 * with the partner's id.
	 */
	public void startVerifyFenronixId() {
		Intent attention = new Intent(BrowseTaActivity.this,
				AttentionActivity.class);
		attention.putExtra("start_type", "verify_fenronix_id");
		attention.putExtra("partner_id", partner.getId());
		startActivity(attention);
	}

	/**
	 * Posts the partner's id and the user's uid. A successful reply clears the attention flag
	 * locally, and refreshData then swaps cancel_follow back to follow. A failure reply or a parse
	 * error shows an alert and leaves the flag unchanged, and a null or "timeout" response shows a
	 * timeout alert.
	 */
	public void cancelFollow() {
		showProgress();
		Map<String, String> params = new HashMap<String, String>();
		params.put("Id", String.valueOf(partner.getId()));
		params.put("OwnerUid", MyApplication.getUid());
		AsynHttpRequestTask task = new AsynHttpRequestTask();
		task.setUrl("https://203.0.113.10:443/fenronix/partner/disattention");
		task.setParams(params);
		task.setResultCallback(new ResultCallback() {

			@Override
			public void onResult(String key, String json, int status) {
				BrowseTaActivity.this.hideProgress();
				if (json != null && (!json.equalsIgnoreCase("timeout"))) {
					com.google.gson.Gson gson = new com.google.gson.Gson();
					try {
						JsonBeanAddPartner resultBean = gson.fromJson(json,
								JsonBeanAddPartner.class);
						if (resultBean.isSuccessful()) {
							CommonUtils.showAlert(BrowseTaActivity.this, "提示",
									"解绑成功");
							partner.setAttentionFlag("false");
							refreshData();
						} else {
							CommonUtils.showAlert(BrowseTaActivity.this, "提示",
									"解绑失败");
						}
					} catch (Exception e) {
						CommonUtils.showAlert(BrowseTaActivity.this, "错误",
								"解绑失败");
					}
				} else {
					CommonUtils.showAlert(BrowseTaActivity.this, "提示",
							"网络连接超时");
				}
			}
		});
		task.execute();
	}

	public void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}

	public void hideProgress() {
		progressBar.setVisibility(View.GONE);
	}

	public void closePage() {
		finish();
	}

	public void editName() {
		openModifyActivity("name");
	}

	public void editGender() {
		openModifyActivity("gender");
	}

	public void editBirthday() {
		// The birthday row opens the editor with type "age", matching the age that refreshData
		// shows in birthdayView.
		openModifyActivity("age");
	}

	public void editRemark() {
		openModifyActivity("remark");
	}

	public void refreshData() {
		if (partner != null) {
			nameView.setText(partner.getName());
			fenronixIdView.setText(partner.getFenronixId());
			// Any gender value other than "female", in any case, shows the male label.
			if (partner.getGender().equalsIgnoreCase("female")) {
				genderView.setText("女");
			} else {
				genderView.setText("男");
			}
			// The birthday appears as an age number from CommonUtils.getAge, not as a date.
			birthdayView.setText(String.valueOf(CommonUtils.getAge(partner
					.getBirthday())));
			remarkView.setText(partner.getDescription());
			
			// A fenronix id of "0" hides its row; any other value shows it.
			if (partner.getFenronixId().equalsIgnoreCase("0")) {
				fenronixIdLayout.setVisibility(View.GONE);
			} else {
				fenronixIdLayout.setVisibility(View.VISIBLE);
			}
			// A followed partner offers cancel_follow, any other offers follow.
			boolean followed = partner.getAttentionFlag().equalsIgnoreCase("true");
			followButton.setVisibility(followed ? View.GONE : View.VISIBLE);
			cancelFollowButton.setVisibility(followed ? View.VISIBLE : View.GONE);
		}

	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.fenronix_activity_browse_ta);
		// Without the extra the index stays -1 and partner stays null, so refreshData does
		// nothing.
		partnerIndex = getIntent().getIntExtra("partner_index", -1);
		if (partnerIndex != -1)
			partner = MyApplication.getPartners().get(partnerIndex);
		initViews();
		bindListeners();
		refreshData();
	}

	@Override
	protected void onResume() {
		// Rereads the partner on every return, so changes made to the shared entry while another
		// screen was open appear here.
		refreshData();
		super.onResume();
	}
}
