/*
 * Holds one int array, mark, with no logic of its own.
 */
package com.zc.shortvideo.helper.model;

public class MarkInfo {

    public int[] mark;
}
