/*
 * Coin record with a title, icon, coin amount, status, a long ctime, and date and group strings.
 */
package com.zc.shortvideo.helper.model;

public class CoinItem {
    public String title;
    public String icon;
    public long ctime;
    public int status;
    public int coin;

    public String date;
    public String group;
}
