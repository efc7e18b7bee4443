/*
 * Holds an int id, a double speed and an int node, all public.
 */
package com.zc.shortvideo.helper.model;

/**
 * 变速实体类
 */

public class SpeedBean {
    public int id;
    public double speed;
    public int node;
}
