// Stand-in for Kotlin's AbstractCollection (a base class for read-only collections).
package collections;

import java.util.AbstractCollection;

public abstract class BaseCollection<E> extends AbstractCollection<E> {
}
