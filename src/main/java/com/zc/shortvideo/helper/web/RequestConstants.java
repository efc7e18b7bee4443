/*
 * Gathers the HTTP endpoint addresses the app calls as string constants. Most are made by
 * appending a path to one of two private base addresses, one for the main service and one for the
 * ad SDK service. A few other first-party addresses and all of the Baidu addresses are written out
 * in full. Every field is a static final String built only from literals, so each is a
 * compile-time constant that the compiler copies into any class that reads it. Those classes must
 * be recompiled when a value here changes, or they keep the old address.
 */
package com.zc.shortvideo.helper.web;

/**
 * Declares only static constants and no methods, so callers read the fields through the class name
 * and never need an instance.
 */
public class RequestConstants {
    //host
    private static final String URL_HOST = "https://api.app-host.example:808/follow-video";
    /**
     * Base for the ad SDK endpoints: URL_SDK_LOGIN, URL_AD_REPORT and URL_LOGOUT are built on it.
     * Logout therefore goes to this service, not URL_HOST, even though URL_LOGIN sits on URL_HOST.
     * URL_APP_UPDATE, URL_GET_ARTICLE_CHANNEL and URL_GET_ARTICLE_LIST use a third path on the
     * same host, written out in full. Moving the host means editing those three literals as well
     * as these two bases.
     */
    private static final String SDK_URL_HOST = "https://api.app-host.example:808/ad-sdk";
    //app更新
    public static final String URL_APP_UPDATE = "https://api.app-host.example:808/one-wave-news/app-update";
    //发送短信
    public static final String URL_SEND_SMS = URL_HOST + "/send-sms";
    //登录
    public static final String URL_LOGIN = URL_HOST + "/login";
    //绑定手机
    public static final String URL_BIND_PHONE = URL_HOST + "/bind-phone";
    //绑定微信
    public static final String URL_BIND_WECHAT = URL_HOST + "/wechat-bind";
    //ad-sdk登录
    public static final String URL_SDK_LOGIN = SDK_URL_HOST + "/login";
    //签到
    public static final String URL_SIGN_IN = URL_HOST + "/sign-in";
    //获取签到任务列表
    public static final String URL_SIGN_TASK_LIST = URL_HOST + "/sign-task-list";
    //top-banner展示
    public static final String URL_GET_BANNER_LIST = URL_HOST + "/get-banner-list";
    //获取模板类型
    public static final String URL_TEMPLATE_GROUP_LIST = URL_HOST + "/template-group-list";
    //获取模板分组
    public static final String URL_GET_TEMPLATE_GROUP_LIST = URL_HOST + "/get-template-group";
    //获取模板列表
    public static final String URL_TEMPLATE_LIST = URL_HOST + "/template-list";
    //获取视频素材类型
    public static final String URL_VIDEO_MATERIAL_GROUP_LIST = URL_HOST + "/video-group-material";
    //获取视频素材列表
    public static final String URL_VIDEO_MATERIAL_LIST = URL_HOST + "/video-material";
    //获取视频模板类型
    public static final String URL_VIDEO_TEMPLATE_GROUP_LIST = URL_HOST + "/new-template-group-list";
    //获取视频模板列表
    public static final String URL_VIDEO_TEMPLATE_LIST = URL_HOST + "/new-template-list";
    //主视频列表
    public static final String URL_MAIN_VIDEO_LIST = URL_HOST + "/main-video-list";
    //用户信息
    public static final String URL_GET_USERINFO = URL_HOST + "/get-user-info";
    //会员中心列表
    public static final String URL_MEMBER_INFO_LIST = URL_HOST + "/member-info-list";
    //购买vip
    public static final String URL_BUY_VIP = URL_HOST + "/buy-vip";
    //购买会员
    public static final String URL_BUY_MEMBER = URL_HOST + "/buy-member";
    //查单
    public static final String URL_CHECK_ORDER = URL_HOST + "/check-order";
    //更新用户信息
    public static final String URL_UPDATE_USERINFO = URL_HOST + "/update-user-info";
    //文章类型
    public static final String URL_GET_ARTICLE_CHANNEL = "https://api.app-host.example:808/one-wave-news/get-article-channel";
    //文章列表
    public static final String URL_GET_ARTICLE_LIST = "https://api.app-host.example:808/one-wave-news/get-article-list";
    //画布列表
    public static final String URL_GET_CANVAS_LIST = URL_HOST + "/canvas-list";
    //音乐类型
    public static final String URL_GET_MUSIC_GROUP_LIST = URL_HOST + "/music-group-list";
    //音乐列表
    public static final String URL_GET_MUSIC_LIST = URL_HOST + "/music-list";
    //贴纸表情类型
    public static final String URL_GET_STICKER_GROUP_LIST = URL_HOST + "/sticker-group-list";
    //贴纸表情列表
    public static final String URL_GET_STICKER_LIST = URL_HOST + "/sticker-list";
    //获取特效类型
    public static final String URL_GET_MV_GROUP_LIST = URL_HOST + "/mv-group-list";
    //获取特效列表
    public static final String URL_GET_MV_LIST = URL_HOST + "/mv-list";
    //获取音色类型
    public static final String URL_GET_SOUND_GROUP_LIST = URL_HOST + "/sound-group-list";
    //获取音色列表
    public static final String URL_GET_SOUND_LIST = URL_HOST + "/sound-list";
    //视频上传
    public static final String URL_VIDEO_UPLOAD = URL_HOST + "/video-upload";
    //获取视频查重和敏感信息的结果
    public static final String URL_VIDEO_CHECK = URL_HOST + "/video-check";
    //百度token
    public static final String URL_BAIDU_TOKEN = "https://aip.baidubce.com/oauth/2.0/token";
    //广告上报
    public static final String URL_AD_REPORT = SDK_URL_HOST + "/ad-report";
    //获取用户作品
    public static final String URL_MY_VIDEO_LIST = URL_HOST + "/my-video-list";
    //收藏列表
    public static final String URL_GET_COLLECT_LIST = URL_HOST + "/get-collect-list";
    //喜欢列表
    public static final String URL_GET_LIKE_LIST = URL_HOST + "/get-like-list";
    //首页列表
    public static final String URL_GET_VIDEO_LIST = URL_HOST + "/get-video-list";
    //退出登录
    public static final String URL_LOGOUT = SDK_URL_HOST + "/log-out";
    //增加点击播放次数
    public static final String URL_PLAY = URL_HOST + "/play";
    //增加使用次数
    public static final String URL_USED = URL_HOST + "/used";
    //增加点击喜欢次数
    public static final String URL_LIKE = URL_HOST + "/like";
    //增加点击收藏次数
    public static final String URL_COLLECT = URL_HOST + "/collect";
    //获取vip列表
    public static final String URL_VIP_INFO_LIST = URL_HOST + "/vip-info-list";

