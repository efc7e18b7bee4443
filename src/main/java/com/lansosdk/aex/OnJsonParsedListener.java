/*
 * Receives AexJsonParser.parseAsync results, from a path or a stream, on the main thread.
 */
package com.lansosdk.aex;

/** Told when an AE template's JSON has been read into a composition; null when it could not be. */
public interface OnJsonParsedListener {
    void onJsonParsed(AexComposition composition);
}
