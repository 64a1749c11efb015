/*
 * Installs itself as the default handler for uncaught exceptions in init. It keeps the previous
 * handler, which must be read before the replacement or it would read this object. On a crash it
 * logs the stack trace and, only when a previous handler existed, reports it through
 * CrashReporter. Exceptions thrown while logging or reporting are caught and printed, so they do
 * not escape the handler.
 */
package org.sydarel.error;

import android.util.Log;

import org.sydarel.log.CrashReporter;
import org.sydarel.util.log.Logger;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * 初始化，获取系统默认的UncaughtException处理器，设置当前对象为默认处理器
     */
    public void init() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }


    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            Logger.error(Log.getStackTraceString(e));
            // 存在系统默认的异常处理器时上报异常
            if (defaultHandler != null) {
                CrashReporter.reportThrowable(e, true);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

}
