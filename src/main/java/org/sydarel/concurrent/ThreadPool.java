/*
 * Holds one cached thread pool for the whole process; idle threads are reused and new ones are
 * created on demand.
 */
package org.sydarel.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全局后台线程池（下载、图片加载等）
 */
public class ThreadPool {

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static ExecutorService getExecutor() {
        return executor;
    }
}