    //提出反馈
    public static final String URL_FEEDBACK = URL_HOST + "/feedback";

    //获取抽奖次数
    public static final String URL_GET_LOTTERY_COUNT = URL_HOST + "/lottery-count";
    //增加抽奖次数
    public static final String URL_ADD_LOTTERY_COUNT = URL_HOST + "/lottery-count-add";
    //用户操作计数
    public static final String URL_ADD_USER_OPERATE_COUNT = URL_HOST + "/user-operate-count";

    //自己的接口==========↑
    //百度接口

    public static final String BAIDU_VIDEO_LIST_URL = "https://www.baidu.com/sf/vsearch";

    /**
     * These Baidu NLP endpoints and URL_BAIDU_TOKEN share the aip.baidubce.com host. None of the
     * Baidu addresses depend on URL_HOST or SDK_URL_HOST, so changing the app's own base addresses
     * leaves them untouched.
     */
    public static final String URL_BAIDU_WORD = "https://aip.baidubce.com/rpc/2.0/nlp/v1/lexer";
    /**
     * Unlike the NLP endpoints above and below it, this one is on a different Baidu host, as is
     * BAIDU_VIDEO_LIST_URL.
     */
    public static final String URL_BAIDU_IMAGE = "https://image.baidu.com/search/acjson";
    public static final String URL_BAIDU_SUMMARY = "https://aip.baidubce.com/rpc/2.0/nlp/v1/news_summary";
    //币兑换
    public static final String URL_COIN_EXCHANGE = URL_HOST + "/coin-exchange";
    //币明细
    public static final String URL_COIN_RECORD = URL_HOST + "/coin-record";
    //充值记录
    public static final String URL_RECHARGE_RECORD = URL_HOST + "/recharge-record";
    //币任务
    public static final String URL_TASK_LIST = URL_HOST + "/task-list";
    //上传提交状态
    public static final String URL_SUBMIT_TASK = URL_HOST + "/submit-task";
}
