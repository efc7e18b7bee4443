/*
 * Builds ffmpeg-style argument arrays and runs each one through the inherited executeVideoEditor.
 * The operations are replacing a video's audio track, decoding audio to raw PCM, cutting a segment
 * as raw PCM, wrapping raw PCM as WAV, and reversing raw PCM. Each method writes to a freshly
 * generated output path and treats exit code 0 as success. On failure, replaceAudioTrack returns
 * the input video path and the other methods return null. Only convertToWav and reversePcmAudio
 * hold the shared static editLock, so those two never run at the same time.
 */
package com.lansosdk.box;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频编辑器.
 * 支持音频的转换格式,反转,提取等操作.
 */
public final class AudioEditor extends BoxVideoEditor {
    /**
     * Static, so it is shared by every AudioEditor instance and serializes convertToWav and
     * reversePcmAudio across all of them.
     */
    private static Object editLock = new Object();

    /**
     * 用另外一段音频来替换现有视频的音频. 这样视频中原来的音频不复存在,以另外音频的为准.
     *
     * @param oldVideoPath 原先视频.这里如果有音频,则原来的音频被替换;没有,则视频会增加音频.
     * @param pcmPath      音频文件路径.
     * @return 返回视频文件路径, 失败则返回原视频路径.
     */
    public final static String replaceAudioTrack(final String oldVideoPath, final String pcmPath) {
        // The output file name is chosen before the command runs and is returned only when the
        // command exits with 0.
        String dstPath = FileUtils2.newVideoPath();
        List<String> cmdList = new ArrayList<String>();
        cmdList.add("-i");
        cmdList.add(pcmPath);

        cmdList.add("-i");
        cmdList.add(oldVideoPath);
        // "0:a" takes the audio of the first input (pcmPath) and "1:v" takes the video of the
        // second, so swapping the two -i pairs above would swap what is taken from where.
        cmdList.add("-map");
        cmdList.add("0:a");
        cmdList.add("-map");
        cmdList.add("1:v");
        // Both streams are copied without re-encoding, so the audio file must already use a codec
        // the output container accepts.
        cmdList.add("-acodec");
        cmdList.add("copy");
        cmdList.add("-vcodec");
        cmdList.add("copy");
        // The aac_adtstoasc bitstream filter rewrites ADTS-framed AAC into the form an MP4
        // container stores; it acts only on the copied audio.
        cmdList.add("-absf");
        cmdList.add("aac_adtstoasc");
        cmdList.add("-y");
        cmdList.add(dstPath);

        String[] commandLine = new String[cmdList.size()];
        for (int i = 0; i < cmdList.size(); i++) {
            commandLine[i] = cmdList.get(i);
        }
        // This is a static method with no instance to call through, so a throwaway BoxVideoEditor
        // runs the command.
        BoxVideoEditor ffmpegUtil = new BoxVideoEditor();
        int ret = ffmpegUtil.executeVideoEditor(commandLine);
        if (ret == 0) {
            return dstPath;
        } else {
            // Failure is reported only by getting the unchanged input path back, so callers must
            // compare the result with oldVideoPath.
            return oldVideoPath;
        }
    }

    /**
     * 音频转换成PCM格式(s16le, 双声道, 44100).
     *
     * @param audioPath 要转换的音频.
     * @return 返回输出的pcm文件, 失败则返回null.
     */
    public final String toPcm(String audioPath) {


        // Stays null when the input file does not exist.
        String outputPcm = null;

        if (FileUtils2.fileExist(audioPath)) {
            outputPcm = FileUtils2.newFilePath("pcm");

            List<String> cmdList = new ArrayList<String>();
            cmdList.add("-i");
            cmdList.add(audioPath);

            // Raw s16le output has no header, so whoever reads it must be told its layout. In this
            // case that is 2 channels at 44100 Hz, or 176400 bytes per second (44100 × 2 channels
            // × 2 bytes).
            cmdList.add("-vn");//vn: 不需要视频
            cmdList.add("-f");
            cmdList.add("s16le");
            cmdList.add("-acodec");
            cmdList.add("pcm_s16le");
            cmdList.add("-ac");
            cmdList.add("2");  //双声道
            cmdList.add("-ar");
            cmdList.add("44100");
            cmdList.add("-y");
            cmdList.add(outputPcm);

            String[] commandLine = new String[cmdList.size()];
            for (int i = 0; i < cmdList.size(); i++) {
                commandLine[i] = cmdList.get(i);
            }

            int ret = executeVideoEditor(commandLine);
            if (ret == 0) {
                return outputPcm;
            } else {
                LSOLog.e("Audio Reverse error. error code:205  " + audioPath);
                return null;
            }
        } else {
            LSOLog.e("Audio Reverse error. error code:206  " + audioPath);
            return null;
        }
    }

