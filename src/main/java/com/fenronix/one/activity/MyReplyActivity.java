/*
 * Shows the replies addressed to the current user and lets the user answer one, praise it, message
 * its author privately, delete it or open the post it belongs to. The list adapter reports taps
 * through ReplyMessageHandler, which sets replyMode, fatherPostId and the ids, then calls the
 * matching method here. Writes go out as AsynHttpRequestTask requests whose callbacks parse the
 * response with Gson. Reads go through LoaderManager using CommentLoaderCallbacks and
 * PostLoaderCallbacks, which share this activity's fields and views.
 */
package com.fenronix.one.activity;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenronix.applock.BaseActivity;
import com.fenronix.one.R;
import com.fenronix.one.custom.adapter.CommentListAdapter;
import com.fenronix.one.custom.loader.AsynHttpRequestTask;
import com.fenronix.one.custom.loader.ResultCallback;
import com.fenronix.one.global.CommonUtils;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.helper.json.bean.JsonBeanBase;
import com.fenronix.one.helper.json.bean.JsonBeanComment;
import com.fenronix.one.helper.json.bean.JsonBeanPriase;
import com.fenronix.one.helper.json.bean.JsonBeanReply;
import com.fenronix.one.libs.log.Logger;
import com.fenronix.one.libs.pulltorefresh.internal.ItemClickListener;
import com.fenronix.one.libs.pulltorefresh.internal.PLA_AdapterView;
import com.fenronix.one.view.ListViewCompat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 回复页面
 */
public class MyReplyActivity extends BaseActivity {

	/**
	 * Chooses what sendComment posts: 2 sends a private message to privateTargetUid, and any other
	 * value posts a reply to replyToId under fatherPostId. sendComment resets it to -1 after each
	 * send.
	 */
	int replyMode;
	// 回复
	int replyToId;
	int fatherPostId;

	// 显示发表评论
	LinearLayout replyLayout;
	EditText commentInput;
	Button sendButton;
	private InputMethodManager inputManager;

	/**
	 * Loader ids within this activity's LoaderManager. commentLoaderId and postLoaderId must
	 * differ because loadComments and loadPost each skip starting when a loader with their own id
	 * already exists.
	 */
	int listLoaderId = 1;
	int commentLoaderId = 2;
	// 根据 id 载入相关内容
	int postLoaderId = 3;
	/**
	 * Upper bound, in characters, checked by sendComment: 144 characters are sent, while 145 show
	 * a warning and send nothing.
	 */
	int maxCommentLength = 144;
	/**
	 * Id of the post being fetched by loadPost. A value at or below zero means no fetch is
	 * pending, and PostLoaderCallbacks sets it back to -1 when the load finishes.
	 */
	int pendingPostId = -1;

	// 私信
	String privateTargetUid;
	CommentListAdapter commentAdapter;
	ListViewCompat listView;
	ImageButton backButton;
	TextView titleView;
	ProgressBar progressBar;

	// 消息处理
	private Handler handler = new ReplyMessageHandler(this);

	protected LoaderManager.LoaderCallbacks<List<JsonBeanComment>> commentListCallback = new CommentLoaderCallbacks(this);

	protected LoaderManager.LoaderCallbacks<JsonBeanBase> postCallback = new PostLoaderCallbacks(this);

	public void loadComments() {
		// The callbacks destroy the loader when they finish, so a loader still present here means
		// a load is running and this request is ignored.
		if (getLoaderManager().getLoader(commentLoaderId) == null) {
			progressBar.setVisibility(View.VISIBLE);
			getLoaderManager().initLoader(commentLoaderId, null, commentListCallback);
		}
	}

