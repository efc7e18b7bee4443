/*
 * One row of function data: a title, VIP and normal enable flags with their hints, and a footer
 * flag.
 */
package com.zc.shortvideo.helper.model;

public class FunctionInfo {
    public String title;
    public boolean vipEnable;
    public boolean normalEnable;
    public boolean isFooter;
    public String vipHint;
    public String normalHint;
}
