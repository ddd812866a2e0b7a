/*
 * Builds one VideoTrackInfo per track of a group, after first finding a pixel cap for the group.
 * Each format's aspect ratio is fitted into the viewport, or into the parameters' maximum size
 * when there is no viewport. The cap is the smallest width × height among formats that reach at
 * least 98% of that fitted size on both sides. Tracks at or under the cap are marked within limit.
 * When no format qualifies, or either bound is Integer.MAX_VALUE, every track is marked within
 * limit.
 */
package app.playback.tracks;

import a1.z0_2;


import android.graphics.Point;

import d1.l0_2;

import com.google.common.collect.ImmutableList;

/**
 * Builds one VideoTrackInfo per track, marking which tracks stay within the smallest format that
 * covers the viewport.
 */
public final class VideoTrackFactory implements TrackInfoFactory {
    public final TrackParameters config;
    public final String id;
    public final int[] formatIndexes;
    public final Point viewport;

    public VideoTrackFactory(TrackParameters config, String id, int[] formatIndexes, Point viewport) {
        this.config = config;
        this.id = id;
        this.formatIndexes = formatIndexes;
        this.viewport = viewport;
    }

    @Override
    public final ImmutableList create(int groupIndex, z0_2 group, int[] supports) {
        int adaptationSupport = formatIndexes[groupIndex];
        TrackParameters arguments = this.config;
        // Smallest pixel count among formats that cover at least 98% of the viewport
        int minPixels = Integer.MAX_VALUE;
        int maxWidth = this.viewport != null ? this.viewport.x : arguments.maxWidth;
        int maxHeight = this.viewport != null ? this.viewport.y : arguments.maxHeight;
        boolean allowRotation = arguments.orientationMayChange;
        Point point = null;
        if (maxWidth != Integer.MAX_VALUE && maxHeight != Integer.MAX_VALUE) {
            for (int i = 0; i < group.a; i++) {
                a1.u_2 format = group.d[i];
                int width = format.u;
                int height = format.v;

                if (width > 0 && height > 0) {
                    // Swap the viewport sides when its orientation differs from the format's
                    boolean rotated = allowRotation && (width > height) != (maxWidth > maxHeight);
                    int fixedWidth;
                    int fixedHeight;
                    if (rotated) {
                        fixedWidth = maxHeight;
                        fixedHeight = maxWidth;
                    } else {
                        fixedWidth = maxWidth;
                        fixedHeight = maxHeight;
                    }

                    // Fits the format's aspect ratio inside the bounds: a relatively wider format
                    // fixes the width, and a taller one fixes the height. For example, 1280 by 720
                    // in 1920 by 1080 compares 1,382,400 with 1,382,400, so the width is fixed at
                    // 1920.
                    if (width * fixedHeight >= height * fixedWidth) {
                        point = new Point(fixedWidth, l0_2.g(fixedWidth * height, width));
                    } else {
                        point = new Point(l0_2.g(width * fixedHeight, height), fixedHeight);
                    }
                    int maxPixelsExact = format.u * format.v;
                    // For example, against a fitted 1920 by 1080 the thresholds are 1881 and 1058.
                    // A 1280 by 720 format falls short, while a 1920 by 1080 format sets minPixels
                    // to 2,073,600.
                    if (format.u >= (int)(point.x * 0.98F) && format.v >= (int)(point.y * 0.98F) && maxPixelsExact < minPixels) {
                        minPixels = maxPixelsExact;
                    }

                }
            }
        }

        ImmutableList.Builder builder = ImmutableList.builder();

        for (int i = 0; i < group.a; ++i) {
            a1.u_2 format = group.d[i];
            int width = format.u;
            int pixels = width != -1 && format.v != -1 ? width * format.v : -1;

            boolean withinLimit;
            // With minPixels at 2,073,600, a 1280 by 720 track is within limit and a 3840 by 2160
            // track is not. A track with an unknown (-1) side is within limit only when no cap was
            // found.
            if (minPixels == Integer.MAX_VALUE) {
                withinLimit = true;
            } else if (pixels != -1 && pixels <= minPixels) {
                withinLimit = true;
            } else {
                withinLimit = false;
            }

            builder.add(new VideoTrackInfo(groupIndex, group, i, arguments, supports[i], this.id, adaptationSupport, withinLimit));
        }

        return builder.build();
    }
}
