// Stand-in for Guava's ImmutableCollection/ImmutableList base (a read-only list).
package j6;

import java.util.AbstractList;

public abstract class u0_2 extends AbstractList<Object> {
}
