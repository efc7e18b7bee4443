/*
 * Wraps an audio file after probing it with MediaInfo2. Construction either yields a probed file
 * that has an audio track or throws IOException, so every instance can answer getDurationUs from
 * that probe.
 */
package com.lansosdk.box;

import java.io.IOException;

/**
 * AudioAsset类以底层引用方式引用音频文件
 */
public final class AudioAsset {
    private String path;
    private MediaInfo2 mediaInfo;

    /**
     * 引用给定的AudioAsset路径
     *
     * @param path 音频文件路径
     * @throws IOException 如果素材不存在
     */
    public AudioAsset(String path) throws IOException {
        this.mediaInfo = new MediaInfo2(path);
        // prepare() runs first, and the && skips hasAudio() when prepare fails.
        if (this.mediaInfo.prepare() && this.mediaInfo.hasAudio()) {
            this.path = path;
        } else {
            throw new IOException("LSOAsset ERROR. input file error. media Info :" + this.mediaInfo);
        }
    }

    /**
     * 获取音频播放的时长
     *
     * @return 音频播放的时长
     */
    public final long getDurationUs() {
        return this.mediaInfo.getDurationUs();
    }

    /**
     * @exclude
     */
    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
    }
}
