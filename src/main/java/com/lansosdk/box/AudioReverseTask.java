/*
 * Reverses the audio of the task's source file by running an argument list through AudioEditor
 * into a new temp path, with "-vn" and the "areverse" filter. The result path is stored on the
 * shared LSOVideoReverseRunnable and added to its resultPaths, and onAudioReversed is then called,
 * whether or not the command worked.
 */
package com.lansosdk.box;

import java.util.ArrayList;
import java.util.List;

final class AudioReverseTask implements Runnable {
    private LSOVideoReverseRunnable run;

    AudioReverseTask(LSOVideoReverseRunnable run) {
        this.run = run;
    }

    @Override
    public final void run() {
    	run.audioEditor = new AudioEditor();
        AudioEditor editor = run.audioEditor;
        String src = run.task.filePath;
        String dst = null;
        if (FileUtils2.isReadable(src)) {
        	
            List<String> cmd = new ArrayList<String>();
            
            String tempPath = FileUtils2.createTempPath();
            cmd.add("-i");
            cmd.add(src);
            cmd.add("-vn");
            cmd.add("-af");
            cmd.add("areverse");
            cmd.add("-y");
            cmd.add(tempPath); 

            String cmdStr[] = new String[cmd.size()];
            for (int i = 0; i < cmd.size(); i++) {
                cmdStr[i] = cmd.get(i);
            }

            // Only a zero return counts as success; any other value leaves dst null.
            if (editor.executeVideoEditor(cmdStr) == 0) {
                dst = tempPath;
            } else {
                LSOLog.e("Audio Reverse error. error code:210");
            }
        } else {
            LSOLog.e("Audio Reverse error. error code:202");
        }

        // dst is still null if the source is unreadable or the command failed, so a null entry is
        // added to resultPaths and the callback still fires.
        this.run.audioFilePath = dst;
        this.run.resultPaths.add(this.run.audioFilePath);

        this.run.onAudioReversed();
    }
}
