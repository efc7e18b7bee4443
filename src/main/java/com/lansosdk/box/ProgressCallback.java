/*
 * Declares one method that takes an int and returns a boolean.
 */
package com.lansosdk.box;

public interface ProgressCallback {
    boolean onProgress(int a0);
}
