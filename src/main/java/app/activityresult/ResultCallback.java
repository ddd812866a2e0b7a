package app.activityresult;

/**
 * Receives an ActivityResult (passed as Object) once the launched activity has finished.
 */
public interface ResultCallback {
    void onFragmentResult(Object result);
}
