/*
 * Holds a user's account, login, VIP, sign-in, coin and per-task counter data as public mutable
 * fields.
 */
package com.zc.shortvideo.helper.model;

import java.io.Serializable;

public class UserInfo implements Serializable {
    /**
     * status copies user_status_normal when each instance is created, so a new user starts at 1.
     */
    public static int user_status_normal = 1;
    public static int user_status_freeze = 2;

    //基本信息
    public String token = "";
    /**
     * These fields and token start as empty strings, while unionid, openid and create_time start
     * null.
     */
    public String user_name = "";
    public String user_id = "";
    public String avatar="";
    public String phone = "";
    public String unionid;
    public String openid;
    public int status = user_status_normal;//1正常  2 冻结
    public String create_time;

    //登录相关
    public boolean isLogin;
    public boolean isLogout;

    //VIP
    public int vipLevel = 0;//会员等级 0不是会员
    public boolean isVip;//是否是会员
    public String vipDueTime;//会员到期时间

    //签到
    public int signDay = 0;//连续签到天数
    public int signStatus = 0;//继续签到状态 0未签到 1已签到

    //金币
    public int coin = 0;//金币数量
    public int todayCoin = 0;//今天获得或消费的金币

    //任务-局部
    public Config config = new Config();

    /**
     * Per-user counters and limits for upload, download and save, plus an export count, all
     * starting at 0. A fresh UserInfo always creates one, so config is non-null until it is
     * reassigned.
     */
    public static class Config{
        //上传
        public int uploadCount = 0;
        public int uploadMaxCount = 0;

        //下载
        public int downloadCount = 0;
        public int downloadMaxCount = 0;

        //保存
        public int saveCount = 0;
        public int saveMaxCount = 0;
        
        //导出
        public int exportNum = 0;
    }
}
