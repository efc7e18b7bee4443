/*
 * Lets through only timestamps that rise strictly, and records each one it passes as text.
 */
package com.lansosdk.box;

/**
 * Passes each decoded timestamp once: a pts not later than the last one passed is a repeat of a
 * frame already handled and is held back. The passed timestamps are kept, joined by the
 * separator, for the debug log (toString).
 */
public class LogBuilder {
    private final String separator;
    private final StringBuilder log = new StringBuilder();
    /**
     * Starts at Long.MIN_VALUE, so the first pts is always accepted, even a negative one.
     */
    private long lastPtsUs = Long.MIN_VALUE;

    public LogBuilder(String separator) {
        this.separator = separator;
    }

    public boolean shouldEmit(long ptsUs) {
        // Equal values also count as repeats; for example, after 40000 has passed, both a second
        // 40000 and a 33000 return false and are not logged.
        if (ptsUs <= lastPtsUs) {
            return false;
        }
        lastPtsUs = ptsUs;
        log.append(ptsUs).append(separator);
        return true;
    }

    @Override
    public String toString() {
        return log.toString();
    }
}
