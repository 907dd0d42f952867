package ar.edu.ixterio.semmobile.tasks;

import java.util.HashMap;

/**
 * The work of one search, run on SEMAsyncTask's background thread.
 */
public interface Task {

    /**
     * Returns the result handed to TaskCallbacks.onTaskFinished; what it throws goes to
     * onTaskFailed.
     */
    Object execute(HashMap<String, Object> params) throws Exception;
}
