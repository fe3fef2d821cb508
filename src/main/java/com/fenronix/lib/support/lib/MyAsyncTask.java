/*
 * Adds nothing to AsyncTask; its type parameters pass through unchanged.
 */
package com.fenronix.lib.support.lib;

import android.os.AsyncTask;

public abstract class MyAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
