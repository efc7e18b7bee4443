// Stand-in for the mobile FFmpeg library's callback (com.coder.ffmpeg.call.IFFmpegCallBack), as the
// app's twelve implementations use it; FFmpegCommand calls it on the main looper.
package com.coder.ffmpeg.call;

public interface IFFmpegCallBack {
    void onStart();

    /** percent done, 0..100 */
    void onProgress(int progress);

    void onCancel();

    void onComplete();

    void onError(Throwable error);
}
