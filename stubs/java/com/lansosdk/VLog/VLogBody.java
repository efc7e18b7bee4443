package com.lansosdk.VLog;

/** Stand-in for the engine's VLog body layer source (video/picture with a text): keeps the text; decodes nothing. */
public class VLogBody extends VLogSource {
    private String text;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
