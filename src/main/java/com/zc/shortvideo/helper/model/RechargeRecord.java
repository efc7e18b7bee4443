/*
 * One recharge record: title, money and time as strings, plus an int payType and info.
 */
package com.zc.shortvideo.helper.model;

public class RechargeRecord {
    public String title;
    public String money;
    public int payType;
    public String info;
    public String time;
}
