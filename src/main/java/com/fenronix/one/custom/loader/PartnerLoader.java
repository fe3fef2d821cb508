package com.fenronix.one.custom.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.fenronix.one.custom.DataQueryHelper;

/**
 * Refreshes the shared partner list from the server; the result is always null.
 */
public class PartnerLoader extends AsyncTaskLoader<Void> {

    public PartnerLoader(Context context) {
        super(context);
    }

    /**
     * Runs queryPartners for its effect only. The loader delivers null once it has finished.
     */
    @Override
    public Void loadInBackground() {
        DataQueryHelper.queryPartners();
        return null;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }
}
