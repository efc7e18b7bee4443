/*
 * Keeps a text slot's template text, which is fixed, next to the replacement the user sets.
 * updateText stays null until it is set, so null marks an untouched slot.
 */
package com.lansosdk.aex;

/** One replaceable text slot of an AE template: its original text, time span and the user's text. */
public class LSOAexText {
    public int index;
    public float startTimeS;
    public float durationS;

    private final String originalText;
    private String updateText;

    public LSOAexText(int index, String originalText, float startTimeS, float durationS) {
        this.index = index;
        this.originalText = originalText;
        this.startTimeS = startTimeS;
        this.durationS = durationS;
    }

    public String getOriginalText() {
        return originalText;
    }

    public String getUpdateText() {
        return updateText;
    }

    public void updateText(String text) {
        updateText = text;
    }
}
