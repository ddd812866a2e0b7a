package vision.model;

import k5.e_2;

import java.util.concurrent.Callable;

/**
 * Task queued when MobileVisionBase is built. It does no work and returns null.
 */
public final class NoOpCallable implements Callable {
    public static final NoOpCallable INSTANCE;

    static {
        NoOpCallable noOpCallable = new NoOpCallable();
        INSTANCE = noOpCallable;
    }

    @Override
    public final Object call() {
        e_2 logger = MobileVisionBase.logger;
        return null;
    }
}
