/*
 * Shows the private-message thread with one peer and lets the user reply to it. The peer's uid
 * comes from the launching intent's "from_uid" extra and becomes an empty string if that extra is
 * absent. onCreate inflates the layout, builds the adapter for that peer, wires the buttons and
 * scrolls to the newest row. sendMessage adds the reply at once to both the application-wide
 * message list and the adapter, then posts it asynchronously; on any failure it removes it from
 * both and puts the text back into the input. scrollToBottom is the refresh step called after
 * every change to the rows.
 */
package com.fenronix.one.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenronix.applock.BaseActivity;
import com.fenronix.one.R;
import com.fenronix.one.custom.adapter.PrivateMsgDetailAdapter;
import com.fenronix.one.custom.loader.AsynHttpRequestTask;
import com.fenronix.one.custom.loader.ResultCallback;
import com.fenronix.one.global.CommonUtils;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.helper.json.bean.JsonBeanBase;
import com.fenronix.one.helper.json.bean.SysMsgBean;

import java.util.HashMap;
import java.util.Map;

public class PrivateMsgDetailActivity extends BaseActivity {
	ListView listView;
	PrivateMsgDetailAdapter adapter;
	LinearLayout replyLayout;
	EditText commentInput;
	Button sendButton;
	ImageButton backButton;
	TextView titleView;
	private PopupWindow popupWindow = null;
	private View rootView;
	private InputMethodManager inputMethodManager;
	/**
	 * Replies longer than this many characters are refused with a notice before anything is added
	 * or sent, so a 145-character reply simply stays in the input.
	 */
	int maxLength = 144;
	/**
	 * Set in onCreate before initViews runs, because initViews hands it to the adapter; onCreate
	 * swaps a null extra for "" so it is never null by then.
	 */
	String fromUid ;

	public void initViews() {
		listView = (ListView) findViewById(R.id.list);
		backButton = (ImageButton) findViewById(R.id.goback);
		titleView = (TextView) findViewById(R.id.title);
		replyLayout = (LinearLayout) findViewById(R.id.reply_layout);
		commentInput = (EditText) findViewById(R.id.comment_content);

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		sendButton = (Button) findViewById(R.id.send_comment);

		adapter = new PrivateMsgDetailAdapter();
		// setPeerUid must come before filterByPeer, which takes no argument and so can only work
		// from the uid set here.
		adapter.setPeerUid(fromUid);
		adapter.filterByPeer();

		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	public void hideKeyboard() {
		// Returns quietly when nothing has focus or the focused view has no window token, since
		// hideSoftInputFromWindow needs that token.
		if (getCurrentFocus() == null || getCurrentFocus().getWindowToken() == null)
			return;
		inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void bindListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessage();
			}
		});

	}

	public void sendMessage() {
		String content = commentInput.getText().toString();
		if (content.length() == 0) {
			return;
		}
		// This reads the field again but sees the same text as content, because nothing changes
		// the input between the two reads.
		if (commentInput.getText().toString().length() > maxLength) {
			CommonUtils.showNotice("字数超过 " + maxLength + " 限制");
			return;
		}
		hideKeyboard();
		final SysMsgBean bean = new SysMsgBean();
		bean.setContent(content);
		bean.setDestUid(fromUid);
		// The local copy gets an empty id and a read flag of "true"; the request below sends only
		// the destination, source, content and type.
		bean.setId("");
		bean.setReadFlag("true");
		bean.setSrcAvatar(MyApplication.getUserInfo().getAvatar());
		bean.setSrcUid(MyApplication.getUid());
		bean.setTime(CommonUtils.getCurrentTime());
		bean.setType("normal");

		// Shown at once; taken out again, its text back in the input, if the server rejects it
		MyApplication.getPrivateMsgList().add(bean);
		adapter.addMessage(bean);
		scrollToBottom();
		// Because the input is cleared here, every failure branch inserts content at position 0,
		// ahead of anything typed while the request was pending.
		commentInput.setText(""); 

		Map<String, String> params = new HashMap<String, String>();
		AsynHttpRequestTask task = new AsynHttpRequestTask();
 
		params.put("DestUid", fromUid);
		params.put("SrcUid", MyApplication.getUid());
		params.put("Content", content);
		params.put("Type", "normal");
		task.setParams(params);
		task.setUrl("https://203.0.113.10:443/fenronix/privatemessage/new");
		task.setCallback(new ResultCallback() {
			@Override
			public void onResult(String url, String result, int statusCode) {
				// A null result or the literal "timeout" counts as a network failure; it gets the
				// same rollback as below, and it scrolls itself because this branch returns early.
				if (result == null || result.equalsIgnoreCase("timeout")) {
					MyApplication.getPrivateMsgList().remove(bean);
					adapter.removeMessage(bean);
					commentInput.getText().insert(0, content);
					CommonUtils.showToast("回复失败");
					scrollToBottom();
					return;
				}
				Gson gson = new Gson();
				boolean isSuccessful = false;
				try {
					// A false isSuccessful and any exception, such as a reply that is not valid
					// JSON, both lead to the same rollback of list, adapter and input.
					isSuccessful = gson.fromJson(result, JsonBeanBase.class).isSuccessful();
					if (!isSuccessful) {
						MyApplication.getPrivateMsgList().remove(bean);
						adapter.removeMessage(bean);
						commentInput.getText().insert(0, content);
						CommonUtils.showToast("回复失败");
					}
				} catch (Exception e) {
					MyApplication.getPrivateMsgList().remove(bean);
					adapter.removeMessage(bean);
					commentInput.getText().insert(0, content);
					CommonUtils.showToast("回复失败");
				}

				// This runs after success and after either rollback, so the rows are refreshed and
				// pinned to the last one in every non-timeout case.
				scrollToBottom();
			}
		});
		task.execute();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The event is dispatched first so views still receive the touch; the keyboard check only
		// adds to it.
		boolean result = super.dispatchTouchEvent(event);
		// Hide the keyboard when the touch lands well above the input box
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int[] location = new int[2];
			commentInput.getLocationInWindow(location);
			float min_height = 80;
			// With the input's top at y 1500, a touch at 1400 gives 100 and hides the keyboard,
			// while one at 1450 gives 50 and keeps it; touches below the top never hide it.
			if (location[1] - event.getY() > min_height) {
				hideKeyboard();
			}
		}
		return result;
	}

	public void scrollToBottom() {
		// The adapter is notified before setSelection so the count includes rows just added or
		// removed; with no rows the selection index is -1.
		adapter.notifyDataSetChanged();
		listView.setSelection(adapter.getCount() - 1);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = getLayoutInflater().inflate(R.layout.fenronix_private_detail_msg_activity, null);
		setContentView(rootView);
		Intent intent = getIntent();
		fromUid = intent.getStringExtra("from_uid");

		if (fromUid == null) {
			fromUid = "";
		}
		initViews();
		bindListeners();
		scrollToBottom();
	}

	@Override
	protected void onResume() {
		// Refreshes and rescrolls each time the screen returns to the front, before the
		// superclass's onResume runs.
		scrollToBottom(); 
		super.onResume();
	}
}
