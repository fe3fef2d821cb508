/*
 * Lists system messages: initViews sets up the list and its adapter, then startLoader asks the
 * LoaderManager for loader 1, whose callbacks fill the adapter. The progress bar is shown only
 * when a new loader is created, and the callbacks hide it when loading finishes or the loader is
 * reset.
 */
package com.fenronix.one.activity;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.fenronix.applock.BaseActivity;
import com.fenronix.one.R;
import com.fenronix.one.custom.adapter.SystemMsgAdapter;
import com.fenronix.one.helper.json.bean.SysMsgBean;
import com.fenronix.one.view.ListViewCompat;

import java.util.List;

public class SystemMsgActivity extends BaseActivity {
	ListViewCompat listView;
	ImageButton backButton;
	ProgressBar progressBar;

	SystemMsgAdapter adapter;

	/**
	 * Created with the field, so the callbacks exist before onCreate reaches startLoader.
	 */
	protected LoaderManager.LoaderCallbacks<List<SysMsgBean>> loaderCallbacks = new SystemMsgLoaderCallbacks(this);

	public void startLoader() {
		// Loader id 1 is used; an existing loader means a load is already running (the screen was
		// made again), so none is started, but initLoader hands its result to these callbacks.
		Loader loader = getLoaderManager().getLoader(1);
		if (loader == null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		getLoaderManager().initLoader(1, null, loaderCallbacks);
	}

	public void initViews(){
		listView = (ListViewCompat) findViewById(R.id.list);
		listView.setSelector(R.drawable.backitem);
		backButton = (ImageButton) findViewById(R.id.goback);
		progressBar = (ProgressBar) findView(R.id.PrivateMsgProgress);
		
		// The adapter is filled later by SystemMsgLoaderCallbacks when the load finishes.
		adapter = new SystemMsgAdapter();
		listView.setAdapter(adapter);
	}
	
	public void setListeners(){
		backButton.setOnClickListener(new SystemMsgBackClickListener(this));
	}

	public void refresh() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fenronix_systemmsg_activity);

		initViews();
		setListeners();
		
		refresh();

		// The loader starts only after the views exist, since its callbacks use progressBar and
		// adapter.
		startLoader();
	}

	@Override
	protected void onResume() {
		refresh();
		super.onResume();
	}
}
