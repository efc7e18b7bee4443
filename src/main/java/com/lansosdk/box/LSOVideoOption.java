/*
 * Holds one public Object field and nothing else.
 */
package com.lansosdk.box;

public class LSOVideoOption {
    public Object videoPixelNULLPath;
}
