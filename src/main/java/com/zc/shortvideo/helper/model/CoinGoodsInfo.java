/*
 * Serializable goods entry: description, title, and int icon, type and price.
 */
package com.zc.shortvideo.helper.model;

import java.io.Serializable;

public class CoinGoodsInfo implements Serializable {
    public String desc;
    public int icon,type,price;
    public String title;
}
