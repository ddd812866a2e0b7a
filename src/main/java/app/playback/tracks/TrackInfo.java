package app.playback.tracks;

import a1.z0_2;

/**
 * One track of a group as the selector sees it: where it is, the parameters and its format
 * support. Audio (AudioTrackInfo) and video (VideoTrackInfo) infos add their own facts.
 */
public class TrackInfo {
    public final int groupIndex;
    public final z0_2 group;
    public final int track;
    public final TrackParameters params;
    public final int support;

    public TrackInfo(int groupIndex, z0_2 group, int track, TrackParameters params, int support) {
        this.groupIndex = groupIndex;
        this.group = group;
        this.track = track;
        this.params = params;
        this.support = support;
    }
}
