/*
 * Starts an AsyncTask with the given arguments, choosing the executor by platform level.
 */
package com.fentaria.kleek.util;

import android.os.AsyncTask;
import android.os.Build;

public class TaskRunner {

    public static <Params, Progress, Result> void execute(AsyncTask<Params, Progress, Result> task, Params... args) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            task.execute(args);
        } else {
            // From Honeycomb on, plain execute runs tasks one at a time, so the thread pool
            // executor lets tasks run in parallel.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);
        }
    }

}
