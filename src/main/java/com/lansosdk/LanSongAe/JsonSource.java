/*
 * Holds exactly one of two inputs, a path or a stream, and opens a UTF-8 JsonReader over whichever
 * one was given.
 */
package com.lansosdk.LanSongAe;

import android.util.JsonReader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/** Where a mask animation JSON comes from: a file path or an open stream. */
public class JsonSource {
    private final String path;
    private final InputStream stream;

    public JsonSource(String path) {
        this.path = path;
        this.stream = null;
    }

    public JsonSource(InputStream stream) {
        this.path = null;
        this.stream = stream;
    }

    public String getPath() {
        return path;
    }

    public JsonReader openReader() throws IOException {
        // A stream, when set, takes precedence over the path. A path source opens a new file
        // stream on every call, while a stream source always wraps the same stream.
        return new JsonReader(new InputStreamReader(stream != null ? stream : new FileInputStream(path), "UTF-8"));
    }
}
