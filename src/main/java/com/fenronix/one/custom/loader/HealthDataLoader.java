package com.fenronix.one.custom.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.fenronix.one.custom.HealthStatFetcher;

/**
 * Fetches one health statistic in the background; the result goes to MyApplication's slots
 * through HealthStatFetcher, so the loader itself returns nothing.
 */
public class HealthDataLoader extends AsyncTaskLoader<Void> {
    private String statType;
    private String statDuration;

    public HealthDataLoader(Context context) {
        super(context);
    }

    /** Stat type: "One" (this user) or "All". */
    public void setStatType(String statType) {
        this.statType = statType;
    }

    /** Stat duration: "Week" or "Month". */
    public void setStatDuration(String statDuration) {
        this.statDuration = statDuration;
    }

    @Override
    public Void loadInBackground() {
        // Both values must be set first; they reach the fetcher as given, unchecked.
        HealthStatFetcher.queryHealthStat(statType, statDuration);
        return null;
    }

    @Override
    protected void onStartLoading() {
        // Reloads on every start; the loader itself caches nothing.
        forceLoad();
    }
}
