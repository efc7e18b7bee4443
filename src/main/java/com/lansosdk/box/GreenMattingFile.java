package com.lansosdk.box;

public class GreenMattingFile {
    public GreenMattingFile(String a0) {
    }
    public boolean isValid() { return false; }
}
