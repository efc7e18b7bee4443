/*
 * Holds a transition's name, a resource id and a selection flag that starts false.
 */
package com.zc.shortvideo.helper.model;

public class TransitionBean {
    public String name;
    public int resId;
    public boolean isSelect = false;

    public TransitionBean(String name, int resId) {
        this.name = name;
        this.resId = resId;
    }
}
