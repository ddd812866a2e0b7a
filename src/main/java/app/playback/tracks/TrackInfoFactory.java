package app.playback.tracks;

import a1.z0_2;

import com.google.common.collect.ImmutableList;

/**
 * Builds the track infos of one group for a renderer: one entry per track, given each track's
 * format support.
 */
public interface TrackInfoFactory {
    ImmutableList create(int groupIndex, z0_2 group, int[] support);
}
