/*
 * Shows the pending follow requests kept in MyApplication's attention list and lets the user
 * reject or accept each one. A loader fills the data while a spinner shows, and the list is
 * redrawn when it finishes. Rows talk back through the handler, whose message carries the action
 * and the row index. Rejecting marks the bean at once, posts to the server and reverts on failure.
 * Accepting checks the one-follow rule, asks for confirmation and opens the partner picker with
 * the same index.
 */
package com.fenronix.one.activity;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenronix.applock.BaseActivity;
import com.fenronix.one.R;
import com.fenronix.one.bean.AttentionBean;
import com.fenronix.one.custom.adapter.AttentionMsgAdaper;
import com.fenronix.one.custom.loader.AsynHttpRequestTask;
import com.fenronix.one.custom.loader.AttentionMsgLoader;
import com.fenronix.one.custom.loader.ResultCallback;
import com.fenronix.one.global.CommonUtils;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.global.OnConfirmListener;
import com.fenronix.one.helper.json.bean.JsonBeanBase;
import com.fenronix.one.libs.pulltorefresh.internal.ItemClickListener;
import com.fenronix.one.libs.pulltorefresh.internal.PLA_AdapterView;
import com.fenronix.one.view.ListViewCompat;

import java.util.HashMap;
import java.util.Map;

public class AttentionMsgActivity extends BaseActivity {
	ImageButton backButton;
	ListViewCompat listView;
	TextView titleView;
	ProgressBar progressBar;
	AttentionMsgAdaper adapter;
	/**
	 * Row index from the latest handler message; each message overwrites it before the action
	 * runs.
	 */
	int position = 0;
	/**
	 * The adapter gets this handler, so row buttons reach the activity through it: what 1 rejects
	 * and what 2 confirms the request at the index stored under "position". Any other what is
	 * ignored, but the index is still read first.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			position = b.getInt("position");
			switch (msg.what) {
			case 1:
				rejectRequest(position);
				break;
			case 2:
				confirmFollow(position);
				break;

			default:
				break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fenronix_systemmsg_activity);
		// initViews must run first, because setListeners and loadMessages use the views it looks
		// up.
		initViews();
		setListeners();
		loadMessages();

	}

	public void loadMessages() {
		// Loader id 1 is reused; when it already exists (for example after a configuration change)
		// no second load starts and the spinner stays as it is, but initLoader hands its result
		// to these callbacks.
		Loader<?> loader = getLoaderManager().getLoader(1);
		if (loader == null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		getLoaderManager().initLoader(1,
				null, loaderCallbacks);
	}

	public void initViews() {
		listView = (ListViewCompat) findViewById(R.id.list);
		backButton = (ImageButton) findViewById(R.id.goback);
		titleView = (TextView) findViewById(R.id.title);
		progressBar = (ProgressBar) findView(R.id.PrivateMsgProgress);
		// The handler is handed to the adapter so its rows can send reject and confirm messages
		// back here.
		adapter = new AttentionMsgAdaper(handler);
		listView.setAdapter(adapter);
		titleView.setText("关注请求消息");
		// Drawing once here shows the current content before the loader finishes.
		refreshList();
		listView.setOnItemClickListener(new ItemClickListener() {

			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view,
					int pos, long id) {
			}
		});
	}

	protected LoaderManager.LoaderCallbacks<Void> loaderCallbacks = new LoaderManager.LoaderCallbacks() {

		// Destroying loader 1 after use makes getLoader(1) return null on the next loadMessages
		// call, so a fresh load starts with the spinner shown instead of reusing this finished
		// result.
		public void handleLoadFinished(Loader<Void> loader, Void result) {
			progressBar.setVisibility(View.GONE);
			AttentionMsgActivity.this.refreshList();
			getLoaderManager().destroyLoader(loader.getId());
		}

		@Override
		public void onLoaderReset(Loader arg0) {
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public Loader onCreateLoader(int id, Bundle args) {
			return new AttentionMsgLoader(AttentionMsgActivity.this);
		}

		@Override
		public void onLoadFinished(Loader loader, Object result) {
			handleLoadFinished(loader, (Void) result);
		}
	};

	/**
	 * The bean is fetched by index from the shared attention list, so the index must still match
	 * that list. On a null or "timeout" response, a parse error or a reply that reports failure,
	 * the status goes back to "request", a toast shows and the row is redrawn.
	 */
	public void rejectRequest(int position) {
		progressBar.setVisibility(View.VISIBLE);
		final AttentionBean bean = MyApplication.getAttentionList().get(position);
		Map<String, String> extraParams = new HashMap<String, String>();
		AsynHttpRequestTask task = new AsynHttpRequestTask();
		extraParams.put("SessionId", bean.getSessionId());
		extraParams.put("FromFenronixId", bean.getFromFenronixId());
		extraParams.put("ToFenronixId", bean.getToFenronixId());
		extraParams.put("PartnerId", bean.getPartnerId());
		extraParams.put("Type", "reject");
		task.setParams(extraParams);
		task.setUrl("https://203.0.113.10:443/fenronix/attention/ack");
		task.setResultCallback(new ResultCallback() {

			@Override
			public void onResult(String key, String json, int status) {
				progressBar.setVisibility(View.GONE);
				if (json != null && (!json.equalsIgnoreCase("timeout"))) {
					com.google.gson.Gson gson = new com.google.gson.Gson();
					try {
						JsonBeanBase resultBean = gson.fromJson(json,
								JsonBeanBase.class);
						if (resultBean.isSuccessful()) {
							// On success the status stays "rejected" and only the shared
							// follow-message count drops by one, for example from 3 to 2.
							MyApplication.setFollowMsgCount(MyApplication.getFollowMsgCount() - 1);
							return;
						}
						CommonUtils.showToast("拒绝失败");
						bean.setStatus("request");
						AttentionMsgActivity.this.refreshList();
					} catch (Exception e) {
						bean.setStatus("request");
						CommonUtils.showToast("拒绝失败");
						AttentionMsgActivity.this.refreshList();
					}
				} else {
					bean.setStatus("request");
					CommonUtils.showToast("拒绝失败");
					AttentionMsgActivity.this.refreshList();
				}
				return;
			}

		});
		task.execute();
		// The row switches to rejected while the request is still in flight; the callback above
		// reverts it if the call fails.
		bean.setStatus("rejected");
		refreshList();
	}

