/*
 * Supplies the temp directory path as a string; FileUtils2 creates the folder when it is first
 * needed.
 */
package com.lansosdk.box;

import java.io.File;

/**
 * Where the engine writes its temporary and output files.
 */
public class LanSoEditorBox {

    /**
     * Built once from java.io.tmpdir plus a fixed subfolder, and ends with a separator.
     */
    private static String tempFileDir = System.getProperty("java.io.tmpdir") + File.separator + "lansongBox" + File.separator;

    public static String getTempFileDir() {
        return tempFileDir;
    }
}
