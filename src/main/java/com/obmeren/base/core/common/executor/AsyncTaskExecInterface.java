/*
 * Runs an AsyncTask with typed arguments through an implementation-chosen executor.
 */
package com.obmeren.base.core.common.executor;

import android.os.AsyncTask;

public interface AsyncTaskExecInterface {
    <T> void execute(AsyncTask<T, ?, ?> task, T... args);
}
