package app.playback.tracks;

import a1.z0_2;

/**
 * An audio track's info: whether audio selection is enabled, the group's shared check and the
 * renderer's adaptation index.
 */
public final class AudioTrackInfo extends TrackInfo {
    public final boolean enabled;
    public final AudioTrackCheck check;
    public final int index;

    public AudioTrackInfo(int groupIndex, z0_2 group, int track, TrackParameters params, int support, boolean enabled, AudioTrackCheck check, int index) {
        super(groupIndex, group, track, params, support);
        this.enabled = enabled;
        this.check = check;
        this.index = index;
    }
}
