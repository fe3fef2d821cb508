/*
 * Loads the reply list for MyReplyActivity through the loader framework and puts the result into
 * that activity's adapter and list view. onCreateLoader builds a CommentLoader for the current
 * user. onLoadFinished casts the untyped result and passes it to handleComments. handleComments
 * hides the progress bar, replaces the adapter contents and then destroys the loader, so the
 * activity's next loadComments call starts a fresh load.
 */
package com.fenronix.one.activity;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.View;

import com.fenronix.one.custom.loader.CommentLoader;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.helper.json.bean.JsonBeanComment;
import com.fenronix.one.libs.log.Logger;

import java.util.List;

class CommentLoaderCallbacks implements LoaderManager.LoaderCallbacks {

	final MyReplyActivity activity;

	CommentLoaderCallbacks(final MyReplyActivity myReplyActivity) {
		activity = myReplyActivity;
	}

	/**
	 * A null result leaves the current list untouched, but the loader is still destroyed, so a
	 * failed load can be tried again.
	 */
	void handleComments(final Loader<List<JsonBeanComment>> loader, final List<JsonBeanComment> result) {
		activity.progressBar.setVisibility(View.GONE);
		if (result != null) {
			activity.commentAdapter.replaceComments(result);
			activity.commentAdapter.notifyDataSetChanged();
			if (loader.getId() == activity.listLoaderId) {
				activity.listView.setItemCount(activity.commentAdapter.getCount());
				activity.commentAdapter.notifyDataSetChanged();
			}
		}
		// 完成，destroy 这个 loader，以后需要再启动它
		activity.getLoaderManager().destroyLoader(loader.getId());
	}

	@Override
	public Loader<List<JsonBeanComment>> onCreateLoader(final int id, final Bundle args) {
		// 创建评论加载 Loader
		CommentLoader loader = new CommentLoader(activity);
		loader.setUid(MyApplication.getUid());
		loader.setUrl("https://203.0.113.10:443/api/reply/list");
		loader.setType(CommentLoader.TYPE_REPLY_LIST);
		return loader;
	}

	@Override
	public void onLoadFinished(final Loader loader, final Object data) {
		handleComments((Loader<List<JsonBeanComment>>) loader, (List<JsonBeanComment>) data);
	}

	@Override
	public void onLoaderReset(final Loader loader) {
		activity.progressBar.setVisibility(View.GONE);
		Logger.info("onLoaderReset called");
	}

}
