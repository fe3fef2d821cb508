/*
 * Shows one post from an application-level post list, with its images and the replies under it.
 * From this screen the user can reply, send a private message, praise, collect, report or delete,
 * each through an HTTP request. onCreate picks the post from intent extras, then builds the views,
 * the more-actions popup and the report dialog, binds listeners and starts the reply loader. The
 * fields replyMode, replyId and targetUid hold the target of the next send: replyToPost,
 * replyToComment, startPrivateMessage and the row handler set them, and sendComment reads and then
 * resets them. Reply rows talk back to the activity through messageHandler, which the adapter
 * receives.
 */
package com.fenronix.one.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenronix.applock.BaseActivity;
import com.fenronix.lib.support.utils.DateFormatter;
import com.fenronix.lib.support.file.FileLocationMethod;
import com.fenronix.one.R;
import com.fenronix.one.custom.adapter.CommentListAdapter;
import com.fenronix.one.custom.loader.AsynHttpRequestTask;
import com.fenronix.one.custom.loader.CommentLoader;
import com.fenronix.one.custom.loader.ResultCallback;
import com.fenronix.one.fragment.AllPostFragment;
import com.fenronix.one.global.CommonUtils;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.global.OnConfirmListener;
import com.fenronix.one.helper.json.bean.JsonBeanBase;
import com.fenronix.one.helper.json.bean.JsonBeanComment;
import com.fenronix.one.helper.json.bean.JsonBeanPostBaseInfo;
import com.fenronix.one.helper.json.bean.JsonBeanReply;
import com.fenronix.one.libs.log.Logger;
import com.fenronix.one.util.ImageOptions;
import com.fenronix.one.view.ResizeLinearLayout;
import com.fenronix.view.photoview.MyImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrowserPostDetailActivity extends BaseActivity {
	View rootView;
	ResizeLinearLayout resizeRoot;
	LinearLayout replyLayout;
	LinearLayout imageContainer;
	LinearLayout praiseLayout;
	
	ListView commentList;
	CommentListAdapter commentAdapter;
    
	TextView replyCountView;
	TextView praiseCountView;
    
	Button sendButton;
	EditText commentInput;
	private InputMethodManager inputMethodManager;
	
	JsonBeanPostBaseInfo post;	
	/**
	 * Destination uid for a private message; startPrivateMessage sets it and sendComment only
	 * sends it when replyMode is 2.
	 */
	String targetUid = "";
	/**
	 * Id of the reply being answered, sent as FatherReplyID; -1 means the reply goes to the post
	 * itself, as replyToPost sets and sendComment restores.
	 */
	int replyId = -1;
	private ImageButton backButton;
	ProgressBar progressBar;
	
	/**
	 * -1 none
	 * 0 reply to post or comment
	 * 2 private message
	 */
	int replyMode = -1;
	
	ImageButton moreButton;
	/**
	 * Replaced by a new PopupWindow on every showMoreMenu call; onCreate makes the first one.
	 */
	PopupWindow morePopup = null;
	LinearLayout popupLayout;
	
	Dialog reportDialog;
	View reportView;
	RadioGroup gradeGroup;
	RelativeLayout cancelLayout;
	RelativeLayout confirmLayout;
	
	boolean commentsEnabled = true;
	/**
	 * Both loader ids use commentLoaderCallbacks, and onCreateLoader ignores the id, so both build
	 * the same reply query; only loads under commentLoaderId scroll the list.
	 */
	int commentLoaderId = 1;
	int replyLoaderId = 2;
	
	/**
	 * Upper bound on characters checked in sendComment: 144 passes, 145 is rejected with a
	 * message.
	 */
	int maxCommentLength = 144;
	int position = 0;
	/**
	 * List the post is read from in onCreate; depending on post_type it is either a copy or the
	 * list MyApplication returns.
	 */
	ArrayList<JsonBeanPostBaseInfo> postList = null;
	
    public void loadComments(){
    	// A loader is only created when none exists under this id; loadFinished destroys it after
    	// each load, so every later call starts a fresh query instead of returning a cached
    	// result.
    	if (getLoaderManager().getLoader(commentLoaderId) == null) {
			getLoaderManager().initLoader(commentLoaderId, null,
					commentLoaderCallbacks);
    	}    		
    }
    
    /**
     * Replies to target user private message(with other user).
     * @param uid : the target user who will be replied.
     */
    public void startPrivateMessage(String uid){
    	// Mode 2 makes sendComment post to the private message endpoint with targetUid as DestUid.
    	replyMode = 2;
    	targetUid = uid;
    	commentInput.setHint("发送 私信:");
		showKeyboard();
    }
    
    public void loadReplies() {
		// Same pattern as loadComments but under replyLoaderId; deleteReply calls this after a
		// successful delete to refresh the list.
		if (getLoaderManager().getLoader(replyLoaderId) == null) {
			getLoaderManager().initLoader(replyLoaderId, null,
					commentLoaderCallbacks);
		}
	}
    
    /**
     * Negative ids are ignored, so an invalid ReplyID leaves the current reply target and hint
     * unchanged.
     */
    public void replyToComment(int commentId){
    	if(commentId >= 0){
    		replyMode = 0;
    		replyId = commentId;
    		commentInput.setHint("回复 评论:");
			showKeyboard();
    	}   	
    }
    
    /**
     * Reports the current post with typeDesc as Type; a null or "timeout" response, a parse error
     * and an unsuccessful result all end in the same failure alert.
     */
    public void reportPost(String typeDesc){
    	progressBar.setVisibility(View.VISIBLE);
    	// report to platform(api gate)
		// parameters
		Map<String, String> params = new HashMap<String, String>();
		AsynHttpRequestTask reportTask = new AsynHttpRequestTask();
		params.put("Reporter", MyApplication.getUid());
		params.put("PostID", String.valueOf(post.getPostID()));
		params.put("Type", typeDesc);
		
		reportTask.setUrl("https://203.0.113.10:443/fenronix/report/new");
		reportTask.setParams(params);		
		reportTask.setCallback(new ResultCallback() {

			@Override
			public void onResult(String tag, String content, int statusCode) {
				progressBar.setVisibility(View.GONE);
				if (content == null
						|| content.equalsIgnoreCase("timeout")) {
					CommonUtils.showAlert(BrowserPostDetailActivity.this, "提示", "举报失败");
				} else {
					Gson gson = new Gson();
					// A body Gson cannot parse, or a null parse result whose isSuccessful call
					// fails, lands in the catch and gives the failure alert.
					try {
						JsonBeanBase response = gson.fromJson(content,
								JsonBeanBase.class);
						if (response.isSuccessful() == false) {
							CommonUtils.showAlert(BrowserPostDetailActivity.this, "提示", "举报失败");
						} else {
							
							CommonUtils.showAlert(
									BrowserPostDetailActivity.this,
									"举报成功",
									"感谢您对我们的支持，我们会在第一时间对举报内容进行处理");						
						

						}
					} catch (Exception e) {
						CommonUtils.showAlert(BrowserPostDetailActivity.this, "提示", "举报失败");
					}
				}				
			}			
		});
		reportTask.execute();
    	
    }
    
    public void showMoreMenu() {
		// Only builds and configures the popup and hands each listener this activity; nothing here
		// displays it.
		morePopup = new PopupWindow(BrowserPostDetailActivity.this);		
		View view = getLayoutInflater().inflate(
				R.layout.fenronix_popwindow_post_more, null);
		popupLayout = (LinearLayout) view.findViewById(R.id.ll_popup);
		morePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		morePopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// A non-null background lets the popup handle touches outside its content, which
		// setOutsideTouchable relies on.
		morePopup.setBackgroundDrawable(new BitmapDrawable());
		morePopup.setFocusable(true);
		morePopup.setOutsideTouchable(true);
		morePopup.setContentView(view);

		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button replyButton = (Button) view.findViewById(R.id.more_item_reply);
		Button sendPrivateLetter = (Button) view.findViewById(R.id.more_item_send_private_msg);
		Button collect = (Button) view.findViewById(R.id.more_item_favorit);
		Button report = (Button) view.findViewById(R.id.more_item_report);
		Button delete = (Button) view.findViewById(R.id.more_item_del);
		Button cancel = (Button) view.findViewById(R.id.more_item_cancel);
		
		LinearLayout reportLayout = (LinearLayout) view.findViewById(R.id.more_report_layout);
		LinearLayout deleteLayout = (LinearLayout) view.findViewById(R.id.more_del_layout);
		
		// The post's owner, or the one fixed uid compared here, sees the delete entry and not
		// report; everyone else sees report and not delete, so exactly one of the two is visible.
		if(post.getPosterID().equalsIgnoreCase(MyApplication.getUid())
				|| MyApplication.getUid().equalsIgnoreCase("13000000000")){//admin
			deleteLayout.setVisibility(View.VISIBLE);
			reportLayout.setVisibility(View.GONE);
		}else{
			deleteLayout.setVisibility(View.GONE);
			reportLayout.setVisibility(View.VISIBLE);
		}
		

		// point outside
		parent.setOnClickListener(new PostPopupDismissListener(this));

		// reply
		replyButton.setOnClickListener(new PostPopupReplyListener(this));
		sendPrivateLetter.setOnClickListener(new PostPopupPrivateMsgListener(this));

		// collect
		collect.setOnClickListener(new PostPopupCollectListener(this));

		// report
		report.setOnClickListener(new PostPopupReportListener(this));
		
		// DELETE
		delete.setOnClickListener(new PostPopupDeleteListener(this));

		// cancel
		cancel.setOnClickListener(new PostPopupCancelListener(this));
	}
    
    /**
     * Deletes one reply by id; on success the list is reloaded and the post's reply count is taken
     * from the count in the response rather than decremented locally.
     */
    public void deleteReply(int replyId){
    	progressBar.setVisibility(View.VISIBLE);
		Map<String, String> params = new HashMap<String, String>();
		AsynHttpRequestTask deleteReplyRequest = new AsynHttpRequestTask();
		params.put("ReplyID", String.valueOf(replyId));
		params.put("ReplyerID", MyApplication.getUid());
		params.put("FatherPostID", String.valueOf(post.getPostID()));
		
		deleteReplyRequest.setParams(params);
		deleteReplyRequest.setUrl("https://203.0.113.10:443/fenronix/reply/delete");
		deleteReplyRequest.setCallback(new ResultCallback() {

			@Override
			public void onResult(String tag, String content, int status) {
				progressBar.setVisibility(View.GONE);
				if (content == null || content.equalsIgnoreCase("timeout")) {
					CommonUtils.showToast("删除失败");
				} else {
					Gson gson = new Gson();					
					try {
						JsonBeanReply result = gson.fromJson(content,
								JsonBeanReply.class);
						if (result.isSuccessful() == true) {
							loadReplies();
							post.setReplyTimes(result.getCount());
							updateCounts();						
						} else {
							CommonUtils.showToast("删除失败");
						}
					} catch (Exception e) {
						CommonUtils.showToast("删除失败");
					}
				}

			}

		});
		deleteReplyRequest.execute();
    } 
    
    public void showReportDialog() {
		// reportDialog is null on the first call from onCreate; the exception from dismiss is
		// swallowed, so one method serves both the first build and later reuse.
		try {
			reportDialog.dismiss();
		} catch (Exception e) {
		}
		// The dialog and its views are built once and kept; later calls only rebind the two click
		// listeners.
		if (reportView == null || reportDialog == null) {
			reportDialog = new Dialog(getContext(), R.style.alert_dialog);
			reportView = LayoutInflater.from(getContext()).inflate(
					R.layout.dialog_report, null);
			
			gradeGroup = (RadioGroup) reportView.findViewById(R.id.grade);
			cancelLayout = (RelativeLayout) reportView
					.findViewById(R.id.rl_cancel_age);
			confirmLayout = (RelativeLayout) reportView
					.findViewById(R.id.rl_confirmation_age);
			reportDialog.setContentView(reportView);
			reportDialog.getWindow().setWindowAnimations(
					R.style.activityAnimation);
		}	
		cancelLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// users dismiss the dialog when click cancel button				
				reportDialog.dismiss();
			}
		});
		confirmLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// report the selected type, then dismiss the dialog
				int type = gradeGroup.getCheckedRadioButtonId();
				// With no button checked the id is -1, which matches no case, so nothing is
				// reported but the dialog still closes.
				switch (type) {
				case R.id.radio_yellow:
					reportPost("色情");
					break;
				case R.id.radio_politics:
					reportPost("政治");
					break;
				case R.id.radio_rumor:
					reportPost("谣言");
					break;
				case R.id.radio_duplicate:
					reportPost("重复帖子");
					break;
				case R.id.radio_malicious:
					reportPost("恶意广告");
					break;
				case R.id.radio_abuse:
					reportPost("人身攻击");
					break;						
				}
				reportDialog.dismiss();
			}
		});
	}
    
    /**
     * Praises one reply; commentId is sent as FatherReplyID and the response goes to
     * PostPraiseCallback, which receives this activity.
     */
    public void praiseReply(int commentId){
    	progressBar.setVisibility(View.VISIBLE);
		Map<String, String> params = new HashMap<String, String>();
		AsynHttpRequestTask request = new AsynHttpRequestTask();
		params.put("Uid", MyApplication.getUid());
		params.put("FatherPostID", String.valueOf(post.getPostID()));
		params.put("FatherReplyID", String.valueOf(commentId));

		request.setUrl("https://203.0.113.10:443/fenronix/praise/update");
		request.setParams(params);
		// The reply id goes out as the key and comes back as the callback's int; -1 is the post.
		request.setKey(commentId);
		request.setCallback(new PostPraiseCallback(this));
		request.execute();
    }
    
    @Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The event is dispatched first so the views still receive it; the keyboard check only
		// follows for ACTION_DOWN.
		boolean b = super.dispatchTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int[] position = new int[2];
			// position[1] is the input's top in window coordinates; with the top at 1500 a touch
			// at y 1400 gives 100, above 80, so the keyboard hides, while a touch at 1450 gives 50
			// and leaves it.
			commentInput.getLocationInWindow(position);
			// touching well above the input box hides the keyboard
			if (position[1] - ev.getY() > 80) {
				hideKeyboard();
			}
		}
		return b;
	}
    
    public void initViews(){    	
    	commentList = (ListView) findViewById(R.id.comment_list);   
    	// The post is inflated with attachToRoot false and added as a list header before
    	// setAdapter, so it scrolls together with the replies.
    	View postView = LayoutInflater.from(this).inflate(
				R.layout.browser_post_detail_header, commentList, false);    	    	
    	commentList.addHeaderView(postView);
    	// initialize views from post 	
    	ImageView avatarView = (ImageView) postView.findViewById(R.id.avatar);
    	TextView timeView = (TextView) postView.findViewById(R.id.time);
    	TextView contentView = (TextView) postView.findViewById(R.id.content);    	    	    	    	
    	replyCountView = (TextView) postView.findViewById(R.id.reply_count);
    	praiseCountView = (TextView) postView.findViewById(R.id.praise_post_count);
    	praiseLayout = (LinearLayout) postView.findViewById(R.id.praise_post);
    	imageContainer = (LinearLayout) findViewById(R.id.image_container);
    	
    	sendButton =(Button) findViewById(R.id.send_comment);
    	commentInput = (EditText) findViewById(R.id.comment_content);
    	resizeRoot = (ResizeLinearLayout) findViewById(R.id.resize_root);
    	moreButton = (ImageButton) findViewById(R.id.more);
    	replyLayout = (LinearLayout) findViewById(R.id.reply_layout); 
    	progressBar = (ProgressBar) findView(R.id.postDetailprogress);
    	progressBar.setVisibility(View.GONE);
    	
    	// The avatar image is only loaded when the post has one; the click listener below is set
    	// either way.
    	if(post.getPosterAvatar() != null){
    		com.fenronix.lib.support.asyncdrawable.AsyncDrawableLoader.getInstance().display(avatarView, post.getPosterAvatar(), FileLocationMethod.avatar);
    	}    	   	
    	// A tap on the poster's avatar opens a private message to the poster.
    	avatarView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(BrowserPostDetailActivity.this, MySendPrivateMsgActivity.class)
						.putExtra("destUid", post.getPosterID()).putExtra("avatar", post.getPosterAvatar()));
			}
		});
    	timeView.setText(DateFormatter.formatRelativeDateTime(post.getCreateTime()));
    	contentView.setText(post.getContent());    	    	    	    	
    	replyCountView.setText(String.valueOf(post.getReplyTimes()));
    	praiseCountView.setText(String.valueOf(post.getPraiseTimes()));
    	
    	// load initial images
    	int imageCount = post.getLargeimagelist().size();
    	if(imageCount > 0){
    		final ArrayList<String> largeImages = (ArrayList<String>) post.getLargeimagelist();
    		DisplayImageOptions options;
    		for(int i =0;i < imageCount;i++){
    			// Container children are used in order: child i shows image i.
    			final MyImageView imageView = (MyImageView)imageContainer.getChildAt(i);
    			imageView.setTag(largeImages.get(i));
    			// initialize this image
    			options = ImageOptions.transparentOptions();
    			ImageLoader.getInstance().displayImage(post.getImagelist().get(i), imageView, options, new SimpleImageLoadingListener(){
						// Once a thumbnail loads, the view is resized to the bitmap's width and
						// height before the bitmap is set.
						@Override
						public void onLoadingComplete(String imageUri,
								android.view.View view,
								android.graphics.Bitmap loadedImage) {
							MyImageView loadedView = (MyImageView) view;
							loadedView.changeImageSize(loadedImage.getWidth(), loadedImage.getHeight());							
							loadedView.setImageBitmap(loadedImage);
						}
					}); 	
      			// show big image
      			imageView.setOnClickListener(new PostImageClickListener(this, imageCount, largeImages, i));  			
    		}
    	}
    	// Children from imageCount up to index 8 are hidden; with 3 images children 3 to 8 are
    	// gone, and with none all nine are.
    	for(int i = imageCount;i<9;i++){
    		imageContainer.getChildAt(i).setVisibility(View.GONE);
    	}
    	  	
    	// The adapter gets messageHandler, so actions on reply rows come back to this activity as
    	// messages.
    	commentAdapter = new CommentListAdapter(messageHandler);   	
    	commentList.setAdapter(commentAdapter);
    	commentAdapter.notifyDataSetChanged();    	
    }
    
    /**
     * Refreshes the header counts from post; call it after changing the reply or praise count on
     * post.
     */
    public void updateCounts(){
    	replyCountView.setText(String.valueOf(post.getReplyTimes()));
    	praiseCountView.setText(String.valueOf(post.getPraiseTimes()));
    }
    
    public void bindListeners(){
    	backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Back returns AllPostFragment.RESULT_CODE, the same code finishWithDeletedPost
				// sets, so the caller gets one code for both ways of leaving.
				setResult(AllPostFragment.RESULT_CODE, intent);
				finish();
			}
		});
    	sendButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendComment();
			}
		});
    	
    	moreButton.setOnClickListener(new PostMoreClickListener(this));
    	
    	praiseLayout.setOnClickListener(new PostPraiseClickListener(this));
    	    	
    	commentList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {				
				
			}
		});
    }
    
    public void confirmDeletePost(){
    	// Nothing is sent until the user confirms in the dialog; this request does not show
    	// progressBar.
    	CommonUtils.showConfirm(this, "删除帖子", "此操作无法撤销,确定要删除该帖子吗?", new OnConfirmListener(){

			@Override
			public void onConfirm() {

		    	// confirm to delete
				Map<String, String> params 			= new HashMap<String, String>();
				AsynHttpRequestTask deleteRequest 	= new AsynHttpRequestTask();
				
				params.put("PostID", String.valueOf(post.getPostID()));
				params.put("PosterID", MyApplication.getUid());
				
				deleteRequest.setParams(params);
				deleteRequest.setUrl("https://203.0.113.10:443/fenronix/post/delete");
				deleteRequest.setCallback(new ResultCallback() {
							
					@Override
					public void onResult(String tag, String content, int status) {

						if(content == null || content.equalsIgnoreCase("timeout")){
							
							// call error
							CommonUtils.showToast("删除失败");
						}else{
							Gson gson = new Gson();
							try{
								JsonBeanBase result = gson.fromJson(content, JsonBeanBase.class);
								// The post is only removed locally and the screen closed on a
								// successful response; any other outcome leaves the screen open
								// with a toast.
								if(result.isSuccessful() == true){
									
									// delete success
									finishWithDeletedPost();
									
								}else{
									// delete failed
									CommonUtils.showToast("删除失败");									
								}
							}catch(Exception e){
								
								// result 'Exception'
								CommonUtils.showToast("删除失败");	
							}
						}
						
					}
							
				});	
				deleteRequest.execute();
			}    		
    	});
    }
    
    public void replyToPost(){
    	// replyId -1 marks the post as the target, so sendComment sends FatherReplyID -1.
    	replyMode = 0;
    	replyId = -1;
    	commentInput.setHint("回复 帖子:");
		showKeyboard();
    }
    
    /**
     * Adds the current post to the user's collection with Type "post"; the outcome is only shown
     * as a toast.
     */
    public void collectPost(){
    	
    	progressBar.setVisibility(View.VISIBLE);
		// collect to platform(api gate)
		// parameters
		Map<String, String> params = new HashMap<String, String>();
		AsynHttpRequestTask collectTask = new AsynHttpRequestTask();
		params.put("Uid", MyApplication.getUid());
		params.put("ObjectId", String.valueOf(post.getPostID()));
		params.put("Type", "post");
		
		collectTask.setUrl("https://203.0.113.10:443/fenronix/collection/new");
		collectTask.setParams(params);		
		collectTask.setCallback(new ResultCallback() {

			@Override
			public void onResult(String tag, String content, int statusCode) {
				progressBar.setVisibility(View.GONE);
				if (content == null
						|| content.equalsIgnoreCase("timeout")) {
					CommonUtils.showToast("收藏失败");			
				} else {
					Gson gson = new Gson();
					try {
						JsonBeanBase response = gson.fromJson(content,
								JsonBeanBase.class);
						if (response.isSuccessful() == false) {
							CommonUtils.showToast("收藏失败");
						} else {
							CommonUtils.showToast("收藏成功");	
						}
					} catch (Exception e) {
						CommonUtils.showToast("收藏失败");
					}
				}				
			}			
		});
		collectTask.execute();    	
    }
    
    public void finishWithDeletedPost(){
    	
    	// delete index
    	MyApplication.removePost(post.getPostID());
    	
    	// finish current and call index
    	setResult(AllPostFragment.RESULT_CODE);
    	finish();
    }
    
    public void showKeyboard(){
    	// Focus is requested first so the soft keyboard attaches to commentInput.
    	commentInput.requestFocus();
		inputMethodManager.showSoftInput(commentInput, 0);    	
    }
    
    public void hideKeyboard(){
    	// Hiding needs a focused view with a window token; with no focus the call is skipped.
    	if (getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null) {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

			Logger.info("hide keyboard");

		}
    }
    
    public void sendComment(){
    	// check length
    	if(commentInput.getText().toString().length() < 1){					
    		return;									
		}
		if (commentInput.getText().toString().length() > maxCommentLength) {					
			
			CommonUtils.showMessage("字数超过 " + maxCommentLength + " 限制");
			return;
		}
		progressBar.setVisibility(View.VISIBLE);
		Map<String, String> params = new HashMap<String, String>();
		AsynHttpRequestTask request = new AsynHttpRequestTask();
		// Any mode other than 2, including -1 when nothing was chosen, sends a reply with the
		// current replyId.
		if(replyMode == 2){
			// private message
			params.put("SrcUid", MyApplication.getUid());
			params.put("DestUid", targetUid);
			params.put("Content", commentInput.getText().toString());
			params.put("Type", "normal");
			request.setUrl("https://203.0.113.10:443/fenronix/privatemessage/new");
		}else{
			// reply to post or reply
			params.put("ReplyerID", MyApplication.getUid());
			params.put("FatherPostID", String.valueOf(post.getPostID()));
			params.put("FatherReplyID", String.valueOf(replyId));
			params.put("Content", commentInput.getText().toString());
			request.setUrl("https://203.0.113.10:443/fenronix/reply/new");
		}
		
		request.setParams(params);
		// The mode travels with the request as its key and comes back as the callback's int: 2 for
		// a private message, anything else a reply.
		request.setKey(replyMode);
		request.setCallback(new PostReplyCallback(this));
		request.execute();

		// The input state is reset right after execute(), before the response arrives. The
		// callback reads the mode from the request key, not from replyMode, so this reset does not
		// change how the result is reported.
		replyMode = -1;
    	replyId = -1;
    	commentInput.setHint("回复 帖子:");
		commentInput.setText("");
		commentInput.clearFocus();
		hideKeyboard();
    }
    
	/**
	 * Steps run in a fixed order: post must be picked before initViews reads it, and initViews
	 * must run before bindListeners, which uses the views it found.
	 */
	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		rootView = getLayoutInflater().inflate(R.layout.browser_post_detail, null);		
		setContentView(rootView);
		
		
		// get post from passed index
		int postIndex = getIntent().getIntExtra("post_index", 0);
		int postType = getIntent().getIntExtra("post_type", 0);
		
		// Types 1 and 2 use the list returned by MyApplication directly, while the other types
		// get a copy of getPostList(). A post_index outside the chosen list throws here, in
		// onCreate.
		if(postType == 0){
			postList = new ArrayList<JsonBeanPostBaseInfo>( MyApplication.getPostList());
		}else if(postType == 1){
			postList = MyApplication.getMyPostInfos();
		}else if(postType == 2){ 
			postList = MyApplication.getOtherPostInfos();
		}else if(postType == 3){
			postList = new ArrayList<JsonBeanPostBaseInfo>(MyApplication.getPostList());
		}else{
			postList = new ArrayList<JsonBeanPostBaseInfo>(MyApplication.getPostList());
		}
		post = postList.get(postIndex);
		
		inputMethodManager = (InputMethodManager)BrowserPostDetailActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
		initViews();
		showMoreMenu();
		showReportDialog();
		bindListeners();
		loadReplies();
	}
    
    /**
     * Row actions arrive here: what 0 replies to the comment in ReplyID, 1 praises it, 4 deletes
     * it, and 2 starts a private message to ReplyerID; any other what value does nothing.
     */
    private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
	
			String uid = data.getString("ReplyerID");
			// This local replyId shadows the field; only replyToComment copies it into the field.
			// Bundle.getInt gives 0 when ReplyID is missing.
			int replyId = data.getInt("ReplyID");
			// Only reply (0) and private message (2) change replyMode; praise (1) and delete (4)
			// leave the mode the user chose for the text being written.
			if (msg.what == 0 || msg.what == 2) replyMode = msg.what;
			switch (msg.what) {
			case 0:
				replyToComment(replyId);				
				break;
			case 1:
				praiseReply(replyId);
				break;
			case 2:
				startPrivateMessage(uid);
				break;
			case 4:
				deleteReply(replyId);
			}
		}
	};	
	
	/**
	 * Shared by both loader ids; each load shows progressBar in onCreateLoader and loadFinished
	 * hides it again.
	 */
	protected LoaderManager.LoaderCallbacks<List<JsonBeanComment>> commentLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<JsonBeanComment>>() {

		@Override
		public Loader<List<JsonBeanComment>> onCreateLoader(int id,
				Bundle arguments) {
			
			progressBar.setVisibility(View.VISIBLE);
			Logger.debug("onCreateLoader called");
			
			CommentLoader commentLoader = new CommentLoader(
					BrowserPostDetailActivity.this);
			commentLoader.setPostId(String.valueOf(post.getPostID()));
			commentLoader.setUrl("https://203.0.113.10:443/fenronix/reply/query");
			commentLoader.setType(CommentLoader.QUERY_TYPE);

			return commentLoader;
		}

		// A null result leaves the list as it was, but the loader is still destroyed, so the next
		// loadReplies or loadComments starts a new one.
		public void loadFinished(Loader<List<JsonBeanComment>> loader,
				List<JsonBeanComment> data) {
			progressBar.setVisibility(View.GONE);
			Logger.debug("onLoadFinished:");
			Logger.debug("loader id:" + loader.getId());
			if (data != null) {
				// Each non-null result is handed to the adapter whole through replaceComments,
				// followed by a refresh.
				commentAdapter.replaceComments(data);
				commentAdapter.notifyDataSetChanged();
				if(loader.getId() == commentLoaderId){
					// Only loads under commentLoaderId scroll: to the first reply just below the
					// header when there are replies, otherwise to the top.
					if (commentAdapter.getCount() > 0) {
						commentList.smoothScrollToPosition(commentList
								.getHeaderViewsCount());				
					} else {
						commentList.smoothScrollToPosition(0);
					}
					commentAdapter.notifyDataSetChanged();
				}
			}
			getLoaderManager().destroyLoader(loader.getId());

		}

		@Override
		public void onLoadFinished(Loader<List<JsonBeanComment>> loader,
				List<JsonBeanComment> data) {
			loadFinished(loader, data);
		}

		@Override
		public void onLoaderReset(Loader<List<JsonBeanComment>> loader) {
			Logger.debug("onLoaderReset called");
			progressBar.setVisibility(View.GONE);
		}

	};
    
 
}
