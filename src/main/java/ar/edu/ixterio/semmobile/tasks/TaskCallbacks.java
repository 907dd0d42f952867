package ar.edu.ixterio.semmobile.tasks;

/**
 * What the host Activity of a task fragment is told, on the main thread, when its Task ends.
 */
public interface TaskCallbacks {

    void onTaskFinished(Object result);

    void onTaskFailed(Exception error);
}
