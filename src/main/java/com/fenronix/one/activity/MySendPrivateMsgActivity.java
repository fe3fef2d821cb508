/*
 * Composes and sends a private message to the user named by the destUid extra, and shows that
 * user's avatar from the avatar extra. sendMessage builds the request fields according to
 * messageType: the send type posts a new private message, and any other value posts a reply using
 * postId and replyId. The request runs asynchronously. Its callback restores the send button,
 * shows a failure toast for a null, timeout, unsuccessful or unparsable reply, and clears the
 * input on success. onCreate reads the extras before initViews because initViews loads the avatar
 * from avatarUrl.
 */
package com.fenronix.one.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenronix.applock.BaseActivity;
import com.fenronix.lib.support.asyncdrawable.AsyncDrawableLoader;
import com.fenronix.lib.support.file.FileLocationMethod;
import com.fenronix.one.R;
import com.fenronix.one.custom.loader.AsynHttpRequestTask;
import com.fenronix.one.custom.loader.ResultCallback;
import com.fenronix.one.global.CommonUtils;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.helper.json.bean.JsonBeanReply;

import java.util.HashMap;
import java.util.Map;

public class MySendPrivateMsgActivity extends BaseActivity{
	EditText contentInput;

    ProgressBar progressBar;
    ImageButton backButton; 
    TextView titleView,sendButton;
    int defaultReplyType = 1;
    int defaultSendType = 2;
    /**
     * A messageType equal to defaultSendType selects the private-message request. Any other value
     * selects the reply request.
     */
    int messageType = defaultSendType;
	private InputMethodManager inputMethodManager;
    
    /**
     * Sent as strings in the reply request, and 0 unless set.
     */
    int postId=0;
    int replyId=0; 
 
    int maxLength=144;//私信限制144字
	
    String destUid;
    String avatarUrl;
    public void showLoading(){
    	sendButton.setVisibility(View.GONE);
 		progressBar.setVisibility(View.VISIBLE);
 	}
 	
 	public void hideLoading(){
 		progressBar.setVisibility(View.GONE);
		sendButton.setVisibility(View.VISIBLE);
 	}
 	
	/**
	 * Applies the same length rules as MyReplyActivity.sendComment. The activity finishes only
	 * after a private message is sent successfully; a failure leaves it open with the input
	 * kept, to send again.
	 */
    public void sendMessage(){
    	// Empty input is ignored silently, with no toast.
    	if(contentInput.getText().toString().length()<1){
    		return;
    	}
    	
    	// Length counts UTF-16 chars, so 144 characters pass and 145 show the limit toast.
    	if(contentInput.getText().toString().length()>maxLength){
    		CommonUtils.showToast("字数超过 "+maxLength+" 限制");
    		return;
    	}
    	
    	showLoading();

		// 发送私信或回复
    	Map<String,String> params = new HashMap<String,String>();

 		
     	AsynHttpRequestTask t=new AsynHttpRequestTask();
     	if(messageType==defaultSendType){
     		
     		params.put("SrcUid", MyApplication.getUid());
     		params.put("DestUid", destUid);
     		params.put("Type", "normal");
     		params.put("Content", contentInput.getText().toString());
         	t.setUrl("https://203.0.113.10:443/app/privatemessage/new");
     	}
     	else{
     		params.put("ReplyerID",MyApplication.getUid());
     		params.put("FatherPostID",String.valueOf(postId));
     		params.put("FatherReplyID", String.valueOf(replyId));
     		params.put("Content", contentInput.getText().toString());
         	t.setUrl("https://203.0.113.10:443/app/reply/new");
     	}

     	t.setParams(params);
     	// The request type comes back to the callback as requestType, which chooses the failure
     	// text and whether the activity finishes.
     	t.setRequestType(messageType);
     	t.setCallback(new ResultCallback(){

			@Override
			public void onResult(String tag,String result,int requestType) {
				hideLoading();
				
				String fail="发送私信失败";
				
				// The failure text starts as the private-message wording and switches to the reply
				// wording for any other request type.
				if(requestType!=defaultSendType){
					fail="回复失败";
				}
				
				
				if (result == null || 
						result.equalsIgnoreCase("timeout")) {
	         		 	Toast.makeText(
	  						MySendPrivateMsgActivity.this, fail,
	  						Toast.LENGTH_LONG).show();
					return;
				}
				
     	 		Gson gson = new Gson();
     	 		
     	 		try{
     	 			JsonBeanReply reply = gson.fromJson(result, JsonBeanReply.class);
     	 		
     	 			if (!reply.isSuccessful()) {
     	 				Toast.makeText(
     	 						MySendPrivateMsgActivity.this, fail,
     	 						Toast.LENGTH_LONG).show();
     	 			}else{
     	 				// The input is cleared only on success. After a successful reply the
     	 				// activity stays open for further replies.
     	 				contentInput.setText("");
     	 				if(requestType!=defaultSendType ){
     	 					CommonUtils.showShortToast("回复成功");
     	 					
     	 				}else{
     	 					CommonUtils.showShortToast("成功发送私信");
     	 					finish();
     	 				}

     	 				
    	 			}
     	 		}catch (Exception ee) {
     	 			Toast.makeText(
     	 					MySendPrivateMsgActivity.this, fail,
	  						Toast.LENGTH_LONG).show();		
    	 		}
			}
     		
     	});
     	t.execute();
     	
     	// These lines run right after the request starts, not after it completes, so the keyboard
     	// closes while the send is in flight.
     	contentInput.setHint("回复:");
     	contentInput.clearFocus();
		hideKeyboard();
    }
    
