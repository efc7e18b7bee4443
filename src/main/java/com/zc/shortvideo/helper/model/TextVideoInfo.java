package com.zc.shortvideo.helper.model;

/**
 * Plain data holder for one timed text segment; unlike TextAudioInfo it has no color defaults, so
 * every int starts at 0.
 */
public class TextVideoInfo {
    public String id;
    public String title;//显示的文本内容
    public String audio;//语音路径
    public long audioDuration;//语音时长

    public long startTime;//显示起始时间
    public long endTime;//结束时间

    //绘制的颜色配置
    public int textColor;
    public int textBgColor;
    public int textSize;

    //绘制位置
    public int x;//视频绘制位置x
    public int y;//视频绘制位置y

}
