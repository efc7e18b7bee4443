// Replacement for the mobile FFmpeg library's runner (com.coder.ffmpeg.jni.FFmpegCommand), which
// ran a bundled native ffmpeg: this one runs Debian's ffmpeg (/usr/bin/ffmpeg; argv[0] "ffmpeg" is
// replaced by it) as a process. Its progress (-progress pipe:1) is reported as a percent of the
// first input's duration (or of -t when given); onStart, onProgress, onComplete / onError /
// onCancel are delivered on the main looper, as the app's callbacks update views. exit() stops
// every running command.
package com.coder.ffmpeg.jni;

import android.os.Handler;
import android.os.Looper;

import com.coder.ffmpeg.call.IFFmpegCallBack;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FFmpegCommand {
    static final String FFMPEG = "/usr/bin/ffmpeg";

    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final Set<Process> RUNNING = ConcurrentHashMap.newKeySet();
    private static final Set<Process> CANCELLED = ConcurrentHashMap.newKeySet();

    private FFmpegCommand() {
    }

    /** The command as one string, its arguments separated by spaces. */
    public static void runAsync(String cmd, IFFmpegCallBack callBack) {
        runAsync(cmd.trim().split("\\s+"), callBack);
    }

    public static void runAsync(String[] cmd, final IFFmpegCallBack callBack) {
        final List<String> args = new ArrayList<>(Arrays.asList(cmd));
        if (!args.isEmpty() && "ffmpeg".equals(args.get(0))) {
            args.set(0, FFMPEG);
        } else {
            args.add(0, FFMPEG);
        }
        args.addAll(1, Arrays.asList("-nostdin", "-nostats", "-progress", "pipe:1"));
        new Thread(new Runnable() {
            @Override
            public void run() {
                execute(args, callBack);
            }
        }, "ffmpeg").start();
    }

    /** Stops every running command; each reports onCancel. */
    public static void exit() {
        for (Process process : RUNNING) {
            CANCELLED.add(process);
            process.destroy();
        }
    }

    private static void execute(List<String> args, final IFFmpegCallBack callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        Process process;
        try {
            process = new ProcessBuilder(args).start();
        } catch (IOException e) {
            deliverError(main, callBack, e);
            return;
        }
        RUNNING.add(process);
        final long limitUs = limitUs(args);
        long listUs = concatListUs(args);
        final long[] durationUs = {limitUs > 0 && listUs > 0 ? Math.min(limitUs, listUs) : Math.max(limitUs, listUs)};
        final LinkedList<String> tail = new LinkedList<>();
        final Process p = process;
        Thread errReader = new Thread(new Runnable() {
            @Override
            public void run() {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(p.getErrorStream()))) {
                    String line;
                    boolean first = true;
                    while ((line = reader.readLine()) != null) {
                        Matcher m = DURATION.matcher(line);
                        if (first && m.find() && listUs <= 0) {
                            first = false;
                            long us = (long) ((Long.parseLong(m.group(1)) * 3600 + Long.parseLong(m.group(2)) * 60
                                    + Double.parseDouble(m.group(3))) * 1_000_000);
                            synchronized (durationUs) {
                                durationUs[0] = limitUs > 0 ? Math.min(limitUs, us) : us;
                            }
                        }
                        synchronized (tail) {
                            tail.add(line);
                            if (tail.size() > 5) {
                                tail.removeFirst();
                            }
                        }
                    }
                } catch (IOException ignored) {
                }
            }
        }, "ffmpeg-stderr");
        errReader.start();
        int last = -1;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.startsWith("out_time_us=")) {
                    continue;
                }
                long total;
                synchronized (durationUs) {
                    total = durationUs[0];
                }
                long done;
                try {
                    done = Long.parseLong(line.substring("out_time_us=".length()).trim());
                } catch (NumberFormatException e) {
                    continue;
                }
                if (total <= 0 || done < 0) {
                    continue;
                }
                final int percent = (int) Math.min(100, done * 100 / total);
                if (percent != last) {
                    last = percent;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onProgress(percent);
                        }
                    });
                }
            }
            int code = process.waitFor();
            errReader.join();
            RUNNING.remove(process);
            if (CANCELLED.remove(process)) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onCancel();
                    }
                });
            } else if (code == 0) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onComplete();
                    }
                });
            } else {
                String message;
                synchronized (tail) {
                    message = "ffmpeg exited with " + code + ": " + String.join("\n", tail);
                }
                deliverError(main, callBack, new IOException(message));
            }
        } catch (IOException | InterruptedException e) {
            RUNNING.remove(process);
            CANCELLED.remove(process);
            process.destroy();
            deliverError(main, callBack, e);
        }
    }

    private static void deliverError(Handler main, final IFFmpegCallBack callBack, final Throwable error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onError(error);
            }
        });
    }

    /**
     * The length of a concat list given as the first input ("-f concat ... -i list"), the sum of
     * its files' durations in microseconds; 0 when the first input is no concat list. ffmpeg itself
     * reports no duration for such an input.
     */
    private static long concatListUs(List<String> args) {
        int f = args.indexOf("-f");
        int i = args.indexOf("-i");
        if (f < 0 || i < f || f + 1 >= args.size() || !"concat".equals(args.get(f + 1)) || i + 1 >= args.size()) {
            return 0;
        }
        File list = new File(args.get(i + 1));
        long total = 0;
        try (BufferedReader reader = new BufferedReader(new FileReader(list))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (!line.startsWith("file ")) {
                    continue;
                }
                String name = line.substring(5).trim().replaceAll("^'|'$", "");
                File file = new File(name);
                if (!file.isAbsolute()) {
                    file = new File(list.getParentFile(), name);
                }
                Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                        "-of", "csv=p=0", file.getPath()).start();
                try (BufferedReader out = new BufferedReader(new InputStreamReader(probe.getInputStream()))) {
                    String value = out.readLine();
                    total += (long) (Double.parseDouble(value.trim()) * 1_000_000);
                } catch (RuntimeException e) {
                    // an unreadable file adds nothing; ffmpeg reports it
                }
                probe.waitFor();
            }
        } catch (IOException e) {
            return 0;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return 0;
        }
        return total;
    }

    /** The -t limit of the command in microseconds, 0 when there is none. */
    private static long limitUs(List<String> args) {
        int i = args.indexOf("-t");
        if (i < 0 || i + 1 >= args.size()) {
            return 0;
        }
        String value = args.get(i + 1);
        try {
            double seconds = 0;
            for (String part : value.split(":")) {
                seconds = seconds * 60 + Double.parseDouble(part);
            }
            return (long) (seconds * 1_000_000);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
