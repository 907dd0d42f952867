package ar.edu.ixterio.semmobile.fragment;

/**
 * A fragment that runs a Task through SEMAsyncTask, told when it stops running.
 */
public interface FragmentTask {

    void setRunning(Boolean mRunning);
}
