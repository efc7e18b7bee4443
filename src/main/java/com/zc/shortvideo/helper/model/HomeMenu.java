/*
 * One home menu item: the Intent to launch, a title, and background and icon resource ids.
 */
package com.zc.shortvideo.helper.model;

import android.content.Intent;

public class HomeMenu {
    public Intent intent;
    public String title;
    public int bgRes;
    public int icon;
}
