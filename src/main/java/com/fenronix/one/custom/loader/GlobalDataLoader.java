package com.fenronix.one.custom.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.fenronix.one.custom.DataQueryHelper;

/**
 * Refreshes shared data in MyApplication in the background; type 1 is the private messages.
 */
public class GlobalDataLoader extends AsyncTaskLoader<Void> {
	public static final int PRIVATE_MESSAGES = 1;
	private int type;

	public GlobalDataLoader(Context context, int type) {
		super(context);
		this.type = type;
	}

	@Override
	public Void loadInBackground() {
		if (type == PRIVATE_MESSAGES) {
			DataQueryHelper.queryPrivateMessages();
		}
		return null;
	}

	@Override
	protected void onStartLoading() {
		forceLoad();
	}
}
