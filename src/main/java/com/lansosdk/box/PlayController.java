/*
 * Declares one method that takes a start time and an end time in microseconds.
 */
package com.lansosdk.box;

public interface PlayController {
    void playRange(long startUs, long endUs);
}
