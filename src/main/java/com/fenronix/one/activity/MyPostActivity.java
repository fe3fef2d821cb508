/*
 * Lists posts of one category for the current user, loading them through a LoaderManager loader
 * each time the screen resumes. The category, title text and page type come from three overridable
 * methods, so a subclass can show another kind of post on the same screen. Each finished load
 * fills the adapter and destroys the loader, which lets the next onResume start a fresh one.
 * Tapping a row opens the detail screen with the page type and the row index.
 */
package com.fenronix.one.activity;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenronix.applock.BaseActivity;
import com.fenronix.one.R;
import com.fenronix.one.custom.adapter.MyPostAdapter;
import com.fenronix.one.custom.adapter.OnPostActionListener;
import com.fenronix.one.custom.loader.MyPostLoader;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.helper.json.bean.JsonBeanBase;
import com.fenronix.one.helper.json.bean.JsonBeanPost;
import com.fenronix.one.view.ListViewCompat;
import com.fenronix.one.view.SlideView;

/**
 * 我的帖子; subclasses list another category of posts.
 */
public class MyPostActivity extends BaseActivity implements OnPostActionListener {
	/**
	 * Loader id shared by loadPosts and the callback, so only one post load runs under it at a
	 * time.
	 */
	int postLoaderId = 1;
	MyPostAdapter postAdapter;
	ListViewCompat listView;
	ImageButton backButton;
	TextView titleView;
	ProgressBar progressBar;

	public String getCategory() {
		return "my";
	}

	public String getTitleText() {
		return "我的帖子";
	}

	public int getPageType() {
		return 1;
	}

	public void loadPosts() {
		// Skips starting while a loader with this id still exists, so resuming during a running
		// load does not restart it.
		if (getLoaderManager().getLoader(postLoaderId) == null) {
			progressBar.setVisibility(View.VISIBLE);
			getLoaderManager().initLoader(postLoaderId, null, postCallback);
		}
	}

	@Override
	public void onPostClick(int position, SlideView slideView) {
		Intent i = new Intent(MyPostActivity.this, BrowserPostDetailActivity.class);
		i.putExtra("post_type", getPageType());
		i.putExtra("post_index", position);
		startActivity(i);
	}

	protected LoaderManager.LoaderCallbacks<JsonBeanBase> postCallback = new LoaderManager.LoaderCallbacks<JsonBeanBase>() {

		@Override
		public Loader<JsonBeanBase> onCreateLoader(int id, Bundle args) {
			MyPostLoader loader = new MyPostLoader(MyPostActivity.this);
			loader.setCategory(getCategory());
			loader.setUid(MyApplication.getUid());
			// Asks for up to 1000 posts, starting from the first.
			loader.setStart("0");
			loader.setCount("1000");
			loader.setUrl("https://203.0.113.10:443/api/post/list");
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<JsonBeanBase> loader, JsonBeanBase result) {
			progressBar.setVisibility(View.GONE);
			// A null or failed result leaves the list as it was. The loader is still destroyed, so
			// the next resume tries again.
			if (result != null && result.isSuccessful()) {
				// A successful result is taken to be a JsonBeanPost.
				postAdapter.setPosts(((JsonBeanPost) result).getPostlist());
				postAdapter.notifyDataSetChanged();
			}
			getLoaderManager().destroyLoader(loader.getId());
		}

		@Override
		public void onLoaderReset(Loader<JsonBeanBase> loader) {
			progressBar.setVisibility(View.GONE);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fenronix_systemmsg_activity);
		listView = (ListViewCompat) findViewById(R.id.list);
		backButton = (ImageButton) findViewById(R.id.goback);
		titleView = (TextView) findViewById(R.id.title);
		progressBar = (ProgressBar) findViewById(R.id.PrivateMsgProgress);
		titleView.setText(getTitleText());
		postAdapter = new MyPostAdapter(getPageType());
		postAdapter.setOnPostActionListener(this);
		listView.setAdapter(postAdapter);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		// Runs on every resume, including the first one after onCreate, which has already set up
		// progressBar and the adapter.
		loadPosts();
		super.onResume();
	}
}
