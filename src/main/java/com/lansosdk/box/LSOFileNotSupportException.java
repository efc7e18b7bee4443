/*
 * Checked exception type for a file the engine cannot use.
 */
package com.lansosdk.box;

public class LSOFileNotSupportException extends Exception {
    public LSOFileNotSupportException(String message) {
    }
}
