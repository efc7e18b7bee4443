/*
 * Describes one VIP plan: its name, tips, durations in days, and current and original prices as
 * strings.
 */
package com.zc.shortvideo.helper.model;

public class VipInfo {
    public int vip_id;
    public String tips;
    public String name;
    public int vip_duration;//天
    public int give_duration;//天
    public String current_price;
    public String original_price;
}
