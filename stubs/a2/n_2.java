// Stand-in for media3's TrackSelectionParameters (immutable disabled track types and overrides).
package a2;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class n_2 {
    public final Set<Integer> v;
    public final Map<a1.z0_2, a1.a1_2> w;

    public n_2(m_2 builder) {
        this.v = Collections.unmodifiableSet(new HashSet<>(builder.v));
        this.w = Collections.unmodifiableMap(new HashMap<>(builder.w));
    }
}
