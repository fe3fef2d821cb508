/*
 * Shows private messages grouped by peer and lets the user open, reply to or delete a
 * conversation. onCreate builds the views and listeners, redraws from the application's stored
 * messages, starts a background reload and then builds the bottom popup. A row's slide action
 * calls onSlideClick, which stores that row's message in sysMsg. The popup's reply and delete
 * buttons then act on sysMsg through sendReply and deleteMessage. Both send HTTP requests whose
 * callbacks report with toasts, and a successful delete reloads the list.
 */
package com.fenronix.one.activity;

import android.annotation.SuppressLint;
import android.app.LoaderManager;
import android.content.Loader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenronix.applock.BaseActivity;
import com.fenronix.one.R;
import com.fenronix.one.custom.adapter.OnMessageActionListener;
import com.fenronix.one.custom.adapter.PrivateMsgListAdatper;
import com.fenronix.one.custom.loader.AsynHttpRequestTask;
import com.fenronix.one.global.CommonUtils;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.helper.json.bean.SysMsgBean;
import com.fenronix.one.libs.log.Logger;
import com.fenronix.one.view.ListViewCompat;
import com.fenronix.one.view.SlideView;

import java.util.HashMap;
import java.util.Map;

public class PrivateMsgActivity extends BaseActivity implements OnMessageActionListener{
	
	PrivateMsgListAdatper adapter;
	ListViewCompat listView ;
	ImageButton backButton ;
	EditText commentInput;
	Button sendButton;
	LinearLayout replyLayout ;
	LinearLayout popupLayout;
	SlideView slideView;
	PopupWindow morePopup = null;
	SysMsgBean sysMsg;
	ProgressBar progressBar;
	TextView titleView;
	private InputMethodManager inputMethodManager;
	private View rootView;
	/**
	 * Longest reply sendReply accepts, counted in Java chars: 144 passes, 145 is refused.
	 */
	int maxLength = 144;
	
	/**
	 * Starts loader 1 only when none exists, else hands the running one's result to these
	 * callbacks. The callbacks destroy it when done, so a later call reloads again.
	 */
	public void loadData(){
		Loader<Object> loader = getLoaderManager().getLoader(1);
		// The bar is shown only when no load is running; handleLoadResult hides it again.
		if (loader == null) {
			progressBar.setVisibility(View.VISIBLE);
		} 
		getLoaderManager().initLoader(1, null, loaderCallbacks);
	}
	
	/**
	 * Created at construction, so it already exists when onCreate calls loadData.
	 */
	protected LoaderManager.LoaderCallbacks<Void> loaderCallbacks = new PrivateMsgLoaderCallbacks(this);


	@Override
	public void onSlideClick(int position, SlideView slideView) {
		// Keeps the row whose holder was tapped and offers reply or delete for its message.
		this.slideView = slideView; 
		sysMsg = adapter.getPeerMessage(position);
		// Anchored at the bottom of the root view; morePopup is null until initMorePopup runs at
		// the end of onCreate.
		morePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
	}

	
	/**
	 * Builds the popup and wires its buttons; onSlideClick shows it. Every button dismisses
	 * it.
	 */
	public void initMorePopup(){


		/**
		 * 添加底部弹出菜单
		 */
		morePopup = new PopupWindow(this);
		View contentView = getLayoutInflater().inflate(R.layout.fenronix_popwindow_private_msg, null);
		popupLayout = (LinearLayout) contentView.findViewById(R.id.ll_popup);
		morePopup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		morePopup.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		// Setting a background, together with the two settings below, lets the popup close on
		// outside touches and the back key.
		morePopup.setBackgroundDrawable(new BitmapDrawable());
		morePopup.setFocusable(true);
		morePopup.setOutsideTouchable(true);
		morePopup.setContentView(contentView);
		RelativeLayout parent = (RelativeLayout) contentView.findViewById(R.id.parent);
		final Button replyButton = (Button)contentView.findViewById(R.id.more_item_reply);
		final Button deleteButton = (Button) contentView.findViewById(R.id.more_item_del);
		Button cancelButton = (Button) contentView.findViewById(R.id.more_item_cancel);
		final LinearLayout del_layout=(LinearLayout) contentView.findViewById(R.id.more_del_layout);
		// The full-screen parent closes the popup when the area around the buttons is tapped.
		parent.setOnClickListener(new PrivateMsgPopupDismissListener(this));
		replyButton.setOnClickListener(new PrivateMsgPopupReplyListener(this));
		deleteButton.setOnClickListener(new PrivateMsgPopupDeleteListener(this));
		cancelButton.setOnClickListener(new PrivateMsgPopupCancelListener(this));

	
	}