	/**
	 * Sends a praise for one reply and, on success, updates the praise count held by the adapter.
	 * updateIndex is sent as FatherPostID; fatherReplyId is sent as FatherReplyID and is also the
	 * request key, which comes back as key in onResult.
	 */
	public void praiseReply(final int updateIndex, int fatherReplyId) {
		progressBar.setVisibility(View.VISIBLE);

		Map<String, String> paramsMap = new HashMap<String, String>();

		// 向服务器请求
		AsynHttpRequestTask request = new AsynHttpRequestTask();
		paramsMap.put("Uid", MyApplication.getUid());
		paramsMap.put("FatherPostID", String.valueOf(updateIndex));
		paramsMap.put("FatherReplyID", String.valueOf(fatherReplyId));
		request.setUrl("https://203.0.113.10:443/api/praise/update");
		request.setParams(paramsMap);
		request.setKey(fatherReplyId);
		request.setCallback(new ResultCallback() {
			@Override
			public void onResult(String Tag, String result, int key) {
				progressBar.setVisibility(View.GONE);
				// A null result or the literal "timeout" in any letter case counts as a network
				// failure. A parse exception or an unsuccessful body gives the same message.
				if (result == null || result.equalsIgnoreCase("timeout")) {
					CommonUtils.showMessage("点赞失败");
				} else {
					Gson gson = new Gson();
					try {
						JsonBeanPriase json = gson.fromJson(result, JsonBeanPriase.class);
						if (!json.isSuccessful()) {
							CommonUtils.showMessage("点赞失败");
						} else {
							// key holds the fatherReplyId passed to setKey above; a negative value
							// skips the adapter update.
							if (key >= 0) {
								commentAdapter.updatePraiseTimes(key, json.getCount());
								commentAdapter.notifyDataSetChanged();
							}
						}
					} catch (Exception e) {
						CommonUtils.showMessage("点赞失败");
					}
				}
			}
		});
		request.execute();
	}

	public void replyPrivately(String destUid) {
		replyMode = 2;
		privateTargetUid = destUid;
		commentInput.setHint("发送 私信:");
		showKeyboard();
	}

	/**
	 * Works like loadComments. PostLoaderCallbacks reads pendingPostId when the loader is
	 * created, so that field must be set before this call.
	 */
	public void loadPost() {
		if (getLoaderManager().getLoader(postLoaderId) == null) {
			progressBar.setVisibility(View.VISIBLE);
			getLoaderManager().initLoader(postLoaderId, null, postCallback);
		}
	}

	public void replyToComment(int replyId) {
		if (replyId >= 0) {
			replyMode = 0;
			replyToId = replyId;
			commentInput.setHint("回复:");
			showKeyboard();
		}
	}

	public void sendComment() {
		// Empty input returns silently, with no message and no change to the reply state.
		if (commentInput.getText().toString().length() < 1)
			return;
		if (commentInput.getText().toString().length() > maxCommentLength) {
			CommonUtils.showWarning("字数超过 " + maxCommentLength + " 限制");
		} else {
			progressBar.setVisibility(View.VISIBLE);
			// 发送私信或回复
			Map<String, String> paramsMap = new HashMap<String, String>();

			AsynHttpRequestTask post = new AsynHttpRequestTask();
			if (replyMode == 2) {
				paramsMap.put("SrcUid", MyApplication.getUid());
				paramsMap.put("DestUid", privateTargetUid);
				paramsMap.put("Content", commentInput.getText().toString());
				paramsMap.put("Type", "normal");
				post.setUrl("https://203.0.113.10:443/api/privatemessage/new");
			} else {
				paramsMap.put("ReplyerID", MyApplication.getUid());
				paramsMap.put("FatherPostID", String.valueOf(fatherPostId));
				paramsMap.put("FatherReplyID", String.valueOf(replyToId));
				paramsMap.put("Content", commentInput.getText().toString());
				post.setUrl("https://203.0.113.10:443/api/reply/new");
			}
			post.setParams(paramsMap);
			// replyMode is passed as the key, so onResult picks its messages from the mode at send
			// time, even though the fields are reset right after execute.
			post.setKey(replyMode);
			post.setCallback(new ResultCallback() {

				@Override
				public void onResult(String Tag, String result, int replymode) {
					progressBar.setVisibility(View.GONE);
					String messsage = "回复失败";
					if (replymode == 2) {
						messsage = "发送私信失败";
					}
					if (result == null || result.equalsIgnoreCase("timeout")) {
						Toast.makeText(MyReplyActivity.this, messsage, Toast.LENGTH_LONG).show();
					} else {
						Gson gson = new Gson();
						try {
							JsonBeanReply json = gson.fromJson(result, JsonBeanReply.class);
							if (!json.isSuccessful()) {
								Toast.makeText(MyReplyActivity.this, messsage, Toast.LENGTH_LONG).show();
							} else {
								if (replymode == 2) {
									CommonUtils.showMessage("成功发送私信");
								} else {
									CommonUtils.showMessage("回复成功");
								}
							}
						} catch (Exception e) {
							Toast.makeText(MyReplyActivity.this, messsage, Toast.LENGTH_LONG).show();
						}
					}
				}
			});
			post.execute();
			// The input is cleared and the state reset as soon as the request is started, before
			// any result arrives, so text typed before a failed send is not kept.
			replyMode = -1;
			replyToId = -1;
			commentInput.setHint("回复:");
			commentInput.setText("");
			commentInput.clearFocus();
			hideKeyboard();
		}
	}

