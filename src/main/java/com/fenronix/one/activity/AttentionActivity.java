/*
 * Runs a two-step follow flow in one activity class, with the step chosen by the "start_type"
 * extra read in `onCreate`. In the verify step the user enters a target id, which is checked
 * locally and then by the server. On success the activity starts a second instance of itself in
 * the send step with request code 100, passing that id and the partner id. In the send step the
 * user writes a message that is posted as a follow request. After the success dialog is confirmed,
 * that instance sets result 8 and finishes. The verify instance then sees request 100 with result
 * 8 in `onActivityResult` and finishes too, closing both screens together. `startType`,
 * `targetFenronixId` and `partnerId` come from the intent before any view setup.
 */
package com.fenronix.one.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.fenronix.applock.BaseActivity;
import com.fenronix.one.R;
import com.fenronix.one.custom.loader.AsynHttpRequestTask;
import com.fenronix.one.custom.loader.ResultCallback;
import com.fenronix.one.global.CommonUtils;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.global.OnConfirmListener;
import com.fenronix.one.helper.json.bean.JsonBeanBase;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AttentionActivity extends BaseActivity {
    Button completeButton,nextButton;
    ImageButton backButton;
    ProgressBar progressBar;
    EditText messageEdit,fenronixIdEdit;
    LinearLayout verifyLayout,sendLayout;
    InputMethodManager inputMethodManager;
    String startType,targetFenronixId;
    /**
     * Overwritten in `onCreate` by the "partner_id" extra, which yields 0 when the extra is
     * absent.
     */
    int partnerId = -1;
    
    public void initViews(){
    	completeButton = (Button)findViewById(R.id.complete);
    	nextButton = (Button)findViewById(R.id.next);
    	backButton = (ImageButton)findViewById(R.id.goback);
    	messageEdit = (EditText) findViewById(R.id.message);
    	inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    	fenronixIdEdit = (EditText) findViewById(R.id.fenronix_id);
    	progressBar = (ProgressBar)findViewById(R.id.wait);
    	verifyLayout = (LinearLayout)findViewById(R.id.layout_verify_keaaiid); 
    	sendLayout = (LinearLayout) findViewById(R.id.layout_send_attention);
    	// Hidden at first; `updateLayout` sets the final visibility for the chosen step.
    	completeButton.setVisibility(View.GONE);
    	
    }
    /**
     * Shows the keyboard 200 ms later through a `Handler` bound to the calling thread's looper,
     * rather than immediately.
     */
    public void showKeyboard(final EditText edit){
    		new Handler().postDelayed(new Runnable() {
    			@Override
    			public void run() {
    				inputMethodManager.showSoftInput(edit, 0);
    			}
    		}, 200);
    }
    /**
     * Starts another instance of this class in the send step; request code 100 is what
     * `onActivityResult` matches on.
     */
    public void sendRequest(final String fenronixId){
    	Intent attentionIntent = new Intent(AttentionActivity.this, AttentionActivity.class);
		attentionIntent.putExtra("start_type", "send_request");
		attentionIntent.putExtra("fenronix_id", fenronixId);
		attentionIntent.putExtra("partner_id",partnerId);
		startActivityForResult(attentionIntent,100);
    }
    public void updateLayout(){
    	// startType must be present; anything other than "verify_fenronix_id" shows the send step.
    	if (startType.equalsIgnoreCase("verify_fenronix_id")) {
    		verifyLayout.setVisibility(View.VISIBLE);
    		sendLayout.setVisibility(View.GONE);
    		nextButton.setVisibility(View.VISIBLE);
    		completeButton.setVisibility(View.GONE);
    		showKeyboard(fenronixIdEdit);
		}else{
			verifyLayout.setVisibility(View.GONE);
    		sendLayout.setVisibility(View.VISIBLE);
    		nextButton.setVisibility(View.GONE);
    		completeButton.setVisibility(View.VISIBLE);
    		showKeyboard(messageEdit);
		}
    }
    /**
     * Only the next button is hidden; in the send step it is already gone, so the complete button
     * stays visible during the request.
     */
    public void showProgress(){
		nextButton.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
    }
    public void hideProgress(){
    	progressBar.setVisibility(View.GONE);
    	// Only the verify step has a next button.
    	if (startType.equalsIgnoreCase("verify_fenronix_id")) {
			nextButton.setVisibility(View.VISIBLE);
    	}
    }
    /**
     * Same rule as the add screen: a touch-down more than 50 pixels above or below the focused
     * view's top hides the keyboard.
     */
    @Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = super.dispatchTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (v != null && (v.getWindowToken() != null)) {
				View view = getCurrentFocus();
				int[] location = new int[2];
				view.getLocationInWindow(location);
				float y = location[1] - ev.getY();
				if (y > 50 || y < -50) {
					inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}

			}
		}

		return ret;
	}
    public void initListeners(){
    	nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				verifyFenronixId();
			}
		});
    	completeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendAttentionRequest();
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AttentionActivity.this.finish();
			}
		});
    }
    /**
     * Checks run in order (empty, over 20 characters, equal to the user's own id) before any
     * request is sent; the self check dereferences `MyApplication.getUserInfo()`, so user info
     * must already be loaded.
     */
    public void verifyFenronixId(){
    	final String fenronixId = fenronixIdEdit.getText().toString();
    	if (TextUtils.isEmpty(fenronixId)) {
			CommonUtils.showDialog(this, "提示", "渴爱号不能为空");
			return ;
		}
    	if (fenronixId.length()>20) {
			CommonUtils.showDialog(this, "提示", "渴爱号长度过长");
			return ;
		}
    	if (fenronixId.equals(MyApplication.getUserInfo().getFenronixId())) {
			CommonUtils.showDialog(this, "提示", "不能添加自己为好友");
			return ;
		}
    	showProgress();
		Map<String, String> params = new HashMap<String,String>();
		params.put("FenronixId", fenronixId);
		AsynHttpRequestTask task = new AsynHttpRequestTask();
		task.setUrl("https://203.0.113.10:443/fenronix/attention/verifykeaaiid");
		task.setParams(params);
		task.setCallback(new ResultCallback() {
			
			@Override
			public void onResult(String requestUrl, String result, int tag) {
				// Hides the progress first so the next button returns on every outcome, including
				// timeout and parse errors.
				hideProgress();
    			if (result==null||result.equalsIgnoreCase("timeout")) {
    				CommonUtils.showDialog(AttentionActivity.this, "提示", "网络连接超时");
    				return ;
    			}
    			try {
    				Gson gson = new Gson();
    				JsonBeanBase response = gson.fromJson(result,JsonBeanBase.class);
    				// Only a successful response advances to the send step; any other response is
    				// reported as an id that does not exist.
    				if (response.isSuccessful()) {
    					sendRequest(fenronixId);
					}else{
						CommonUtils.showDialog(AttentionActivity.this, "提示", "渴爱号不存在");
					}
    			} catch (Exception e) {
    				CommonUtils.showDialog(AttentionActivity.this, "错误", "未知错误");
    			}
			}
		});
		task.execute();
    }
    /**
     * The message must be 1 to 30 characters long; the length is counted with `String.length`.
     */
    public void sendAttentionRequest(){
    	final String message = messageEdit.getText().toString();
    	if (TextUtils.isEmpty(message)) {
			CommonUtils.showDialog(this, "提示", "验证信息不能为空");
			return ;
		}
    	if (message.length()>30) {
			CommonUtils.showDialog(this, "提示", "验证信息长度超过:"+String.valueOf(30));
			return ;
		}
    	showProgress();
		Map<String, String> params = new HashMap<String,String>();
		// A new random UUID is made for each send, so two separate submissions carry different
		// session ids.
		params.put("SessionId", UUID.randomUUID().toString());
		params.put("FromFenronixId", MyApplication.getUserInfo().getFenronixId());
		// targetFenronixId is only set in the send step, from the intent extra of the verify step.
		params.put("ToFenronixId", targetFenronixId);
		params.put("PartnerId", String.valueOf(partnerId));
		params.put("Message",message);
		AsynHttpRequestTask task = new AsynHttpRequestTask();
		task.setUrl("https://203.0.113.10:443/fenronix/attention/request");
		task.setParams(params);
		task.setCallback(new ResultCallback() {
			
			@Override
			public void onResult(String requestUrl, String result, int tag) {
				hideProgress();
    			if (result==null||result.equalsIgnoreCase("timeout")) {
    				CommonUtils.showDialog(AttentionActivity.this, "提示", "网络连接超时");
    				return;
    			}
    			try {
    				Gson gson = new Gson();
    				JsonBeanBase response = gson.fromJson(result,JsonBeanBase.class);
    				if (response.isSuccessful()) {
    					CommonUtils.showDialog(AttentionActivity.this, "发送成功", "关注请求发送成功,请等待对方回复", new OnConfirmListener() {
							@Override
							public void onConfirm() {
								// Result code 8 is the value the verify instance's
								// `onActivityResult` waits for before finishing itself.
								AttentionActivity.this.setResult(8);
				    			AttentionActivity.this.finish();
							}
						});
					}else{
						// A null cause would throw here and land in the catch, which shows the
						// unknown-error dialog instead.
						if (response.getCause().equalsIgnoreCase("Self_Attention_exist")) {
							CommonUtils.showDialog(AttentionActivity.this, "失败", "您已经有关注的对象,只能同时关注一个对象");
						}else{
							CommonUtils.showDialog(AttentionActivity.this, "失败", "请求发送失败");
						}
					}
    			} catch (Exception e) {
    				CommonUtils.showDialog(AttentionActivity.this, "错误", "未知错误");
    			}
			}
		});
		task.execute();
    }
    /**
     * Only request 100 with result 8 closes this instance; leaving the send step with back returns
     * `RESULT_CANCELED`, which keeps the verify screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	if (requestCode==100) {
			if (resultCode==8) {
				AttentionActivity.this.finish();
			}
		}
    }
	/**
	 * The extras are read before `updateLayout`, which branches on `startType`.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fenronix_activity_attention);
		startType = getIntent().getStringExtra("start_type");
		targetFenronixId = getIntent().getStringExtra("fenronix_id");
		partnerId = getIntent().getIntExtra("partner_id", 0);
		initViews();
		initListeners();
		updateLayout();
	}
}
