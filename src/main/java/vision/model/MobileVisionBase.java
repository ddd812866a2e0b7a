package vision.model;

import a6.xg;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import g6.i;
import g6.j_2;

import k5.t_2;

import java.io.Closeable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class MobileVisionBase implements Closeable, LifecycleObserver {
    public final c8.c_2 cleaner = new c8.c_2(13);
    public final AtomicBoolean closed = new AtomicBoolean(false);
    public final Executor executor;
    public final i8.e_2 interpreter;
    public static final k5.e_2 logger = new k5.e_2("MobileVisionBase");

    public MobileVisionBase(o8.a_2 localInterpreter, Executor executor) {
        this.interpreter = localInterpreter;
        this.executor = executor;
        // Counts this user on the interpreter; close() requires the count to still be positive.
        localInterpreter.b.incrementAndGet();
        // Queues NoOpCallable on the executor. A failure goes to ModelPreloader.preloadCallback,
        // which logs it.
        localInterpreter.a(executor, NoOpCallable.INSTANCE, (h8.c_2) this.cleaner.m).a(j_2.a, ModelPreloader.preloadCallback);
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public synchronized void close() {
        // getAndSet lets teardown run once, even when ON_DESTROY and a direct close() both arrive.
        if (!this.closed.getAndSet(true)) {
            this.cleaner.s();
            i8.e_2 interpreter = this.interpreter;
            Executor executor = this.executor;
            t_2.h(!(interpreter.b.get() <= 0));
            i taskSource = new i();
            interpreter.a.i(new xg(14, interpreter, taskSource), executor);
        }
    }
}