	public void showReplyLayout(){
		replyLayout.setVisibility(View.VISIBLE);
		showKeyboard();
				
	}
	
	public void deleteMessage(){
		// Without a tapped row there is nothing to delete, so nothing is sent.
		if (sysMsg==null){
			return;
		}

		Map<String,String> params = new HashMap<String,String>();
		AsynHttpRequestTask task = new AsynHttpRequestTask();
		// Only the stored message's destination and id are sent; PrivateMsgDeleteCallback reloads
		// the list on success.
		params.put("DestUid", sysMsg.getDestUid());
		params.put("Id", sysMsg.getId());
		task.setParams(params);
		task.setUrl("https://203.0.113.10:443/app/privatemessage/delete");
		task.setCallback(new PrivateMsgDeleteCallback(this));
		task.execute();
	
	}
	public void initViews(){
		listView = (ListViewCompat) findViewById(R.id.list); 
		backButton=(ImageButton)findViewById(R.id.goback);
		titleView=(TextView)findViewById(R.id.title);
		replyLayout = (LinearLayout) findViewById(R.id.reply_layout);
		commentInput = (EditText) findViewById(R.id.comment_content);
		// Kept for showKeyboard and hideReply.
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		sendButton=(Button) findViewById(R.id.send_comment);
		progressBar=(ProgressBar) findView(R.id.PrivateMsgProgress);
		titleView.setText("我的私信");
		adapter = new PrivateMsgListAdatper(getContext());
    	listView.setAdapter(adapter);
    	listView.setSelector(R.drawable.backitem);
    	listView.setEdit(true);
    	adapter.setOnMessageActionListener(this);
    	// Row taps open the conversation, while slide actions reach onSlideClick through the
    	// adapter listener set above.
    	listView.setOnItemClickListener(new PrivateMsgItemClickListener(this));
	}
	public void showKeyboard(){
		// Focus comes first because showSoftInput acts on the view that holds focus.
		commentInput.requestFocus();
		inputMethodManager.showSoftInput(commentInput, 0);
	}
	public void hideReply(){
		//隐藏软键盘 
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null){
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			Logger.log("hide keyboard");
		}
		//隐藏回复布局
		replyLayout.setVisibility(View.GONE);
	}
	public void bindListeners(){
		backButton.setOnClickListener(new PrivateMsgBackClickListener(this));	  
		sendButton.setOnClickListener(new PrivateMsgSendClickListener(this));	  
		
	}
	
	/**
	 * Replies to the row's peer. An over-length reply keeps the input open so it can be
	 * edited.
	 */
	public void sendReply(){
		if (sysMsg==null){
			return;
		}
		// For example, a 145-character reply shows the limit tip and returns before any request is
		// built.
		if (commentInput.getText().toString().length()>maxLength){
			CommonUtils.showTip("字数超过 " + maxLength + " 限制");
			return ;
		}else{
			hideReply();
		}
		
		Map<String,String> params = new HashMap<String,String>();
		AsynHttpRequestTask task = new AsynHttpRequestTask();
		 
		// By default the reply goes to the row's sender. If my uid is u1, a row sent u1 to u2 is
		// switched below to DestUid u2, and a row sent u2 to u1 already gives u2.
		params.put("DestUid", sysMsg.getSrcUid());
		if (sysMsg.getSrcUid().equalsIgnoreCase(MyApplication.getUid())) {
			// a row the peer has not answered holds my own message: its destination is the peer
			params.put("DestUid", sysMsg.getDestUid());
		}
		params.put("SrcUid", MyApplication.getUid());
		params.put("Content", commentInput.getText().toString());
		params.put("Type", "normal");

		task.setParams(params);
		task.setUrl("https://203.0.113.10:443/app/privatemessage/new");
		task.setCallback(new PrivateMsgReplyCallback(this));
		task.execute();
	
	}
	
	public void refreshList(){
		// Regrouping comes before notify, so the positions that getPeerMessage and getPeerUid
		// resolve follow the new grouping.
		adapter.groupByPeer();
		adapter.notifyDataSetChanged();
	}

	@Override
	@SuppressLint("InflateParams")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated root is kept as the anchor view for the popup in onSlideClick.
		rootView=getLayoutInflater().inflate(R.layout.fenronix_systemmsg_activity, null);
		setContentView(rootView); 
		initViews();
		bindListeners();
		// Refreshes the application's message data and draws it before the loader started below
		// reports back.
		MyApplication.updatePrivateMessages();
		refreshList();
		loadData();
		// Built last; onSlideClick needs it, and a row action can only come after onCreate
		// returns.
		initMorePopup();
	}
	@Override
	protected void onResume(){
		// Regroups on each return, for example from the conversation screen a row tap opens.
		refreshList();
		super.onResume();
	}
}
