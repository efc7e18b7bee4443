/*
 * Callback for saving one utterance's audio: the list of written files on success, or an error
 * text.
 */
package com.zc.shortvideo.helper.tts.listener;

import java.util.List;

/**
 * Result of FileSaveListener: the .pcm files written for one utterance, or the reason it failed.
 */
public interface SaveSucceedListener {

    void onSucceed(List<String> paths);

    void onError(String error);
}
