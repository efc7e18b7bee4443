/*
 * Builds WAV headers from fixed format constants and assembles ffmpeg argument arrays that
 * BoxVideoEditor runs. A non-zero result is logged and the output file deleted. The static
 * resample muxes a video with an audio, while the instance resample changes the tempo into a
 * temporary file it creates itself.
 */
package com.lansosdk.box;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The recorders' and compositions' audio steps: WAV headers for the 44100 Hz, stereo, 16-bit PCM
 * the engine records, and the ffmpeg commands (run by the engine's BoxVideoEditor, as
 * AudioEditor does) that put recorded audio under a video or change an audio's speed.
 */
public class AudioResampler {
    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNELS = 2;
    private static final int BITS_PER_SAMPLE = 16;

    /**
     * The 44-byte header of a WAV file of fileLength bytes in all (header included), written over
     * the file's first bytes.
     */
    public static byte[] createWavHeader(int fileLength) {
        // A file shorter than 44 bytes gives an empty data chunk instead of a negative length.
        int dataLength = Math.max(0, fileLength - 44);
        // 44100 * 2 * 16 / 8 = 176400 bytes per second.
        int byteRate = SAMPLE_RATE * CHANNELS * BITS_PER_SAMPLE / 8;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put(new byte[]{'R', 'I', 'F', 'F'});
        // The RIFF size counts everything after its own first 8 bytes: 36 header bytes plus the
        // data.
        header.putInt(dataLength + 36);
        header.put(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '});
        header.putInt(16);                                  // fmt chunk size
        header.putShort((short) 1);                         // PCM
        header.putShort((short) CHANNELS);
        header.putInt(SAMPLE_RATE);
        header.putInt(byteRate);
        // 2 channels * 2 bytes = 4 bytes per sample frame.
        header.putShort((short) (CHANNELS * BITS_PER_SAMPLE / 8)); // block align
        header.putShort((short) BITS_PER_SAMPLE);
        header.put(new byte[]{'d', 'a', 't', 'a'});
        // Example: a fileLength of 176444 gives a dataLength of 176400, exactly one second of
        // audio.
        header.putInt(dataLength);
        return header.array();
    }

    public static byte[] getWavHeader(int fileLength) {
        return createWavHeader(fileLength);
    }

    /**
     * Writes dstPath (mp4): the video stream of videoPath with the audio of audioPath, both
     * copied, cut to durationS seconds. On failure dstPath is not written.
     */
    public static void resample(String videoPath, float durationS, String audioPath, String dstPath) {
        // -map 0:v and -map 1:a take only the video of the first input and only the audio of the
        // second. -t cuts the output to durationS seconds, and stream copy means neither stream is
        // re-encoded.
        String[] cmd = {"-i", videoPath, "-i", audioPath, "-map", "0:v", "-map", "1:a",
                "-vcodec", "copy", "-acodec", "copy", "-t", String.valueOf(durationS),
                "-f", "mp4", "-y", dstPath};
        if (new BoxVideoEditor().executeVideoEditor(cmd) != 0) {
            LSOLog.e("merge video and audio error. " + videoPath + " + " + audioPath);
            FileUtils2.deleteFile(dstPath);
        }
    }

    public static void mergeVideoAudio(String videoPath, float durationS, String audioPath, String dstPath) {
        resample(videoPath, durationS, audioPath, dstPath);
    }

    /**
     * The audio of audioPath played at speed (1.0 keeps the pitch and length) as a new AAC file;
     * null on failure.
     */
    public String resample(String audioPath, float speed) {
        String dstPath = FileUtils2.createTempAudioPath();
        // atempo changes speed without changing pitch. The output is re-encoded to AAC at the
        // engine's stereo 44100 Hz format.
        String[] cmd = {"-i", audioPath, "-vn", "-filter:a", "atempo=" + speed,
                "-acodec", "aac", "-ac", String.valueOf(CHANNELS), "-ar", String.valueOf(SAMPLE_RATE),
                "-y", dstPath};
        // Only an exit code of 0 counts as success. On any other code the temporary file is
        // removed and null is returned.
        if (new BoxVideoEditor().executeVideoEditor(cmd) == 0) {
            return dstPath;
        }
        LSOLog.e("audio resample error. " + audioPath);
        FileUtils2.deleteFile(dstPath);
        return null;
    }
}
