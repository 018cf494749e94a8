package com.daltedex.veeu.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs work off the main thread: disk and database work on one queue, in order. */
public class BackgroundExecutor {
    public enum ThreadType {
        IO
    }

    private static final ExecutorService IO = Executors.newSingleThreadExecutor();

    public static void execute(Runnable task, ThreadType type) {
        IO.execute(task);
    }
}
