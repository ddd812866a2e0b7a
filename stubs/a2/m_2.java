// Stand-in for media3's TrackSelectionParameters.Builder (mutable copy of the parameters).
package a2;

import java.util.HashMap;
import java.util.HashSet;

public final class m_2 {
    public final HashSet<Integer> v = new HashSet<>();
    public final HashMap<a1.z0_2, a1.a1_2> w = new HashMap<>();

    public m_2() {
    }

    public m_2(n_2 parameters) {
        this.v.addAll(parameters.v);
        this.w.putAll(parameters.w);
    }

    /** Adds an override, replacing any earlier one for the same group. */
    public m_2 d(a1.a1_2 override) {
        this.w.put(override.a, override);
        return this;
    }
}
