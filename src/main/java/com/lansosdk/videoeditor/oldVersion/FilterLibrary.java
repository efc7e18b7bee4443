/*
 * A nested enum with a single constant, NONE, and nothing else to choose.
 */
package com.lansosdk.videoeditor.oldVersion;

/** The old editor's filter catalogue; the app only keeps its filter type. */
public class FilterLibrary {
    public enum FilterType {
        NONE
    }
}
