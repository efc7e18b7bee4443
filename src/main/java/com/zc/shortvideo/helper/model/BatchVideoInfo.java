/*
 * State for one batch task: its LSOAeDrawable, its media list, an int progress and the path of the
 * result video.
 */
package com.zc.shortvideo.helper.model;

import com.lansosdk.LanSongAe.LSOAeDrawable;

import java.util.List;

/**
 * AE批量任务信息
 */
public class BatchVideoInfo {
    public LSOAeDrawable lsoAeDrawable;

    public List<MediaData> mediaDataList;

    public int progress;

    public String resultVideo;

    public BatchVideoInfo() {

    }

}
