package app.playback.tracks;

/**
 * Builds the track infos of one group for a renderer: one entry per track, given each track's
 * format support.
 */
public interface r_2 {
    j6.u0_2 b(int groupIndex, a1.z0_2 group, int[] support);
}
