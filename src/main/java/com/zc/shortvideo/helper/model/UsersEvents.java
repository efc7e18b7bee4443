/*
 * Defines string constants that name user-interface events. Each value is a readable Chinese label
 * that starts with 展示 for a screen being shown or 点击 for a click, often followed by the screen and
 * the control joined by an underscore. The constants are grouped by area: home page, detailed
 * editing, article-to-video, drafts and editing tools.
 */
package com.zc.shortvideo.helper.model;

public class UsersEvents {
    //首页模块
    public static final String ShowTools = "展示：编辑工具";
    public static final String ShowProduct = "展示：草稿箱";
    /**
     * ShowTasks, like ShowVipPage and the editing-tool Show constants, uses an ASCII colon after
     * 展示, while most labels use the full-width ：. The two spellings are different strings, so keep
     * each one exactly as it is.
     */
    public static final String ShowTasks = "展示:任务列表";
    public static final String ClickVideoEdit = "点击：主页_视频编辑";
    public static final String ClickUrlCreate = "点击：主页_自媒体制作";
    public static final String ClickModel = "点击：主页_模板中心";
    public static final String ClickShareArticle = "点击：主页_共享文案";
    public static final String ClickHomeProduct = "点击：主页_草稿箱";
    public static final String ClickHomeMoreTools = "点击：主页_更多工具";
    public static final String ClickHomeTasks = "点击：主页_任务列表";
    public static final String ClickToProduct = "点击：详细编辑_保存草稿箱";
    public static final String ClickToVideo = "点击：详细编辑_一键生成视频";
    //详细编辑模块
    public static final String ShowVideoDetail= "展示：详细编辑";
    public static final String ClickDetailEdit= "点击：详细编辑";
    public static final String ClickModelMore= "点击：生成视频_查看更多模板";
    public static final String ClickAudioClose= "点击：关闭语音配置";
    public static final String ClickAudioOpen= "点击：开启语音配置";
    public static final String ClickAudioSimple= "点击：普通语音库";
    public static final String ClickAudioSplecil= "点击：精品语音库";
    public static final String ClickAudioSimpleSelect= "点击：普通语音库选择";
    public static final String ClickAudioSimpleListener= "点击：普通语音库试听";
    public static final String ClickAudioSpecilSelect= "点击：精品语音库选择";
    public static final String ClickAudioSplecilListener= "点击：精品语音库试听";
    public static final String ShowVipPage= "展示:VIP页面";
    public static final String ClickAudioSpecilToVIP= "点击：精品语音库开启会员";
    public static final String ClickAudioDefault= "点击：生成视频_语音配置恢复默认";
    public static final String ClickChangeSpeed= "点击：视频变速";
    public static final String ClickAudioType= "点击：语音类别";
    public static final String ClickVideoModel= "点击：生成视频_视频模板";
    public static final String ClickCreateVideos= "点击：批量生产视频";
    public static final String ClickCrateVideo= "点击：一键生成视频";
    //文章转视频模块
    public static final String ShowVideoEdit= "展示：文章转视频_视频编辑";
    public static final String ClickUrlCreateTools= "点击：编辑工具_自媒体制作";
    public static final String ClickCrateVideoUrl= "点击：自媒体制作_生成视频";
    //草稿箱
    public static final String ClickCenterProduct= "点击：文案中心_草稿箱";
    public static final String ClickSaveProduct= "点击：保存草稿箱";

    //编辑工具
    public static final String ShowAddMark= "展示:添加水印";
    public static final String ShowClearMark= "展示:清除水印";
    public static final String ShowVideoCompare= "展示:视频压缩";
    public static final String ShowVideoBack= "展示:视频倒放";
    public static final String ShowCutSize= "展示:尺寸裁剪";
    public static final String ShowCutTime= "展示:时长剪辑";
    public static final String ShowVideoTogether= "展示:视频拼接";
    public static final String ShowChangeSpeed= "展示:视频变速";
    public static final String ClickAddMark= "点击：添加水印";
    public static final String ClickClearMark= "点击：擦除水印";
    public static final String ClickVideoCompare= "点击：视频压缩";
    public static final String ClickVideoRevers= "点击：视频倒放";
    public static final String ClickCutSize= "点击：裁剪尺寸";
    public static final String ClickCutTime= "点击：裁剪时长";
    public static final String ClickVideoTogether= "点击：视频拼接";
    public static final String ClickMD5= "点击：MD5转码";
    public static final String ClickGetAudio= "点击：音频提取";
    public static final String ClickArticle2Video= "点击：文章转视频";
    public static final String ClickCrateAudioUrl= "点击：自媒体制作_生成音频";
}
