/*
 * One parsed slot entry with its id, platform and weight, filled by AdSlotUtils.
 */
package com.zc.shortvideo.helper.ads;

public class AdSlotInfo {

    public String slot_id;
    public String slot_platform;//平台
    public int slot_weight;

}