	public void initViews(){

        backButton=(ImageButton)findViewById(R.id.goback);
        
        titleView=(TextView)findViewById(R.id.title);
        
        sendButton=(TextView)findViewById(R.id.confirm);
        contentInput=(EditText)findViewById(R.id.comment_content);      
        
		inputMethodManager = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
		 progressBar=(ProgressBar)findViewById(R.id.wait);
		 
        ImageView avatarView = (ImageView)findViewById(R.id.avatar);
		// Loads the avatar asynchronously into the header image.
		AsyncDrawableLoader.getInstance().display(avatarView, avatarUrl, FileLocationMethod.avatar);
		
		// Focus the input shortly after the layout is shown
		Handler handler = new Handler();
		// The 200 ms delay lets the layout show before focus and the soft keyboard are requested.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				focusInput();
			}
		},200);
	}

	 @Override
		public boolean dispatchTouchEvent(MotionEvent event) {
			boolean ret = super.dispatchTouchEvent(event);
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Always measured against the content input, whatever has focus: a tap more than
				// 50 pixels above or below its top edge hides the keyboard.
				int[] location = new int[2];
				contentInput.getLocationInWindow(location);
				float dist = location[1] - event.getY();
				if ((dist > 50.0F) || (dist < -50.0F)) {
					hideKeyboard();
				}
			}

			return ret;
		}
	 
	public void setListeners(){

        backButton.setOnClickListener(new OnClickListener(){
        	public void onClick(View v) {
        		finish();
        	}        	
        });
        
        sendButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				sendMessage();

			}
        	
        });
	}
	
	/**
	 * Empty body. onCreate and onResume both call it.
	 */
	public void refreshData(){
	}
	
	public void focusInput(){
		contentInput.requestFocus();
		inputMethodManager.showSoftInput(contentInput,0);
	}
	public void hideKeyboard(){
		// Checks that a focused view exists and is attached, since hideSoftInputFromWindow needs
		// its window token.
		if ((getCurrentFocus()!= null) && (getCurrentFocus().getWindowToken() != null)){
			inputMethodManager.hideSoftInputFromWindow(
					MySendPrivateMsgActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fenronix_send_privatemsg_activity);
        destUid=getIntent().getStringExtra("destUid");
        avatarUrl=getIntent().getStringExtra("avatar");
        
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
