package app.playback.tracks;

import a1.z0_2;

import app.playback.tracks.i;
import app.playback.tracks.j_2;
import app.playback.tracks.n_2;
import app.playback.tracks.r_2;
import app.playback.tracks.u_2;

import j6.c0_2;
import j6.f0_2;
import j6.u0_2;

/**
 * Builds one j_2 per track of a group.
 */
public final class ChunkTrackFactory implements r_2 {
    public final u_2 owner;
    public final n_2 settings;
    public final boolean enabled;
    public final int[] indexes;

    public ChunkTrackFactory(u_2 owner, n_2 settings, boolean enabled, int[] indexes) {
        super();
        this.owner = owner;
        this.settings = settings;
        this.enabled = enabled;
        this.indexes = indexes;
    }

    @Override
    public final u0_2 b(int groupIndex, z0_2 group, int[] supports) {
        u_2 owner = this.owner;
        owner.getClass();
        n_2 settings = this.settings;
        // A single check instance is shared by every track of the group.
        i check = new i(owner, settings);
        c0_2 builder = f0_2.k();
        // groupIndex must be a valid index into indexes.
        int index = this.indexes[groupIndex];
        int track = 0;
        while(track < group.a) {
            j_2 info = new j_2(groupIndex, group, track, settings, supports[track], this.enabled, check, index);
            builder.b(info);
            ++track;
        }

        return builder.f();
    }
}
