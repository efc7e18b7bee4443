/*
 * Base type with a release() hook that does nothing unless a subclass overrides it.
 */
package com.lansosdk.box;

public class LSOObject {

    public void release() {
    }
}
