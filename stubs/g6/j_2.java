// Stand-in for play-services TaskExecutors.MAIN_THREAD (runs on the main looper).
package g6;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class j_2 {
    public static final Executor a = command -> new Handler(Looper.getMainLooper()).post(command);
}