	public void setListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void confirmFollow(final int position) {
		progressBar.setVisibility(View.VISIBLE);
		// Only one follow is allowed at a time; the spinner is shown then hidden again straight
		// away in either branch, as the confirm dialog may be cancelled.
		if (MyApplication.hasAttention()) {
			CommonUtils
					.showAlert(AttentionMsgActivity.this, "失败",
							"你已经关注了别人,同时只能关注一个人");
			progressBar.setVisibility(View.GONE);
		} else {
			CommonUtils.showConfirm(AttentionMsgActivity.this, "关注说明",
					"接受以后，你们可以相互查看彼此写的关于对方的日记",
					new OnConfirmListener() {

						@Override
						public void onConfirm() {
							// Runs only when the user confirms, so the spinner hidden at the end
							// of confirmFollow never waits for the dialog.
							progressBar.setVisibility(View.GONE);
							openPartnerPicker(position);
						}
					});
			progressBar.setVisibility(View.GONE);
		}
	}

	public void refreshList() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * The picker gets the same index into the attention list under attention_index.
	 */
	public void openPartnerPicker(int position) {
		Intent picker = new Intent(AttentionMsgActivity.this,
				PartnerListForPickActivity.class);
		picker.putExtra("attention_index", position);
		startActivity(picker);
	}

	@Override
	protected void onResume() {
		// Redraws on every return, for example from the picker, so status changes made while away
		// show up.
		refreshList();
		super.onResume();
	}
}
