package com.fenronix.one.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenronix.applock.BaseActivity;
import com.fenronix.one.R;
import com.fenronix.one.bean.PartnerBean;
import com.fenronix.one.custom.loader.AsynHttpRequestTask;
import com.fenronix.one.custom.loader.ResultCallback;
import com.fenronix.one.global.CommonUtils;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.helper.json.bean.JsonBeanAddPartner;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class BrowseTaActivity extends BaseActivity {
	
	PartnerBean partner = null;
	int partnerIndex = -1;
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		 
	        @Override
	        public void onClick(View v) {
	        	switch(v.getId()){
	            case R.id.goback:
	            	closePage();
	                break;                                                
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
	            case R.id.follow:
	            	startVerifyFenronixId();
	                break;
	            case R.id.cancel_follow:
	            	cancelFollow();
	                break;
	            }
	        }
	};
	
	ImageButton backButton;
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
	ProgressBar progressBar;
	
	public void initViews(){
		
		nameView 		= (TextView) findViewById(R.id.name);
		fenronixIdView 	= (TextView) findViewById(R.id.fenronix_id);
		genderView 		= (TextView) findViewById(R.id.gender);
		birthdayView 	= (TextView) findViewById(R.id.birthday);
		remarkView 		= (TextView) findViewById(R.id.remark);
		
		fenronixIdLayout		= (RelativeLayout) findViewById(R.id.layout_fenronix_id);
		nameLayout 			= (RelativeLayout) findViewById(R.id.layout_name);
		genderLayout		= (RelativeLayout) findViewById(R.id.layout_gender);
		birthdayLayout 		= (RelativeLayout) findViewById(R.id.layout_birthday);
		remarkLayout 		= (RelativeLayout) findViewById(R.id.layout_remark);
		backButton 			= (ImageButton) findViewById(R.id.goback);
		progressBar = (ProgressBar) findViewById(R.id.wait);
		
		MyApplication app = MyApplication.getInstance();
	}
	
	public void openModifyActivity(String modifyType){
		Intent intent = new Intent(this, PartnerInfoModifyActivity.class);
		intent.putExtra("modify_type", modifyType);
		intent.putExtra("partner_index", partnerIndex);
		startActivity(intent);
	}
	
	public void bindListeners(){
		backButton.setOnClickListener(clickListener);
		nameLayout.setOnClickListener(clickListener);
		genderLayout.setOnClickListener(clickListener);
		birthdayLayout.setOnClickListener(clickListener);
		remarkLayout.setOnClickListener(clickListener);
	}
	
	public void startVerifyFenronixId(){
		Intent intent = new Intent(this, AttentionActivity.class);
		intent.putExtra("start_type", "verify_fenronix_id");
		intent.putExtra("partner_id", partner.getId());
		startActivity(intent);
	}
	
	public void cancelFollow(){
		
		showProgress();
		Calendar cal = Calendar.getInstance();
		Map<String, String> params = new HashMap<String, String>();
		params.put("Id",String.valueOf(partner.getId()));
		params.put("OwnerUid", MyApplication.getUid());
		
		AsynHttpRequestTask httpRequestTask = new AsynHttpRequestTask();
		httpRequestTask.setUrl("https://203.0.113.10:443/app/partner/disattention");
		httpRequestTask.setParams(params);
		
		httpRequestTask.setCallback(new ResultCallback() {
			@Override
			public void onResult(String downloadUrl, String result, int statusCode) {
				hideProgress();
				if(result == null || result.equalsIgnoreCase("timeout")){
					CommonUtils.showAlertDialog(BrowseTaActivity.this, "提示", "网络连接超时");
				 }
				else{
					Gson gson = new Gson();
					boolean isSuccess = true;
					try{
						JsonBeanAddPartner jsonBean = gson.fromJson(result, JsonBeanAddPartner.class);
						isSuccess = jsonBean.isSuccessful();
						if(isSuccess){
							CommonUtils.showAlertDialog(BrowseTaActivity.this, "提示", "解绑成功");
							partner.setAttentionFlag("false");
							refreshData();
						}
						else{
							CommonUtils.showAlertDialog(BrowseTaActivity.this, "提示", "解绑失败");
						}
					}
					catch(Exception ex){
						CommonUtils.showAlertDialog(BrowseTaActivity.this, "错误", "解绑失败");
					}
				}								
			}
		});
		
		httpRequestTask.execute();
	}
	
	public void showProgress(){
		progressBar.setVisibility(View.VISIBLE);
	}
	
	public void hideProgress(){
		progressBar.setVisibility(View.GONE);
	}
	
	public void closePage(){
		BrowseTaActivity.this.finish();
	}
	
	public void editName(){
		openModifyActivity("name");
	}
	
	public void editGender(){
		openModifyActivity("gender");
	}
	
	public void editBirthday(){
		openModifyActivity("age");
	}
	
	public void editRemark(){
		openModifyActivity("remark");
	}
	
	
	public void refreshData(){
		if(partner != null){
			nameView.setText(partner.getName());
			fenronixIdView.setText(partner.getFenronixId());
			
			if(partner.getGender().equalsIgnoreCase("female")){
				genderView.setText("女");
			}
			else{
				genderView.setText("男");
			}				
			
			birthdayView.setText(String.valueOf(CommonUtils.calculateAge(partner.getBirthday())));
			remarkView.setText(partner.getDescription());
			
			if(partner.getFenronixId().equalsIgnoreCase("0")){
				fenronixIdLayout.setVisibility(View.GONE);
			}
			else{
				fenronixIdLayout.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fenronix_activity_browse_ta);
		partnerIndex = getIntent().getIntExtra("partner_index", -1);
		
		if(partnerIndex != -1){
			partner = (PartnerBean) MyApplication.getPartnerList().get(partnerIndex);
		}
		initViews();
		bindListeners();
		
		refreshData();
	}

	@Override
	protected void onResume() {
		refreshData();
		super.onResume();
	}
}
