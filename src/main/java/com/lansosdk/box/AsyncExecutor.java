/*
 * A process-wide singleton over a single-thread executor. All submitted jobs run one after another
 * in submission order, so one slow job delays every job queued behind it.
 */
package com.lansosdk.box;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread for the engine's small jobs: loading audio, cleaning frames, and
 * deleting temporary files once they are no longer needed.
 */
public class AsyncExecutor {

    private static final AsyncExecutor instance = new AsyncExecutor();
    /**
     * Static and never shut down in this class, so the worker thread lives as long as the process
     * once it has started.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static AsyncExecutor getInstance() {
        return instance;
    }

    public static ExecutorService getExecutor() {
        return executor;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public void deleteFile(final String path) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                FileUtils2.deleteFile(path);
            }
        });
    }

    /**
     * releaseFile and remove only queue the same deletion that deleteFile does.
     */
    public void releaseFile(String path) {
        deleteFile(path);
    }

    public void remove(String path) {
        deleteFile(path);
    }
}