    /**
     * 截取音频中从开始时间起指定长度的一段, 输出为pcm(s16le, 双声道, 44100).
     *
     * @param pcmAduioPath   音频文件
     * @param startTimeSec   开始时间. 单位是秒
     * @param durationtimeSec 截取多少时间长度. 单位是秒
     * @return 返回截取的pcm文件, null为失败.
     */
    public final String extractPcmSegment(String pcmAduioPath, float startTimeSec, float durationtimeSec) {
        String dstPcm = null;
        if (FileUtils2.fileExist(pcmAduioPath)) {
            dstPcm = FileUtils2.newFilePath("pcm");
            List<String> cmd = new ArrayList<String>();
            cmd.add("-i");
            cmd.add(pcmAduioPath);

            cmd.add("-vn");//不需要视频
            // -ss and -t come after -i, so they trim the decoded output. For example, startTimeSec
            // 1.5 with durationtimeSec 2 keeps the audio from 1.5 s to 3.5 s.
            cmd.add("-ss");//开始时间;
            cmd.add(String.valueOf(startTimeSec));
            cmd.add("-t");// 截取时间长度;
            cmd.add(String.valueOf(durationtimeSec));
            cmd.add("-f");
            cmd.add("s16le");
            cmd.add("-acodec");
            cmd.add("pcm_s16le");
            cmd.add("-ac");
            cmd.add("2");  //双声道
            cmd.add("-ar");
            cmd.add("44100");
            cmd.add("-y");
            cmd.add(dstPcm);

            String[] commandLine = new String[cmd.size()];
            for (int i = 0; i < cmd.size(); i++) {
                commandLine[i] = cmd.get(i);
            }

            int ret = executeVideoEditor(commandLine);
            if (ret == 0) {
                return dstPcm;
            } else {
                LSOLog.e("Audio Reverse error. error code:207");
                return null;
            }
        } else {
            LSOLog.e("Audio Reverse error. error code:208");
            return null;
        }
    }

    /**
     * 将PCM(s16le)音频文件转换成WAV格式, 输出为双声道, 44100.
     *
     * @param pcmAudioPath   要转换的pcm的音频文件路径.
     * @param pcmAudioChanncels 音频文件的通道数.
     * @param pcmSampleRate 音频文件的采样率.
     * @return 返回生成的wav文件, 失败则返回null.
     */
    public final String convertToWav(String pcmAudioPath,int pcmAudioChanncels,int pcmSampleRate) {
        // Held for the whole conversion, so a concurrent reversePcmAudio call waits until this one
        // returns.
        synchronized (editLock) {
            // No output -f is given, so ffmpeg picks the WAV container from the ".wav" extension
            // of this path.
            String wavPath = FileUtils2.newTempPath(".wav");
            List<String> cmd = new ArrayList<>();
            // Options placed before -i describe the headerless input. Channels and rate must match
            // how the PCM was written; for example, mono data declared as stereo is read as half
            // as many frames.
            cmd.add("-f");
            cmd.add("s16le");
            cmd.add("-ac");
            cmd.add(String.valueOf(pcmAudioChanncels));
            cmd.add("-ar");
            cmd.add(String.valueOf(pcmSampleRate));
            cmd.add("-i");
            cmd.add(pcmAudioPath);
            // Options placed after -i apply to the output, so the WAV is always stereo at 44100 Hz
            // whatever the input layout was.
            cmd.add("-ac");  //双声道
            cmd.add("2");
            cmd.add("-ar");
            cmd.add("44100");
            cmd.add("-acodec");
            cmd.add("pcm_s16le");
            cmd.add("-y");
            cmd.add(wavPath);

            String[] commandLine = new String[cmd.size()];
            for (int i = 0; i < cmd.size(); i++) {
                commandLine[i] = cmd.get(i);
            }

            int ret = executeVideoEditor(commandLine);
            if (ret != 0) {
                LSOLog.e("executeConvertToWav 失败, 请查看打印信息");
                return null;//转换失败;
            }
            return wavPath;
        }
    }

    /**
     * 将pcm(s16le)音频倒序.
     *
     * @param audioPath pcm音频文件
     * @param pcmAudioChanncels 音频文件的通道数.
     * @param pcmSampleRate 音频文件的采样率.
     * @return 生成的pcm 音频文件. 失败则是null;
     */
    public final String reversePcmAudio(String audioPath, int pcmAudioChanncels,int pcmSampleRate) {
        synchronized (editLock) {
            if (!FileUtils2.fileExist(audioPath)) {
                LSOLog.e("Audio Reverse error. error code:202");
                return null;
            }

            List<String> cmdList = new ArrayList<>();

            // Checked and generated inside the lock, so the output name is picked only once the
            // input is known to exist.
            String pcmDst = FileUtils2.newFilePath("pcm");
            cmdList.add("-f");
            cmdList.add("s16le");
            cmdList.add("-ac");
            cmdList.add(String.valueOf(pcmAudioChanncels));
            cmdList.add("-ar");
            cmdList.add(String.valueOf(pcmSampleRate));

            // The areverse filter holds the whole decoded input in memory before it emits
            // anything, because the last sample must come out first.
            cmdList.add("-i");
            cmdList.add(audioPath);
            cmdList.add("-af");
            cmdList.add("areverse");
            // The output format mirrors the input's channels and rate, so the reversed file can be
            // read back with the same two arguments.
            cmdList.add("-f");
            cmdList.add("s16le");
            cmdList.add("-ac");
            cmdList.add(String.valueOf(pcmAudioChanncels));
            cmdList.add("-ar");
            cmdList.add(String.valueOf(pcmSampleRate));

            cmdList.add("-acodec");
            cmdList.add("pcm_s16le");
            cmdList.add("-y");
            cmdList.add(pcmDst);

            String[] commandLine = new String[cmdList.size()];
            for (int i = 0; i < cmdList.size(); i++) {
                commandLine[i] = cmdList.get(i);
            }

            int ret = executeVideoEditor(commandLine);
            if (ret == 0) {
                return pcmDst;
            } else {
                LSOLog.e("Audio Reverse error. error code:210");
                return null;
            }
        }

    }
}
