package app.playback.tracks;

import a1.z0_2;

/**
 * An audio track's info: whether audio selection is enabled, the group's shared check and the
 * renderer's adaptation index.
 */
public final class j_2 extends k_2 {
    public final boolean enabled;
    public final i check;
    public final int index;

    public j_2(int groupIndex, z0_2 group, int track, n_2 params, int support, boolean enabled, i check, int index) {
        super(groupIndex, group, track, params, support);
        this.enabled = enabled;
        this.check = check;
        this.index = index;
    }
}
