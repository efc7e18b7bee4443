/*
 * Callback of one AexJsonParser.parseAsync overload, invoked on the main thread.
 */
package com.lansosdk.aex;

/** Told when an AE template's JSON has been read; null when it could not be. */
public interface OnAexJsonParsedListener {
    void onParsed(AexJsonData json);
}
