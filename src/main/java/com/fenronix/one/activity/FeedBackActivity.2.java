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

/**
 * Screen where the user writes feedback and sends it as a private message of type "suggestion".
 */
public class FeedBackActivity extends BaseActivity {

	ImageButton backButton;
	TextView titleView, confirmView;
	EditText commentEdit;
	ProgressBar progressBar;

	private InputMethodManager inputMethodManager;

	/**
	 * Passed to the request task unchanged; its meaning is defined by AsynHttpRequestTask.
	 */
	int requestType = 2;

	// 字数限制
	int minLength = 1;
	int typeValue = 2;
	int maxLength = 144;

	public void showLoading() {
		confirmView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		progressBar.setVisibility(View.GONE);
		confirmView.setVisibility(View.VISIBLE);
	}

	public void submitFeedback() {

		// Empty input is dropped with no message, while input longer than maxLength shows a toast.
		// minLength is not checked here.
		if (commentEdit.getText().toString().length() < 1) {
			return;
		} else if (commentEdit.getText().toString().length() > maxLength) {
			CommonUtils.showToast("字数超过 " + maxLength + " 限制");
			return;
		} else {
			showLoading();
		}

		Map<String, String> params = new HashMap<String, String>();

		AsynHttpRequestTask requestTask = new AsynHttpRequestTask();

		params.put("SrcUid", MyApplication.getUid());
		// The destination user is sent empty for this message type.
		params.put("DestUid", "");
		params.put("Type", "suggestion");
		params.put("Content", commentEdit.getText().toString());

		requestTask.setUrl("https://203.0.113.19:443/fenronix/privatemessage/new");
		requestTask.setParams(params);
		requestTask.setRequestType(requestType);
		requestTask.setCallback(new ResultCallback() {
			@Override
			public void onResult(String requestUrl,
					String responseResult, int resultCode) {
				// The loading state is cleared first, so the button comes back on every outcome.
				hideLoading();
				if (responseResult != null
						&& !responseResult.equalsIgnoreCase("timeout")) {
					Gson gson = new Gson();

					// Any parse error, including a null result from Gson, shows the same failure
					// toast.
					try {
						JsonBeanReply result = gson.fromJson(
								responseResult, JsonBeanReply.class);

						if (result.isSuccessful()) {
							CommonUtils.showMessage("反馈成功");
							finish();
						} else {
							Toast.makeText(FeedBackActivity.this,
									"发送失败", Toast.LENGTH_LONG)
									.show();
						}
					} catch (Exception e) {
						Toast.makeText(FeedBackActivity.this,
								"发送失败", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(FeedBackActivity.this,
							"发送失败", Toast.LENGTH_LONG).show();
				}
			}
		});

		requestTask.execute();

		// The keyboard is hidden as soon as the request starts, without waiting for the result.
		this.hideKeyboard();
	}

	public void initViews() {
		backButton = (ImageButton) findViewById(R.id.goback);
		titleView = (TextView) findViewById(R.id.title);
		confirmView = (TextView) findViewById(R.id.confirm);
		commentEdit = (EditText) findViewById(R.id.comment_content);

		inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		progressBar = (ProgressBar) findViewById(R.id.wait);

		// The keyboard is shown after a 200 ms delay, once the window can take input focus.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showKeyboard();
			}
		}, 200);
	}

	// 输入法收起
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The event is dispatched first, so the touched view still gets it before the keyboard is
		// hidden.
		boolean result = super.dispatchTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int[] editTextLocation = new int[2];
			commentEdit.getLocationInWindow(editTextLocation);
			float yDiff = editTextLocation[1] - ev.getY();
			// This condition holds for any yDiff other than exactly 50.
			if (yDiff > 50.0f || yDiff < 50.0f) {
				this.hideKeyboard();
			}
		}

		return result;
	}

	public void bindListeners() {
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

	public void onLoad() {

	}

	public void showKeyboard() {
		commentEdit.requestFocus();
		inputMethodManager.showSoftInput(commentEdit, 0);
	}

	public void hideKeyboard() {
		// Both the focus and its window token are checked, because hiding needs a valid token.
		if (getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null) {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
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
		onLoad();
		super.onResume();
	}
}
