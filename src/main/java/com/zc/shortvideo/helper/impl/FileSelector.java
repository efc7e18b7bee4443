/*
 * Single-method callback whose implementer returns a boolean on selection change.
 */
package com.zc.shortvideo.helper.impl;

public interface FileSelector {
    boolean onSelectChange();
}
