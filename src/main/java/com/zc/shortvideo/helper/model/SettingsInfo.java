/*
 * One settings row; showArrow starts true while the other flags start false, and intent holds an
 * Android Intent.
 */
package com.zc.shortvideo.helper.model;

import android.content.Intent;

public class SettingsInfo {
    public int icon;
    public int icon2;
    public String name;
    public String value;
    public String remind;
    public boolean showRedPoint;
    public Intent intent;
    public boolean showArrow = true;
    public boolean showBigLine;
    public boolean isLogin;
}
