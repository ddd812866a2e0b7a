/*
 * Turns one group into an immutable list of AudioTrackInfo, one for each index from 0 up to
 * group.a - 1, each paired with the matching supports entry. Every entry built in one create call
 * shares a single AudioTrackCheck and the value indexes[groupIndex], so indexes needs an entry for
 * every groupIndex passed in.
 */
package app.playback.tracks;

import a1.z0_2;


import com.google.common.collect.ImmutableList;

/**
 * Builds one AudioTrackInfo per track of a group.
 */
public final class ChunkTrackFactory implements TrackInfoFactory {
    public final TrackSelector owner;
    public final TrackParameters settings;
    public final boolean enabled;
    public final int[] indexes;

    public ChunkTrackFactory(TrackSelector owner, TrackParameters settings, boolean enabled, int[] indexes) {
        super();
        this.owner = owner;
        this.settings = settings;
        this.enabled = enabled;
        this.indexes = indexes;
    }

    @Override
    public final ImmutableList create(int groupIndex, z0_2 group, int[] supports) {
        TrackSelector owner = this.owner;
        // A null owner throws NullPointerException here, before the check or any entry is built.
        owner.getClass();
        TrackParameters settings = this.settings;
        AudioTrackCheck check = new AudioTrackCheck(owner, settings);
        ImmutableList.Builder builder = ImmutableList.builder();
        int index = this.indexes[groupIndex];
        int track = 0;
        while(track < group.a) {
            AudioTrackInfo info = new AudioTrackInfo(groupIndex, group, track, settings, supports[track], this.enabled, check, index);
            builder.add(info);
            ++track;
        }

        return builder.build();
    }
}
