/*
 * One sign-in day: its day number, a reward, and whether it is signed.
 */
package com.zc.shortvideo.helper.model;

public class SignDay {
    public int day;
    public int reward;
    public boolean isSign;
}
