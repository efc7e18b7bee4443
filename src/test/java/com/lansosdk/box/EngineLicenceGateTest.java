/*
 * Checks that MediaUtils reports every engine layer feature as unavailable when no key has been
 * given.
 */
package com.lansosdk.box;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EngineLicenceGateTest {

    @Test
    public void noEngineFeatureIsAuthorisedWithoutAKey() {
        // Any one of these answering true would mean a feature is on without a key.
        assertFalse(MediaUtils.isAexLayerAvailable());
        assertFalse(MediaUtils.isEditLayerAvailable());
        assertFalse(MediaUtils.isVLogLayerAvailable());
        assertFalse(MediaUtils.isBookPageLayerAvailable());
        assertFalse(MediaUtils.isOldVideoEditLayerAvailable());
    }
}
