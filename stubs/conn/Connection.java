// Stand-in for a connection holding a completable result and a lazily opened resource.
package conn;

import java.util.function.Supplier;

import kotlin.UNINITIALIZED_VALUE;

import sync.Waiter;

public class Connection {
    public final Waiter result = new Waiter();
    public final LazyResource resource;

    public Connection(Supplier<? extends Resource> opener) {
        this.resource = new LazyResource(opener);
    }

    public static final class LazyResource {
        // UNINITIALIZED_VALUE.INSTANCE until get() has opened the resource.
        public volatile Object value = UNINITIALIZED_VALUE.INSTANCE;
        private final Supplier<? extends Resource> opener;

        LazyResource(Supplier<? extends Resource> opener) {
            this.opener = opener;
        }

        public synchronized Object get() {
            if (this.value == UNINITIALIZED_VALUE.INSTANCE) {
                this.value = this.opener.get();
            }
            return this.value;
        }
    }
}
