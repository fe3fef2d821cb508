/*
 * Lets the user pick one of the application's partners to accept a pending attention request.
 * onCreate looks up the attention by the index passed in the intent, then builds the views and
 * listeners. A row tap calls acceptPartner, which posts the accept request and hands the reply to
 * AcceptResultCallback. The requesting flag, shared with that callback, keeps a second request
 * from starting while one is pending.
 */
package com.fenronix.one.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenronix.applock.BaseActivity;
import com.fenronix.one.R;
import com.fenronix.one.bean.AttentionBean;
import com.fenronix.one.bean.PartnerBean;
import com.fenronix.one.custom.adapter.PartnerListAdapter;
import com.fenronix.one.custom.loader.AsynHttpRequestTask;
import com.fenronix.one.global.MyApplication;

import java.util.HashMap;
import java.util.Map;

public class PartnerListForPickActivity extends BaseActivity{
	
	
	ListView listView ;
	ImageButton backButton ;
	Button addButton;
	TextView verifyMsg;
	TextView titleView;
	ProgressBar progressBar;
	int attentionIndex=0;
	AttentionBean attention;
	PartnerListAdapter adapter;
	/**
	 * Set in acceptPartner before the request runs; AcceptResultCallback clears it only on
	 * failure.
	 */
	boolean requesting = false;
	public void initViews(){
		listView = (ListView) findViewById(R.id.list); 
		backButton=(ImageButton)findViewById(R.id.goback);
		addButton=(Button)findViewById(R.id.add_partner);
		verifyMsg=(TextView)findViewById(R.id.verify_msg);
		titleView=(TextView)findViewById(R.id.title);
		progressBar=(ProgressBar)findView(R.id.MyParnerProg);
		verifyMsg.setVisibility(View.GONE);
		titleView.setText("选择与TA绑定的对象");
		adapter = new PartnerListAdapter();
    	listView.setAdapter(adapter);
    	refreshAdapter();
    	listView.setOnItemClickListener(new PickItemClickListener(this));
	}
	
	public void bindListeners(){
		backButton.setOnClickListener(new PickBackClickListener(this));	 
		addButton.setOnClickListener(new PickAddClickListener(this));	  
	}
	
	public void acceptPartner(int position){
		
		if (!this.requesting){
			progressBar.setVisibility(View.VISIBLE);
			// The tapped row position indexes the application's partner list directly, so the rows
			// and that list must keep the same order.
			final PartnerBean bean =MyApplication.getPartners().get(position);
			Map<String,String> params = new HashMap<String,String>();
			AsynHttpRequestTask task = new AsynHttpRequestTask();
			params.put("SessionId", attention.getSessionId());
			params.put("FromFenronixId", attention.getFromFenronixId());
			params.put("ToFenronixId", attention.getToFenronixId());
			params.put("PartnerId",String.valueOf(bean.getId()));
			params.put("Type", "accept");
			task.setParams(params);
			task.setUrl("https://203.0.113.10:443/app/attention/ack");
			// Set before execute, so a quick second tap already sees it and is ignored.
			requesting = true;
			task.setCallback(new AcceptResultCallback(this, bean));
			task.execute();
		}
	}

	public void openAddTa(){
		Intent intent = new Intent(this,AddTaActivity.class);
		startActivity(intent);
	}
	public void refreshAdapter(){
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fenronix_activity_partnerlist);
		
		Intent intent = getIntent();
		// With no "attention_index" extra the first entry (index 0) is used, and its ids fill
		// every accept request made from this screen.
		attentionIndex=intent.getIntExtra("attention_index", 0);
		attention = MyApplication.getAttentionList().get(attentionIndex);
		 
		initViews();
		bindListeners();
	}
	
	@Override
	protected void onResume(){
		// Redraws on each return to the screen, so the rows show the current data.
		refreshAdapter();
		super.onResume();
	}
	
}