	/**
	 * Deletes one reply by the current user under fatherPostId. No key is set, and on success the
	 * list is reloaded.
	 */
	public void deleteReply(int replyId) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		AsynHttpRequestTask update = new AsynHttpRequestTask();
		progressBar.setVisibility(View.VISIBLE);
		paramsMap.put("ReplyID", String.valueOf(replyId));
		paramsMap.put("ReplyerID", MyApplication.getUid());
		paramsMap.put("FatherPostID", String.valueOf(fatherPostId));
		update.setParams(paramsMap);
		update.setUrl("https://203.0.113.10:443/api/reply/delete");
		update.setCallback(new ResultCallback() {
			@Override
			public void onResult(String Tag, String result, int key) {
				progressBar.setVisibility(View.GONE);
				if (result == null || result.equalsIgnoreCase("timeout")) {
					CommonUtils.showMessage("删除失败");
				} else {
					Gson gson = new Gson();
					try {
						JsonBeanBase json = gson.fromJson(result, JsonBeanBase.class);
						if (!json.isSuccessful()) {
							CommonUtils.showMessage("删除失败");
						} else {
							// A fresh load starts here because the comment loader was destroyed
							// after its previous load.
							loadComments();
						}
					} catch (Exception e) {
						CommonUtils.showMessage("删除失败");
					}
				}
			}
		});
		update.execute();
	}

	public void initViews() {
		listView = (ListViewCompat) findViewById(R.id.list);
		backButton = (ImageButton) findViewById(R.id.goback);
		titleView = (TextView) findViewById(R.id.title);
		replyLayout = (LinearLayout) findViewById(R.id.reply_layout);
		commentInput = (EditText) findViewById(R.id.comment_content);
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		sendButton = (Button) findViewById(R.id.send_comment);
		progressBar = (ProgressBar) findView(R.id.PrivateMsgProgress);

		titleView.setText(getTitleText());
		commentAdapter = new CommentListAdapter(handler);
		listView.setAdapter(commentAdapter);
		listView.setOnItemClickListener(new ItemClickListener() {

			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
				// The parent post is opened from the application's cached list when it is found
				// there; otherwise it is fetched by id through loadPost.
				final JsonBeanComment comment = (JsonBeanComment) commentAdapter.getItem(position);
				int openIndex = MyApplication.findPostIndex(comment.getFatherPostID());
				if (openIndex < 0) {
					// 如果没找到，需要从服务器载入该帖子
					if (pendingPostId <= 0) {
						pendingPostId = comment.getFatherPostID();
						loadPost();
					}
				} else {

					openPostDetail(openIndex);
				}
			}
		});
	}

	public void openPostDetail(int index) {
		Intent i = new Intent(MyReplyActivity.this, BrowserPostDetailActivity.class);
		i.putExtra("post_type", 3);
		i.putExtra("post_index", index);
		startActivity(i);

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean ret = super.dispatchTouchEvent(event);
		// Hides the keyboard when a touch starts more than 80 pixels above the input's top edge.
		// For example, with the input top at 1000, a touch at 900 gives 100 and hides it, while a
		// touch at 950 gives 50 and keeps it. The event is dispatched first, so the touched view
		// still receives it.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int[] location = new int[2];
			commentInput.getLocationInWindow(location);
			float y = location[1] - event.getY();
			if (y > 80.0f) {
				hideKeyboard();
			}
		}

		return ret;
	}

	public void bindListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sendComment();
			}
		});
	}

	public void onInitData() {
	}

	public String getTitleText() {
		return "回复我的";
	}

	public void showKeyboard() {
		replyLayout.setVisibility(View.VISIBLE);
		commentInput.requestFocus();
		inputManager.showSoftInput(commentInput, 0);
	}

	public void hideKeyboard() {
		// The soft input is hidden only when a focused view has a window token, but the reply
		// layout is hidden in every case.
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			Logger.debug("hide keyboard");
		}
		replyLayout.setVisibility(View.GONE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fenronix_systemmsg_activity);
		initViews();
		bindListeners();
		onInitData();
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so coming back from a post detail screen reloads the list unless a
		// load is still running.
		loadComments();
		super.onResume();
	}
}
