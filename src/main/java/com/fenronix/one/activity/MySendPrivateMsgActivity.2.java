package com.fenronix.one.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenronix.applock.BaseActivity;
import com.fenronix.lib.support.asyncdrawable.ImageLoader;
import com.fenronix.lib.support.file.FileLocationMethod;
import com.fenronix.one.R;
import com.fenronix.one.custom.loader.AsynHttpRequestTask;
import com.fenronix.one.custom.loader.ResultCallback;
import com.fenronix.one.global.CommonUtils;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.helper.json.bean.JsonBeanReply;

import java.util.HashMap;
import java.util.Map;

public class MySendPrivateMsgActivity extends BaseActivity {

	/**
	 * Always 2 on this screen, so sendMessage posts a private message to destUid taken from the
	 * intent. The reply branch, postId and replyId are only reached if this field is changed.
	 */
	int messageType = 2;
	int replyId;
	int postId;
	String destUid;

	// 显示发表评论
	EditText contentInput;
	TextView sendButton;
	int defaultReplyType = 1;
	int defaultSendType = 2;
	int maxLength = 144;
	private InputMethodManager inputMethodManager;
	ProgressBar progressBar;
	ImageButton backButton;
	TextView titleView;
	String avatarUrl;

	public void showLoading() {
		sendButton.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		progressBar.setVisibility(View.GONE);
		sendButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Applies the same length rules as MyReplyActivity.sendComment. The activity finishes only
	 * after a private message is sent successfully; a failure leaves it open with the input
	 * already cleared.
	 */
	public void sendMessage() {
		if (contentInput.getText().toString().length() < 1) {
			return;
		}
		if (contentInput.getText().toString().length() > maxLength) {
			CommonUtils.showWarning("字数超过 " + maxLength + " 限制");
		} else {
			showLoading();
			// 发送私信或回复
			Map<String, String> paramsMap = new HashMap<String, String>();

			AsynHttpRequestTask post = new AsynHttpRequestTask();
			if (messageType == 2) {
				paramsMap.put("SrcUid", MyApplication.getUid());
				paramsMap.put("DestUid", destUid);
				paramsMap.put("Type", "normal");
				paramsMap.put("Content", contentInput.getText().toString());
				post.setUrl("https://203.0.113.10:443/api/privatemessage/new");
			} else {
				paramsMap.put("ReplyerID", MyApplication.getUid());
				paramsMap.put("FatherPostID", String.valueOf(postId));
				paramsMap.put("FatherReplyID", String.valueOf(replyId));
				paramsMap.put("Content", contentInput.getText().toString());
				post.setUrl("https://203.0.113.10:443/api/reply/new");
			}
			post.setParams(paramsMap);
			post.setKey(messageType);
			post.setCallback(new ResultCallback() {

				@Override
				public void onResult(String Tag, String result, int replymode) {
					// Restores the send button in every outcome, so the user can send again after
					// a failure.
					hideLoading();
					String messsage = "回复失败";
					if (replymode == 2) {
						messsage = "发送私信失败";
					}
					if (result == null || result.equalsIgnoreCase("timeout")) {
						Toast.makeText(MySendPrivateMsgActivity.this, messsage, Toast.LENGTH_LONG).show();
					} else {
						Gson gson = new Gson();
						try {
							JsonBeanReply json = gson.fromJson(result, JsonBeanReply.class);
							if (!json.isSuccessful()) {
								Toast.makeText(MySendPrivateMsgActivity.this, messsage, Toast.LENGTH_LONG).show();
							} else {
								if (replymode == 2) {
									CommonUtils.showMessage("成功发送私信");
									finish();
								} else {
									CommonUtils.showMessage("回复成功");
								}
							}
						} catch (Exception e) {
							Toast.makeText(MySendPrivateMsgActivity.this, messsage, Toast.LENGTH_LONG).show();
						}
					}
				}
			});
			post.execute();
			contentInput.setHint("回复:");
			contentInput.setText("");
			contentInput.clearFocus();
			hideKeyboard();
		}
	}

	public void initViews() {
		backButton = (ImageButton) findViewById(R.id.goback);
		titleView = (TextView) findViewById(R.id.title);
		sendButton = (TextView) findViewById(R.id.confirm);
		contentInput = (EditText) findViewById(R.id.comment_content);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		progressBar = (ProgressBar) findViewById(R.id.wait);

		ImageView avatar = (ImageView) findViewById(R.id.avatar);
		ImageLoader.getInstance().displayImage(avatar, avatarUrl, FileLocationMethod.avatar);

		// 稍后弹出输入法
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				focusInput();
			}
		}, 200);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean ret = super.dispatchTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int[] location = new int[2];
			contentInput.getLocationInWindow(location);
			// The condition is true for every y except exactly 50, so almost any touch-down hides
			// the keyboard.
			float y = location[1] - event.getY();
			if (y > 50.0f || y < 50.0f) {
				hideKeyboard();
			}
		}

		return ret;
	}

	public void setListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sendMessage();
			}
		});
	}

	public void refreshData() {
	}

	public void focusInput() {
		contentInput.requestFocus();
		inputMethodManager.showSoftInput(contentInput, 0);
	}

	public void hideKeyboard() {
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fenronix_send_privatemsg_activity);
		// destUid and avatarUrl must be read before initViews, which loads the avatar right away.
		destUid = getIntent().getStringExtra("destUid");
		avatarUrl = getIntent().getStringExtra("avatar");
		initViews();
		setListeners();
		refreshData();
	}

	@Override
	protected void onResume() {
		refreshData();
		super.onResume();
	}

}
