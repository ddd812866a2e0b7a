package app.playback.tracks;

import a1.z0_2;

/**
 * One track of a group as the selector sees it: where it is, the parameters and its format
 * support. Audio (j_2) and video (t_2) infos add their own facts.
 */
public class k_2 {
    public final int groupIndex;
    public final z0_2 group;
    public final int track;
    public final n_2 params;
    public final int support;

    public k_2(int groupIndex, z0_2 group, int track, n_2 params, int support) {
        this.groupIndex = groupIndex;
        this.group = group;
        this.track = track;
        this.params = params;
        this.support = support;
    }
}
