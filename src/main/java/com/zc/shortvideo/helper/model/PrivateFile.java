/*
 * One private file with its current and previous paths, group, suffix and flags.
 */
package com.zc.shortvideo.helper.model;

public class PrivateFile {
    public int id;
    public String nowPath;
    public String oldPath;
    public String group;
    public boolean isSelected;
    public boolean isMediaFile;
    public String suffix;
}
