/*
 * Works one utterance at a time: onSynthesizeStart opens the file, data callbacks append to it,
 * and onSynthesizeFinish or onError closes it and reports. outputStream is the shared state: null
 * means no usable file, so a failed open or write turns the finish into an error report. Callbacks
 * must arrive in start, data, finish order, since each reads the fields the one before it set.
 */
package com.zc.shortvideo.helper.tts.listener;

import android.util.Log;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

/**
 * Saves each synthesized utterance as raw PCM in destDir, named "output-" + utteranceId + ".pcm",
 * and reports the file to the SaveSucceedListener once it is complete.
 */
public class FileSaveListener implements SpeechSynthesizerListener {
    private static final String TAG = "FileSaveListener";

    private final String destDir;
    private final SaveSucceedListener saveSucceedListener;
    private FileOutputStream outputStream;
    private File outputFile;

    public FileSaveListener(String destDir, SaveSucceedListener saveSucceedListener) {
        this.destDir = destDir;
        this.saveSucceedListener = saveSucceedListener;
    }

    @Override
    public void onSynthesizeStart(String utteranceId) {
        File dir = new File(destDir);
        // The result is ignored; if the folder cannot be made, opening the stream fails and is
        // handled below.
        dir.mkdirs();
        // A repeated utteranceId overwrites the earlier file.
        outputFile = new File(dir, "output-" + utteranceId + ".pcm");
        try {
            outputStream = new FileOutputStream(outputFile);
        } catch (IOException e) {
            Log.e(TAG, "onSynthesizeStart: " + e.getMessage());
            // null marks the utterance as failed; its data is then dropped and finish reports an
            // error.
            outputStream = null;
        }
    }

    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] audioData) {
        if (outputStream == null) {
            return;
        }
        try {
            outputStream.write(audioData);
        } catch (IOException e) {
            Log.e(TAG, "onSynthesizeDataArrived: " + e.getMessage());
            // A failed write closes and deletes the partial file; close nulls the stream, so later
            // data is skipped and finish reports 保存失败.
            close();
            outputFile.delete();
        }
    }

    @Override
    public void onSynthesizeFinish(String utteranceId) {
        if (outputStream == null) {
            saveSucceedListener.onError("保存失败");
            return;
        }
        close();
        // Reports a single path; the stream is closed first so the file is complete.
        saveSucceedListener.onSucceed(Collections.singletonList(outputFile.getAbsolutePath()));
    }

    @Override
    public void onError(String utteranceId, SpeechError error) {
        Log.e(TAG, "onError: " + utteranceId + " " + error);
        // A partial file is removed only while its stream is still open; the error text comes from
        // SpeechError.description.
        if (outputStream != null) {
            close();
            outputFile.delete();
        }
        saveSucceedListener.onError(error.description);
    }

    private void close() {
        try {
            outputStream.close();
        } catch (IOException e) {
            Log.e(TAG, "close: " + e.getMessage());
        }
        // Nulling here is what later callbacks test, even when close itself failed.
        outputStream = null;
    }
}
