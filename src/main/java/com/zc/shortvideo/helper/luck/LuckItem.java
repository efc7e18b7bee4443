/*
 * Plain holder: setLuckItems shows name as text with iconRes drawn above it.
 */
package com.zc.shortvideo.helper.luck;

/**
 * One prize cell of the lottery panel: its label and icon.
 */
public class LuckItem {
    public String name;
    public int iconRes;
}
