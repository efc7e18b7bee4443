package com.lansosdk.box;

public class LanSoEditorBox {
    public static Object getTempFileDir() { return null; }
}
