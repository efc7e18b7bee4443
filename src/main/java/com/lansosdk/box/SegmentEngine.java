/*
 * Singleton that owns a single-thread executor, so segmentAsync calls run one at a time in
 * submission order. init creates a working directory under the app files directory, passes the key
 * and model to the native library, picks fast mode for model files under 5 MB and runs two test
 * calls before reporting success. The CPU hardware string is read once at class load from
 * /proc/cpuinfo and passed to the native init.
 */
package com.lansosdk.box;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class SegmentEngine
{
    private static SegmentEngine instance;
    /**
     * Read once at class load; null when no usable Hardware line exists or the file can't be read.
     */
    private static String cpuHardware = readCpuHardware();
    /**
     * segmentWidth and segmentHeight are set only after a successful init; SegmentCallable uses
     * them to size its zero fallback.
     */
    int segmentWidth;
    int segmentHeight;
    private ExecutorService executor;
    
    private SegmentEngine() {
        this.executor = Executors.newSingleThreadExecutor();
    }
    
    public static SegmentEngine getInstance() {
        // The inner check under the class lock stops two threads that both saw null from each
        // creating an instance.
        if (SegmentEngine.instance == null) {
            synchronized (SegmentEngine.class) {
                if (SegmentEngine.instance == null) {
                    SegmentEngine.instance = new SegmentEngine();
                }
            }
        }
        return SegmentEngine.instance;
    }
    
    public static void initNative() {
        try {
            TLibSegment.d();
        }
        catch (final UnsatisfiedLinkError unsatisfiedLinkError) {
            unsatisfiedLinkError.printStackTrace();
        }
    }
    
    private static String readCpuHardware() {
        try {
            final BufferedReader bufferedReader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (line.contains("Hardware")) {
                    // A line "Hardware : abc " splits into "Hardware " and " abc ", and the trim
                    // below yields "abc"; only spaces are trimmed.
                    final String[] parts = line.split(":");
                    if (parts.length < 2) {
                        return null;
                    }
                    final String value = parts[1];
                    int length = value.length();
                    // trim spaces on both sides of the value
                    int i;
                    for (i = 0; i < value.length() && value.charAt(i) == ' '; ++i) {}
                    for (int n = length - 1; n >= i && value.charAt(n) == ' '; --n) {
                        --length;
                    }
                    if (i == length) {
                        // A value made only of spaces is skipped, and the search moves on to the
                        // next Hardware line.
                        continue;
                    }
                    return value.substring(i, length);
                }
            }
            bufferedReader.close();
        }
        catch (final IOException ex) {
            return null;
        }
        return null;
    }
    
    public final FutureTask<SegmentResult> segmentAsync(final float[] pixels) {
        // The pixel array is held by reference, not copied, so the caller must not change it until
        // the task completes.
        final FutureTask task = new FutureTask<SegmentResult>(new SegmentCallable(this, pixels));
        this.executor.submit(task);
        return (FutureTask<SegmentResult>)task;
    }
    
    public final boolean init(final Context context, final String key, final String param, final String modelPath) {
        final String engineDir = context.getFilesDir().getAbsolutePath() + "tenline" + File.separator + "engine";
        final File file = new File(engineDir);
        // Returns false when the engine directory is absent and cannot be created.
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Log.e("tenLine", "please check write permission!");
                return false;
            }
        }
        int status = -1;
        int result;
        try {
            TLibSegment.a = key;
            TLibSegment.a(context, context.getAssets(), key, param, modelPath);
            // 5242880 is 5 * 1024 * 1024 bytes; File.length returns 0 for a missing file, which
            // also selects fast mode.
            final boolean fastMode = new File(modelPath).length() < 5242880L;
            if (fastMode) {
                LSOLog.d("segment image use fast mode.");
            }
            else {
                LSOLog.d("segment image use good mode.");
            }
            result = TLibSegment.a(context, context.getAssets(), SegmentEngine.cpuHardware, engineDir, param, modelPath, fastMode);
        }
        catch (final UnsatisfiedLinkError unsatisfiedLinkError) {
            unsatisfiedLinkError.printStackTrace();
            result = -1;
        }
        // Only a 0 result counts as success; the dimensions are then read and two zero-filled test
        // calls must complete before status becomes 0.
        if (result == 0) {
            this.segmentWidth = TLibSegment.a();
            this.segmentHeight = TLibSegment.b();
            final float[] testInput = new float[this.segmentWidth * this.segmentHeight * 3];
            final int[] testInfo = new int[4];
            try {
                TLibSegment.a(testInput, testInfo);
                TLibSegment.a(testInput, testInfo);
                status = result;
            }
            catch (final UnsatisfiedLinkError unsatisfiedLinkError) {
                unsatisfiedLinkError.printStackTrace();
                Log.e("tenLine", "After init.  test segment Data error. ");
            }
        }
        else {
            // A nonzero native result is kept as status, so init returns false.
            status = result;
        }
        return status == 0;
    }
}
