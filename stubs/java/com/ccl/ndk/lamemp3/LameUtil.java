// Replacement for the native LAME binding (com.ccl.ndk.lamemp3.LameUtil): encodes with Debian's
// lame as a process. The input is raw PCM as the TTS replacement writes it: 16-bit signed
// little-endian, 16 kHz, mono.
package com.ccl.ndk.lamemp3;

import java.io.File;
import java.io.IOException;

public final class LameUtil {
    private static final String LAME = "/usr/bin/lame";

    /**
     * Encodes pcmPath into mp3Path and waits for it; deletePcm removes the PCM file afterwards.
     * Returns whether the mp3 was written.
     */
    public static boolean pcm2mp3(String pcmPath, boolean deletePcm, String mp3Path) {
        File mp3 = new File(mp3Path);
        if (mp3.getParentFile() != null) {
            mp3.getParentFile().mkdirs();
        }
        boolean ok;
        try {
            Process p = new ProcessBuilder(LAME, "--quiet", "-r", "-s", "16", "--bitwidth", "16", "--signed",
                    "--little-endian", "-m", "m", pcmPath, mp3Path)
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            ok = p.waitFor() == 0 && mp3.isFile();
        } catch (IOException e) {
            ok = false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            ok = false;
        }
        if (deletePcm) {
            new File(pcmPath).delete();
        }
        return ok;
    }
}
