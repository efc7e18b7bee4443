/*
 * Checks that LSOEditPlayerFeedback passes its events to the listeners it holds: play progress
 * together with a percent of the duration, and a layer rotation. After each notify call the test
 * idles the Robolectric main looper, so callbacks posted there have run before the asserts.
 */
package com.lansosdk.box;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditFeedbackEventsTest {

    /**
     * The listeners write into these arrays, since anonymous classes can only capture effectively
     * final references; progress holds timeUs first, then percent.
     */
    private final long[] progress = new long[2];
    private final float[] rotation = new float[1];

    private LSOEditPlayerFeedback newFeedback() {
        LSOEditPlayerFeedback f = new LSOEditPlayerFeedback();
        f.playProgressListener = new OnLanSongSDKPlayProgressListener() {
            @Override
            public void onLanSongSDKPlayProgress(long timeUs, int percent) {
                progress[0] = timeUs;
                progress[1] = percent;
            }
        };
        return f;
    }

    @Test
    public void playProgressReachesListenerAsPercentOfDurationCappedAt100() {
        LSOEditPlayerFeedback f = newFeedback();
        f.durationUs = 4000000L;

        f.notifyPlayProgress(1000000L);
        // Runs whatever the notify call posted to the main looper before the values are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1000000L, progress[0]);
        // 1000000 of 4000000 µs is 25 percent.
        assertEquals(25, progress[1]);

        // 6000000 µs is past the 4000000 µs duration, which would be 150 percent, and the listener
        // must see 100.
        f.notifyPlayProgress(6000000L);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, progress[1]);
    }

    @Test
    public void layerRotateEventReachesTheRotateCallback() {
        LSOEditPlayerFeedback f = newFeedback();
        // Only the rotate callback records anything, so any other event leaves rotation[0] at 0
        // and fails the assert.
        f.layerTouchListener = new OnLanSongSDKLayerTouchEventListener() {
            public void onLayerTouchDown(LSOLayer l) { }
            public void onLayerTouchMove(LSOLayer l, float x, float y) { }
            public void onLayerTouchRotate(LSOLayer l, float angle) { rotation[0] = angle; }
            public void onLayerTouchRotate3D(LSOLayer l, float x, float y, float z) { }
            public void onLayerTouchScale(LSOLayer l, float x, float y) { }
            public void onLayerTouchUp() { }
        };

        // A null layer is enough here, because only the angle is checked.
        f.notifyLayerTouchRotate(null, 30f);
        shadowOf(Looper.getMainLooper()).idle();

        // A delta of 0 demands exactly the angle that was passed in.
        assertEquals(30f, rotation[0], 0f);
    }
}
