/*
 * Keeps the points sorted by atTimeUs: add rejects times outside 0..videoDuration, replaces a
 * point lying within 150,000 of the new time, and otherwise inserts before the first later point.
 * valueAt finds the first point at or after the time and interpolates from its predecessor,
 * clamping to the first or last values outside the range.
 */
package com.zc.shortvideo.helper.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keyframes of one or more float values in time order, as LSOpacityLine keeps them: a point within
 * 150 ms of another replaces it, and values between points are interpolated linearly.
 */
class KeyValueLine {
    static class Point {
        final float[] values;
        final long atTimeUs;

        Point(float[] values, long atTimeUs) {
            this.values = values;
            this.atTimeUs = atTimeUs;
        }
    }

    final List<Point> points = new ArrayList<>();
    /**
     * Until setVideoDuration or update is called, only times 0 to 100 are accepted.
     */
    private long videoDuration = 100;

    public void setVideoDuration(long duration) {
        videoDuration = duration;
    }

    public void update(long videoDuration) {
        setVideoDuration(videoDuration);
    }

    /**
     * Takes a list position, not a time; an out-of-range position is ignored.
     */
    public void removePointAtTime(int index) {
        if (index >= 0 && index < points.size()) {
            points.remove(index);
        }
    }

    public void removeAllPoint() {
        points.clear();
    }

    boolean add(long atTimeUs, float... values) {
        if (atTimeUs < 0 || atTimeUs > videoDuration) {
            return false;
        }
        int index = -1;
        for (int i = 0; i < points.size(); i++) {
            long t = points.get(i).atTimeUs;
            // The window is open at both ends: with a point at 1,000,000, adding at 1,100,000
            // replaces it and returns false, while 1,150,000 is inserted as a new point.
            if (t - 150 * 1000 < atTimeUs && t + 150 * 1000 > atTimeUs) {
                points.set(i, new Point(values, atTimeUs));
                return false;
            } else if (t > atTimeUs) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            points.add(new Point(values, atTimeUs));
        } else {
            points.add(index, new Point(values, atTimeUs));
        }
        return true;
    }

    /** The k-th value at the time, or -1 without points. */
    float valueAt(long atTimeUs, int k) {
        if (points.isEmpty()) {
            return -1;
        }
        int next = 0;
        while (next < points.size() && points.get(next).atTimeUs < atTimeUs) {
            next++;
        }
        // Past the last point the last values hold.
        if (next == points.size()) {
            return points.get(next - 1).values[k];
        }
        Point b = points.get(next);
        // Before the first point, or exactly on a point, that point's values are returned.
        if (next == 0 || b.atTimeUs == atTimeUs) {
            return b.values[k];
        }
        Point a = points.get(next - 1);
        // Linear blend: a at 0 with 0, b at 1,000,000 with 90 and a time of 250,000 give f 0.25
        // and 22.5.
        float f = 1.0f * (atTimeUs - a.atTimeUs) / (b.atTimeUs - a.atTimeUs);
        return a.values[k] + (b.values[k] - a.values[k]) * f;
    }
}
