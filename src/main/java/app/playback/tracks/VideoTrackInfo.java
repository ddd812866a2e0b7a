package app.playback.tracks;

import a1.z0_2;

/**
 * A video track's info: the selection id, the renderer's adaptation support and whether the track
 * is within the viewport limit VideoTrackFactory worked out.
 */
public final class VideoTrackInfo extends TrackInfo {
    public final String id;
    public final int adaptationSupport;
    public final boolean withinViewport;

    public VideoTrackInfo(int groupIndex, z0_2 group, int track, TrackParameters params, int support, String id, int adaptationSupport, boolean withinViewport) {
        super(groupIndex, group, track, params, support);
        this.id = id;
        this.adaptationSupport = adaptationSupport;
        this.withinViewport = withinViewport;
    }
}
