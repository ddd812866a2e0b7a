package app.activityresult;

import android.content.Intent;

/**
 * The outcome of an activity started for a result: its result code and the Intent it returned.
 */
public final class ActivityResult {
    public final int resultCode;
    public final Intent data;

    public ActivityResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }
}
