package com.fenronix.one.custom.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.fenronix.one.custom.DataQueryHelper;

/**
 * Refreshes the shared list of follow requests from the server; the result is always null.
 */
public class AttentionMsgLoader extends AsyncTaskLoader<Void> {

    public AttentionMsgLoader(Context context) {
        super(context);
    }

    @Override
    public Void loadInBackground() {
        DataQueryHelper.queryAttention();
        return null;
    }

    @Override
    protected void onStartLoading() {
        // Loads anew on every start; the data lives in shared state, not in a cached result.
        forceLoad();
    }
}
