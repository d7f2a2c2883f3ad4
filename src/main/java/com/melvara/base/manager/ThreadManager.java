/*
 * Lazily builds one fixed-size executor shared by every caller, and builds a new one if the last
 * one was shut down.
 */
package com.melvara.base.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for background work such as compressing pictures.
 */
public class ThreadManager {

    private static ExecutorService sThreadPool;

    private ThreadManager() {
    }

    public static synchronized ExecutorService getThreadPool() {
        if (sThreadPool == null || sThreadPool.isShutdown()) {
            // Never fewer than two threads: one core gives 2, eight cores give 8.
            int size = Math.max(2, Runtime.getRuntime().availableProcessors());
            sThreadPool = Executors.newFixedThreadPool(size);
        }
        return sThreadPool;
    }
}
