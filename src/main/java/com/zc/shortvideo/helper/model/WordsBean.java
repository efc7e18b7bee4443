/*
 * StringBuffer lets the words be appended in place; the fields start as null and 0.
 */
package com.zc.shortvideo.helper.model;

/**
 * One subtitle line on the editor's time line: its words, begin time and length (µs) and the
 * width it takes on the strip.
 */
public class WordsBean {
    public StringBuffer words;
    public float bgTime;
    public float edTime;
    public float width;
}
