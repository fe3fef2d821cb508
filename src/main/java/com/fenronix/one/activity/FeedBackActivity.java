/*
 * Collects a short text from the user and posts it to a remote endpoint as a "suggestion" message
 * from the current user. onCreate inflates the layout. initViews looks up the views and schedules
 * the keyboard to open, and bindListeners wires the back and confirm buttons. Confirm runs
 * submitFeedback, which checks the length, swaps the confirm button for a spinner and starts an
 * AsynHttpRequestTask. The task's callback restores the button, then either finishes the screen or
 * shows a failure toast.
 */
package com.fenronix.one.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenronix.applock.BaseActivity;
import com.fenronix.one.R;
import com.fenronix.one.custom.loader.AsynHttpRequestTask;
import com.fenronix.one.custom.loader.ResultCallback;
import com.fenronix.one.global.CommonUtils;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.helper.json.bean.JsonBeanReply;

import java.util.HashMap;
import java.util.Map;

public class FeedBackActivity extends BaseActivity{
	
	ImageButton backButton;
	TextView titleView;
	TextView confirmView;
	EditText commentEdit;
	private InputMethodManager inputMethodManager;
	/**
	 * Passed to AsynHttpRequestTask.setRequestType on every submission.
	 */
	int requestType = 2;
	/**
	 * Inclusive length bounds in Java chars. An empty text falls below minLength and is ignored
	 * silently, while 145 chars exceeds maxLength and only shows a tip.
	 */
	int minLength = 1;
	int typeValue = 2;
	int maxLength = 144;
	ProgressBar progressBar; 
	
	/**
	 * showLoading and hideLoading toggle confirmView and progressBar together, so exactly one is
	 * visible and confirm cannot be tapped again while a request is pending.
	 */
	public void showLoading(){
		confirmView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}
	
	public void hideLoading(){
		progressBar.setVisibility(View.GONE);
		confirmView.setVisibility(View.VISIBLE);
	}
	
	public void submitFeedback(){
		// Empty input returns with no message and no request.
		if(commentEdit.getText().toString().length() < minLength){
			return;
		}
		else if (commentEdit.getText().toString().length() > maxLength){
			// Too-long text shows a tip naming the limit and sends nothing, leaving the text in
			// place for editing.
			CommonUtils.showTip("字数超过 " + maxLength + " 限制");
		}
		else{
			showLoading();
			Map<String, String> params = new HashMap<String, String>();
			AsynHttpRequestTask httpRequestTask = new AsynHttpRequestTask();
			params.put("SrcUid", MyApplication.getUid());
			params.put("DestUid", "");     	 			
			params.put("Type","suggestion");     	 			
			params.put("Content",commentEdit.getText().toString());    	
			httpRequestTask.setUrl("https://203.0.113.10:443/app/privatemessage/new");
			httpRequestTask.setParams(params);
			httpRequestTask.setRequestType(requestType);
			
			httpRequestTask.setCallback(new ResultCallback() {
			@Override
				public void onResult(String url, String result, int statusCode) {
					// Runs first on every outcome, so the confirm button comes back even when the
					// send failed.
					hideLoading();
					// A null result or the literal "timeout" counts as a transport failure. Any
					// other string is parsed as a JsonBeanReply, and a parse exception gets the
					// same failure toast.
					if(result == null || result.equalsIgnoreCase("timeout")){
					 	Toast.makeText(FeedBackActivity.this, "发送失败", Toast.LENGTH_LONG).show();
					 }
					else{
						Gson gson = new Gson();
						try{
							JsonBeanReply jsonBean = gson.fromJson(result, JsonBeanReply.class);
							if(jsonBean.isSuccessful()){
								CommonUtils.showToast("反馈成功");
								// Only a successful reply closes the screen. On any failure the
								// text stays so the user can resend.
								finish();
							}
							else{
								Toast.makeText(FeedBackActivity.this, "发送失败", Toast.LENGTH_LONG).show();
							}
						}
						catch(Exception ex){
							Toast.makeText(FeedBackActivity.this, "发送失败", Toast.LENGTH_LONG).show();
						}
					}												
				    }
				});
		
			httpRequestTask.execute();
			// The keyboard is hidden as soon as the request starts, not when it completes.
			hideKeyboard();
		}
	}
	
	public void initViews(){
		backButton 		= (ImageButton) findViewById(R.id.goback);
		titleView 		= (TextView) findViewById(R.id.title);
		confirmView		= (TextView) findViewById(R.id.confirm);
		commentEdit 	= (EditText) findViewById(R.id.comment_content);
		
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		progressBar  = (ProgressBar) findViewById(R.id.wait);
		
		// show the keyboard after a short delay
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						showKeyboard();
					}
				},200);
	}
	
	 @Override
	 public boolean dispatchTouchEvent(MotionEvent ev) {
		 // Views get the touch first. The keyboard check runs afterwards and does not change the
		 // returned value.
		 boolean ret = super.dispatchTouchEvent(ev);
		 if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			 int[] location = new int[2];
			 commentEdit.getLocationInWindow(location);
			// dist compares the touch's y with the top edge of commentEdit in window coordinates.
			// With the edit at y 300, a touch at 400 gives -100 and hides the keyboard, while a
			// touch at 320 gives -20 and keeps it open.
			float dist =  location[1] -  ev.getY();
			 if (dist > 50 || dist < -50) {
				hideKeyboard();
			 }
		}
		return ret;
	}
	
	public void bindListeners(){
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		
				 finish();
			}
		});
		
		confirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		
				submitFeedback();
			}
		});
	}

	public void onLoad(){
		
	}
	
	public void showKeyboard() {
		commentEdit.requestFocus();
		inputMethodManager.showSoftInput(commentEdit, 0);
	}

	public void hideKeyboard() {
		// Does nothing unless some view has focus and is attached to a window.
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fenronix_feedback_activity);
		initViews();
		bindListeners();
		onLoad();
	}

	@Override
	protected void onResume() {
		// onLoad also runs from onCreate, so on first start it is called twice.
		onLoad();
		super.onResume();
	}

	
}
