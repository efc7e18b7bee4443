package com.lansosdk.box;

// Stand-in for the segment recorder (a video encoder) held by the camera runnables: records
// nothing, so it has no output file and a recorded length of zero.
public class SegmentVideoRecorder {
    public String getOutputPath() { return null; }
    public long getDurationUs() { return 0L; }
}
