// Stand-in for media3's TrackSelectionOverride (forced tracks of one group).
package a1;

import java.util.List;

public final class a1_2 {
    public final z0_2 a;
    public final List<Integer> b;

    public a1_2(z0_2 group, List<Integer> tracks) {
        this.a = group;
        this.b = tracks;
    }
}
