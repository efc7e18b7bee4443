/*
 * Per-level limit texts for save, upload and download, with a name.
 */
package com.zc.shortvideo.helper.model;

public class MemberOperateInfo {
    public int level;
    public String save;
    public String upload;
    public String download;
    public String name;
}
