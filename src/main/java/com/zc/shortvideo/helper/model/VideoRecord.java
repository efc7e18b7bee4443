/*
 * Records a time point, a duration and a current position as longs.
 */
package com.zc.shortvideo.helper.model;

public class VideoRecord {
    public long time;//添加记录时的时间点
    public long duration;//添加记录时的原始时长
    public long current;//当前本段音频current位置
}
