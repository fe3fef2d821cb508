/*
 * Drives loader 1 for the private-message screen: it creates a GlobalDataLoader, and when loading
 * ends it hides the progress bar, refreshes the stored private messages and redraws the list. The
 * loader is then destroyed, so the next loadData starts a new load instead of reusing the finished
 * one.
 */
package com.fenronix.one.activity;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.View;

import com.fenronix.one.custom.loader.GlobalDataLoader;
import com.fenronix.one.global.MyApplication;

class PrivateMsgLoaderCallbacks implements LoaderManager.LoaderCallbacks
{
	final PrivateMsgActivity activity;

	PrivateMsgLoaderCallbacks(PrivateMsgActivity activity)
	{
		this.activity = activity;
	}
	
	@SuppressWarnings("unchecked")
	public void handleLoadResult(Loader<Void> loader, Void result)
	{
		this.activity.progressBar.setVisibility(View.GONE);
		MyApplication.updatePrivateMessages();
		this.activity.refreshList();
		this.activity.getLoaderManager().destroyLoader(loader.getId());
	}
	

	
		@Override
		@SuppressWarnings("unchecked")
		public Loader<Void> onCreateLoader(int id, Bundle args) {return new GlobalDataLoader(this.activity, 1);}

	
	@Override
	public void onLoadFinished(Loader loader, Object data) {
	
		handleLoadResult((Loader<Void>)loader, (Void)data);
	}
	
	@Override
	public void onLoaderReset(Loader loader){
		// A reset only hides the bar; the list keeps what it shows.
		activity.progressBar.setVisibility(View.GONE);
	}
}
