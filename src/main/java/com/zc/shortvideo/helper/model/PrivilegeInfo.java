/*
 * One privilege row: an icon int, a name and a description.
 */
package com.zc.shortvideo.helper.model;

public class PrivilegeInfo {
    public int icon;
    public String name;
    public String desc;
}
