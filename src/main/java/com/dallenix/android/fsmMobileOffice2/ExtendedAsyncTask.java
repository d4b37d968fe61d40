/*
 * Adds executeParallel, which runs the task on AsyncTask's shared thread pool rather than the
 * serial executor.
 */
package com.dallenix.android.fsmMobileOffice2;

import android.os.AsyncTask;

public abstract class ExtendedAsyncTask<Params, Progress, Result>
        extends AsyncTask<Params, Progress, Result> {

    public AsyncTask<Params, Progress, Result> executeParallel(Params... params) {
        return executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
