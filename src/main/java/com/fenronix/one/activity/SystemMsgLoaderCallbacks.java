/*
 * Loader callbacks for the system message screen: onCreateLoader builds a SystemMsgLoader for the
 * current user's id, and onLoadFinished passes its list to deliverResult.
 */
package com.fenronix.one.activity;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.View;

import com.fenronix.one.custom.loader.SystemMsgLoader;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.helper.json.bean.SysMsgBean;

import java.util.List;

class SystemMsgLoaderCallbacks implements LoaderManager.LoaderCallbacks {
	final SystemMsgActivity activity;

	SystemMsgLoaderCallbacks(SystemMsgActivity systemMsgActivity) {
		activity = systemMsgActivity;
	}

	/**
	 * Hides the spinner, shows the list when it is not null, then destroys the loader so the next
	 * startLoader finds none and creates a fresh one; a null result keeps the old list.
	 */
	public void deliverResult(Loader<List<SysMsgBean>> loader,
			List<SysMsgBean> result) {
		activity.progressBar.setVisibility(View.GONE);
		if (result != null) {
			activity.adapter.setMessages(result);
			activity.adapter.notifyDataSetChanged();
		}
		activity.getLoaderManager().destroyLoader(loader.getId());
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		return new SystemMsgLoader(activity, SystemMsgLoader.SYSTEM_TYPE,
				String.valueOf(MyApplication.getUid()));
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		deliverResult((Loader<List<SysMsgBean>>) loader, (List<SysMsgBean>) data);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// Only the spinner is reset here; the adapter keeps its messages.
		activity.progressBar.setVisibility(View.GONE);
	}
}
