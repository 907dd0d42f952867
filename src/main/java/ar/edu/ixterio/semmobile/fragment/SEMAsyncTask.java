/*
 * Adapts a Task to android.os.AsyncTask. executeTask stores the task and its params, then starts
 * the run. doInBackground runs the task off the main thread. Back on the main thread,
 * onPostExecute clears the fragment's running flag before calling exactly one callback.
 */
package ar.edu.ixterio.semmobile.fragment;

import android.os.AsyncTask;

import ar.edu.ixterio.semmobile.tasks.Task;
import ar.edu.ixterio.semmobile.tasks.TaskCallbacks;

import java.util.HashMap;

/**
 * Runs one Task in the background, then stops the fragment's running flag and hands the result,
 * or what the task threw, to the callbacks.
 */
public class SEMAsyncTask extends AsyncTask<Void, Void, Object> {

    private final TaskCallbacks callbacks;
    private final FragmentTask fragment;
    private Task task;
    private HashMap<String, Object> params;
    private Exception error;

    public SEMAsyncTask(TaskCallbacks callbacks, FragmentTask fragment) {
        this.callbacks = callbacks;
        this.fragment = fragment;
    }

    /**
     * An AsyncTask can run only once, so each SEMAsyncTask instance serves a single Task.
     */
    public void executeTask(Task task, HashMap<String, Object> params) {
        this.task = task;
        this.params = params;
        execute();
    }

    @Override
    protected Object doInBackground(Void... ignored) {
        try {
            return task.execute(params);
        } catch (Exception e) {
            // The error is kept instead of rethrown, so onPostExecute can choose the callback by
            // checking error; a null result still counts as success.
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        fragment.setRunning(false);
        if (error != null) {
            callbacks.onTaskFailed(error);
        } else {
            callbacks.onTaskFinished(result);
        }
    }
}
