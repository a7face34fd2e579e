package com.dradaria.infra.d;

import android.util.Log;

/**
 * Logging facility
 */
public class Logger {

    private static LogLevel minLevel = LogLevel.ERROR;
    private static FileLogger fileLogger;

    private static void log(LogLevel level, String tag, Throwable t, String msg, Object... params) {
        // Relies on LogLevel being declared from least to most severe. The default keeps only
        // ERROR.
        if (level.ordinal() < minLevel.ordinal())
            return;

        // Formatting happens only after the level check, so filtered calls cost nothing here. A
        // literal "%" in msg must be written as "%%".
        String s = String.format(msg, params);

        switch (level) {
            case VERBOSE:
                Log.v(tag, s, t);
                break;
            case DEBUG:
                Log.d(tag, s, t);
                break;
            case INFO:
                Log.i(tag, s, t);
                break;
            case WARN:
                Log.w(tag, s, t);
                break;
            case ERROR:
                Log.e(tag, s, t);
                break;
        }

        if (fileLogger != null)
            fileLogger.append(level, tag, s, t);
    }

    /**
     * Set minimum log level. Logs with level lower then this will be ignored
     */
    public static void setMinLevel(LogLevel level) {
        minLevel = level;
    }

    /**
     * Hand a file logger that also gets every line that passes the level filter; null stops it
     */
    public static void setFileLogger(FileLogger logger) {
        fileLogger = logger;
    }

    public static void debug(String tag, String message, Object... params) {
        log(LogLevel.DEBUG, tag, null, message, params);
    }

    public static void error(String tag, Throwable t, String message, Object... params) {
        log(LogLevel.ERROR, tag, t, message, params);
    }

    public static void logError(String tag, String message, Object... params) {
        log(LogLevel.ERROR, tag, null, message, params);
    }
}
