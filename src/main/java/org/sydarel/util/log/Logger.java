/*
 * Every method here has an empty body, so calls to debug, verbose, info, warning, error and
 * errorWithTag produce no output.
 */
package org.sydarel.util.log;

/**
 * 日志输出
 */
public final class Logger {

    // 调试日志
    public static void debug(String message) {
    }

    public static void verbose(String message) {
    }

    public static void info(String tag, String message) {
    }

    public static void warning(String tag, String message) {
    }

    public static void error(String message) {
    }

    public static void errorWithTag(String tag, String message) {
    }
}
