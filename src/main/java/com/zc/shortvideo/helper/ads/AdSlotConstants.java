/*
 * Shared string keys and numeric codes for the ad code. The platform values are compared with each
 * slot's slot_platform, and page_reward_video is the placement key that AdUnlockUtils loads reward
 * videos with.
 */
package com.zc.shortvideo.helper.ads;

public class AdSlotConstants {

    public static final String page_splash = "splash";//开屏
    public static final String page_banner = "banner";//banner
    public static final String page_native = "native";//native
    public static final String page_draw_native = "draw_native";//draw_native
    public static final String page_reward_video = "reward_video";//激励视频
    public static final String page_full_video = "full_video";//全屏视频
    public static final String page_chaping = "chaping";//插屏
    public static final String page_sign = "sign";//签到
    public static final String page_task_succeed = "task_succeed";//任务成功
    public static final String page_lucky_coin = "lucky_coin";//金币刮涨

    /**
     * AdSlotUtils compares slot platforms against the literal "gromore", which equals
     * platform_gromore.
     */
    public static final String platform_toutiao = "toutiao";//穿山甲
    public static final String platform_gdt = "gdt";//gdt
    public static final String platform_gromore = "gromore";//gromore

    public static final String platform_toutiao_express = "toutiao_express";//穿山甲模板渲染


    /**
     * These repeat the strings of page_splash and page_reward_video.
     */
    public static final String type_splash = "splash";//开屏
    public static final String type_reward_video = "reward_video";//激励视频

    /**
     * Event codes 1 to 3 for shown, clicked and activated ads.
     */
    public static final int report_show = 1;
    public static final int report_click = 2;
    public static final int report_active = 3;

}
