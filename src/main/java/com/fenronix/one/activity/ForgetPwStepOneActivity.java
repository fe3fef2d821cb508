/*
 * Handles the first step of a password reset: the user enters a phone number, requests an SMS
 * code, types the code and moves on to ForgetPwStepTwoActivity. sendVerifyCode validates the
 * number, posts it to the SMS endpoint and, on a successful reply, starts a 120-second countdown
 * shown on the get-code button. goToNextStep checks only that the number is valid and the code
 * non-empty before passing both as extras to step two and stopping the countdown. When step two
 * returns result code 8 for request 100, this activity finishes too.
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

public class ForgetPwStepOneActivity extends BaseActivity{

	EditText phoneEdit;
	EditText verifyCodeEdit;
	Button getCodeButton;
	Button nextButton;
	ImageButton backButton;
	ProgressBar progressBar; 
	
	/**
	 * Shared by startCountdown, its UI-thread tick and stopCountdown. stopCountdown and onDestroy
	 * cancel whichever timer was stored last.
	 */
	Timer countdownTimer;
	int countdownSeconds = 0;
	private InputMethodManager inputMethodManager;
	
	public void initViews(){
		phoneEdit 		= (EditText) findViewById(R.id.login_name);
		verifyCodeEdit 	= (EditText) findViewById(R.id.verify_code);
		
		getCodeButton 	= (Button) findViewById(R.id.get_verify_code);
		nextButton 		= (Button) findViewById(R.id.next);
		progressBar  = (ProgressBar) findViewById(R.id.wait);
		backButton		= (ImageButton) findViewById(R.id.goback);
		
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
	}
	
	public void showSendingProgress(){
		getCodeButton.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}
	
	public void hideSendingProgress(){
		progressBar.setVisibility(View.GONE);
		getCodeButton.setVisibility(View.VISIBLE);
	}
	
	public void bindListeners(){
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
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		
				 finish();
			}
		});
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		 boolean ret = super.dispatchTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null&&getCurrentFocus().getWindowToken()!=null) {
				View v = getCurrentFocus();
				int[] location = new int[2];
				v.getLocationInWindow(location);
				// Offset between the top of the focused view and the touch. With the focus top at
				// 200, a touch at 260 gives -60, which is outside the 50 px band, so the keyboard
				// closes.
				float yinCurrentFocus = location[1] - ev.getY();
				if (yinCurrentFocus > 50 || yinCurrentFocus < -50) {
					inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				
				}
			}
		}
		return ret;
	}
	
	public void startCountdown(){
		// Each call resets the count to 120 and replaces countdownTimer with a new Timer.
		countdownSeconds = 120;
		countdownTimer = new Timer();
		
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// The TimerTask runs on the Timer's background thread, so the button update is
				// posted to the UI thread, where countdownSeconds is also read and written.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// The first tick, after 100 ms, shows 119, then one tick per second down
						// to 0. The tick after 0 restores the resend label, re-enables the button
						// and cancels the timer, about 121 seconds in all.
						if(countdownSeconds > 0){
							countdownSeconds = countdownSeconds - 1;
							getCodeButton.setText(String.valueOf(countdownSeconds));
						}
						else{
							getCodeButton.setText("重新发送");
							getCodeButton.setEnabled(true);
							countdownTimer.cancel();
						}
					}
				});				
			}
		};
		
		countdownTimer.schedule(task, 100, 1000);
	}
	
	public void stopCountdown(){
		if(countdownTimer != null){
			countdownTimer.cancel();
		}	
	}
	
	public void sendVerifyCode(){
		
		if(!CommonUtils.isPhoneNumber(phoneEdit.getText().toString())){
			CommonUtils.showAlertDialog(ForgetPwStepOneActivity.this, "提示", "手机号码非法!");
		}
		else{
			showSendingProgress();
			// Stays disabled through a successful send's countdown. Every failure path in the
			// callback re-enables it.
			getCodeButton.setEnabled(false);
			Map<String, String> params = new HashMap<String, String>();
			params.put("phone",phoneEdit.getText().toString());					
			params.put("smstype","SmsResetPassword");
			AsynHttpRequestTask httpRequestTask = new AsynHttpRequestTask();
			httpRequestTask.setUrl("https://203.0.113.10:443/app/sendSMS");
			httpRequestTask.setParams(params);
			
			httpRequestTask.setCallback(new ResultCallback() {
			@Override
				public void onResult(String downloadUrl, String result, int statusCode) {
					hideSendingProgress();
					// A null result or the literal "timeout" is reported as a network timeout.
					// Anything else is parsed as a JsonBeanBase.
					if(result == null || result.equalsIgnoreCase("timeout")){
						getCodeButton.setEnabled(true);
						CommonUtils.showAlertDialog(ForgetPwStepOneActivity.this, "提示", "网络连接超时");
					 }
					else{
						Gson gson = new Gson();
						JsonBeanBase jsonBean;
						boolean isSuccess = true;
						try{
							jsonBean = gson.fromJson(result, JsonBeanBase.class);
							isSuccess = jsonBean.isSuccessful();
							if(isSuccess){
								CommonUtils.showAlertDialog(ForgetPwStepOneActivity.this, "提示", "验证码已经发送到手机:" + phoneEdit.getText().toString()+",根据网络状况,一般2分钟之内能收到");
								startCountdown();
							}
							else{
								getCodeButton.setEnabled(true);
								// The cause "phonenumber_not_regist" gets its own alert. Any other
								// cause gets the generic failure alert.
								if(jsonBean.getCause().equalsIgnoreCase("phonenumber_not_regist")){
									CommonUtils.showAlertDialog(ForgetPwStepOneActivity.this, "错误", "该手机号未注册");
								}
								else{
									CommonUtils.showAlertDialog(ForgetPwStepOneActivity.this, "错误", "验证码发送失败");
								}								
							}
						}
						catch(Exception ex){
							getCodeButton.setEnabled(true);
							CommonUtils.showAlertDialog(ForgetPwStepOneActivity.this, "错误", "验证码发送失败");
						}
					}												
				    }
				});
		
			httpRequestTask.execute();
		}
	}
	
	public void goToNextStep(){
		if(!CommonUtils.isPhoneNumber(phoneEdit.getText().toString())){
			CommonUtils.showAlertDialog(ForgetPwStepOneActivity.this, "提示", "手机号码非法!");
		}
		else{
			String code = verifyCodeEdit.getText().toString();
			// Only emptiness is checked here. The code goes on to step two unverified, together
			// with the phone number.
			if(code.equalsIgnoreCase("")){
				CommonUtils.showAlertDialog(ForgetPwStepOneActivity.this, "提示", "验证码不正确");
			}
			else{
				Intent intent = new Intent(ForgetPwStepOneActivity.this, ForgetPwStepTwoActivity.class);
				intent.putExtra("phone", phoneEdit.getText().toString());
				intent.putExtra("code", code);
				// Request code 100 is matched in onActivityResult.
				startActivityForResult(intent, 100);
				// The countdown is cancelled when moving on. The button keeps whatever text and
				// enabled state it had at that moment.
				stopCountdown();
			} 
		}		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any other result, such as backing out of step two, leaves this screen open so the user
		// can request or enter a code again.
		if(requestCode == 100 && resultCode == 8){
			ForgetPwStepOneActivity.this.finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fenronix_forget_password_step1_activity);
		initViews();
		bindListeners();
	}

	@Override
	protected void onDestroy() {
		// Cancels the timer so no pending tick touches the button after the activity is gone.
		stopCountdown();
		super.onDestroy();
	}

}
