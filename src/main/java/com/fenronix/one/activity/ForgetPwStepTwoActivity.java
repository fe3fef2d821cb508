/*
 * Second step of a password reset: the phone number and code from the launching Intent are sent to
 * the server together with a new password that is first checked on the device. onCreate runs
 * initViews before setListeners because the listeners attach to the views that initViews looks up.
 * While a request is pending, a progress bar replaces the submit button, and the callback swaps
 * them back before it handles the reply. On success the user confirms a dialog, and the activity
 * then finishes with result code 8 for its caller.
 */
package com.fenronix.one.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.fenronix.one.global.OnConfirmListener;
import com.fenronix.one.helper.json.bean.JsonBeanBase;

import java.util.HashMap;
import java.util.Map;

public class ForgetPwStepTwoActivity extends BaseActivity {
	EditText pwInput,confirmPwInput;
	ProgressBar progressBar;
    ImageButton backButton;
    Button submitButton;
    private InputMethodManager inputMethodManager;
    
    /**
     * Both are read from Intent extras in onCreate and are sent unchanged with the request. Either
     * is null if the caller did not supply it.
     */
    String phone;
    String code;
    
	public void initViews(){

        submitButton=(Button)findViewById(R.id.complete);
        pwInput=(EditText)findViewById(R.id.login_pw);
        confirmPwInput=(EditText)findViewById(R.id.login_pw_again);
        backButton=(ImageButton)findViewById(R.id.goback);
        progressBar=(ProgressBar)findViewById(R.id.wait);
        inputMethodManager = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );

	}



	
 	/**
 	 * Hiding the button while loading stops a second tap from starting a parallel request.
 	 */
 	public void showLoading(){
		submitButton.setVisibility(View.GONE);
 		progressBar.setVisibility(View.VISIBLE);
 	}
 	
 	public void hideLoading(){

 		progressBar.setVisibility(View.GONE);
		submitButton.setVisibility(View.VISIBLE);

 	}
 	
 	public void setListeners(){
 		submitButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {					
				submitNewPassword();
			}
 			
 		});

        backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
 	}
 	
 	// Hides the soft keyboard when a touch lands away from the focused view
 	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The event is dispatched first so the tapped view can take focus before the keyboard
		// check runs. The dispatch result is returned unchanged.
		boolean flag = super.dispatchTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			View focusedView = getCurrentFocus();
			if ((focusedView == null) || (focusedView.getWindowToken() == null))
				break;
			int[] location = new int[2];
			focusedView.getLocationInWindow(location);
			// Compares the focused view's top edge, in window coordinates, with the touch Y. For
			// example, a view at 400 and a tap at 470 gives -70, which is outside the 50-pixel
			// band, so the keyboard is hidden. A tap at 420 leaves it open.
			float f = location[1] - event.getY();
			if ((f > 50.0F) || (f < -50.0F)){
				inputMethodManager.hideSoftInputFromWindow(ForgetPwStepTwoActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}


		return flag;
	} 
 	
 	public void submitNewPassword(){ 		
 		// The format check runs before the match check, so the request goes out only when both
 		// pass.
 		if (!CommonUtils.isValidPassword(pwInput.getText().toString())) {
			CommonUtils.showDialog(ForgetPwStepTwoActivity.this, "密码非法",
					"密码由6～16位数字，大小写字母或下划线组成！");
		} else if (!pwInput
				.getText()
				.toString()
				.equals(
						confirmPwInput.getText().toString())) {
			CommonUtils.showDialog(ForgetPwStepTwoActivity.this, "密码不一致",
					"2次输入的密码不一致");
		} else {
			showLoading();
			Map<String, String> params = new HashMap<String,String>();
			params.put("phone", phone);
			params.put("code", code);
			// The new password travels in the smscontent field with smstype SmsNewPassword, next
			// to the phone and code from the previous step.
			params.put("smscontent", pwInput.getText().toString());
			params.put("smstype", "SmsNewPassword");
			
			AsynHttpRequestTask loginTask = new AsynHttpRequestTask();
			loginTask.setUrl("https://203.0.113.10:443/app/sendSMS");
			loginTask.setParams(params);
			loginTask.setCallback(new ResultCallback(){

				@Override
				public void onResult(String tag, String result, int type) {
					hideLoading();
					// A null result or the literal string "timeout" is treated as a network
					// timeout. Any other result is parsed as JSON.
					if (result != null
							&& !result.equalsIgnoreCase("timeout")) {

						try {
							Gson gson = new Gson();
							JsonBeanBase reply = gson.fromJson(result,JsonBeanBase.class);

							if (reply.isSuccessful()) {
								CommonUtils.showDialog(
										ForgetPwStepTwoActivity.this,
										"提示",
										"密码重置成功",new OnConfirmListener(){

											@Override
											public void onConfirm() {
												// Result code 8 is set only once the user confirms
												// the success dialog, so the caller receives it when
												// this screen closes.
												setResult(8);
												finish();
											}
											
										});


							} else {
								CommonUtils.showDialog(
										ForgetPwStepTwoActivity.this,
										"错误", "密码修改失败");
							}

						} catch (Exception ee) {
							CommonUtils.showDialog(
									ForgetPwStepTwoActivity.this, "错误",
									"密码修改失败");
						}

					} else {
						CommonUtils.showDialog(ForgetPwStepTwoActivity.this,
								"提示", "网络连接超时");
					}
				}
				
			});
			loginTask.execute();
		}
 	}

 	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.fenronix_forget_password_step2_activity);	
        
        phone=getIntent().getStringExtra("phone");
        code=getIntent().getStringExtra("code");
         
        
        initViews();
        setListeners();
	 }
}
