/*
 * Process-wide singleton that runs Runnables on a cached thread pool, which is created on the
 * first execute call.
 */
package com.leaf.fasttransfer.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private static ExecutorService executor;
    private static volatile TaskExecutor instance = null;
    private static Object lock = new Object();

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        // Double-checked locking: the volatile field lets later calls skip the lock once the
        // instance exists.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so that concurrent first calls create only one pool. The cached pool reuses
     * idle threads and adds new ones when all are busy.
     */
    public synchronized void execute(Runnable task) {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.execute(task);
    }

}
