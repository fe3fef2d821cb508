/*
 * Fetches a single post by id for MyReplyActivity when a tapped reply refers to a post missing
 * from the application's cached list, and then opens it. onCreateLoader builds a MyPostLoader from
 * the activity's pendingPostId. onLoadFinished passes the result to handlePost, which finds or
 * adds the post in the shared list and calls openPostDetail with its index.
 */
package com.fenronix.one.activity;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.View;

import com.fenronix.one.custom.loader.MyPostLoader;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.helper.json.bean.JsonBeanBase;
import com.fenronix.one.helper.json.bean.JsonBeanPost;
import com.fenronix.one.helper.json.bean.JsonBeanPostBaseInfo;
import com.fenronix.one.helper.json.bean.JsonBeanPostInfo;

import java.util.List;

class PostLoaderCallbacks implements LoaderManager.LoaderCallbacks {
	final MyReplyActivity activity;

	PostLoaderCallbacks(final MyReplyActivity myReplyActivity) {
		activity = myReplyActivity;
	}

	void handlePost(final Loader<JsonBeanBase> loader, final JsonBeanBase result) {
		activity.progressBar.setVisibility(View.GONE);
		// Only the first entry of the returned list is used. If its PostID is already in the
		// shared list, that position is reused; otherwise the post is appended, so with 5 cached
		// posts the new one opens at index 5.
		if (result != null) {
			JsonBeanPost json = (JsonBeanPost) result;
			if (json.isSuccessful() && json.getPostlist() != null && json.getPostlist().size() != 0) {
				JsonBeanPostBaseInfo base = ((JsonBeanPostInfo) json.getPostlist().get(0)).getBaseinfo();
				int index = -1;
				List<JsonBeanPostBaseInfo> list = MyApplication.getPostList();
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getPostID().equals(base.getPostID())) {
						index = i;
						break;
					}
				}
				if (index == -1) {
					list.add(base);
					index = list.size() - 1;
				}
				activity.openPostDetail(index);
			}
		}
		// The reset and the destroy run even on a null or unsuccessful result, which lets the next
		// tap start a new fetch.
		activity.pendingPostId = -1;
		// 完成，destroy 这个 loader，以后需要再启动它
		activity.getLoaderManager().destroyLoader(loader.getId());
	}

	@Override
	public Loader<JsonBeanBase> onCreateLoader(final int id, final Bundle args) {
		MyPostLoader loader = new MyPostLoader(activity);
		loader.setCategory("one");
		loader.setUid(MyApplication.getUid());
		loader.setStart("0");
		loader.setCount("1000");
		loader.setUrl("https://203.0.113.10:443/api/post/list");
		// The id is captured when the loader is created. It is read only here, so later changes to
		// pendingPostId do not affect a running load.
		loader.setPostId(activity.pendingPostId);
		return loader;
	}

	@Override
	public void onLoadFinished(final Loader loader, final Object data) {
		handlePost((Loader<JsonBeanBase>) loader, (JsonBeanBase) data);
	}

	@Override
	public void onLoaderReset(final Loader loader) {
		activity.progressBar.setVisibility(View.GONE);
	}

}
