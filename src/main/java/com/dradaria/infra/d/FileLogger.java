package com.dradaria.infra.d;

import android.util.Log;

import com.dradaria.infra.b.FileUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

/**
 * Writes log lines to dated files in a directory. Files rotate on size or on a change of day, and
 * the count of ".log" files is capped.
 */
public class FileLogger {
    private static final String TAG = FileLogger.class.getSimpleName();
    private static final String ZIP_SUFFIX = "_log.zip";
    private static List<String> tagFilter = new ArrayList<>();
    private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy_MM_dd", Locale.US);
    private static final SimpleDateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.US);

    private int maxFileCount;
    private int maxFileSize;
    private String directory;

    private BufferedWriter writer;
    private Calendar calendar;
    private long bytesWritten;
    private ExecutorService executor;

    /**
     * @param directory     Directory of the log files, created when missing
     * @param maxFileCount  Most ".log" files kept in the directory
     * @param maxFileSize   Size in bytes past which a new file is started
     * @param executor      Runs the writes, in order
     */
    public FileLogger(String directory, int maxFileCount, int maxFileSize, ExecutorService executor) {
        this.directory = directory;
        this.maxFileCount = maxFileCount;
        this.maxFileSize = maxFileSize;
        this.executor = executor;
        openLogFile();
    }

    private void openWriter(File file) {
        try {
            writer = new BufferedWriter(new FileWriter(file, true));
            // Starts from the current file size, so appending to an existing file still counts
            // toward maxFileSize.
            bytesWritten = file.length();
        } catch (IOException e) {
            Log.e(TAG, "Failed to create file writer", e);
        }
    }

    private boolean needsRotation(String line) {
        Calendar now = Calendar.getInstance();

        // Rotation happens when this line would push the file past maxFileSize, or when the day of
        // the year or the year has changed since the file was opened.
        return bytesWritten + line.length() > maxFileSize || calendar.get(Calendar.YEAR) != now.get(Calendar.YEAR) || calendar.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR);
    }

    private void pruneOldFiles() {
        File[] logFiles = new File(directory).listFiles(
                new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        return filename.endsWith(".log");
                    }
                }
        );

        if (logFiles == null)
            return;

        // Only one file is removed per call: the first entry after FileUtils.sort.
        if (logFiles.length >= maxFileCount) {
            FileUtils.sort(logFiles);
            logFiles[0].delete();
        }
    }

    private void openLogFile() {
        File logDir = FileUtils.createDirectory(directory);
        if (logDir == null) {
            Log.e(TAG, "Failed to create log directory");
            return;
        } else {
            pruneOldFiles();
        }
        File newFile;
        // The calendar is reset here, which resets the day that needsRotation compares against.
        calendar = Calendar.getInstance();
        final String prefix = DATE_FORMAT.format(calendar.getTime());
        File[] logFiles = logDir.listFiles(
                new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        return filename.startsWith(prefix);
                    }
                }
        );

        if (logFiles != null && logFiles.length > 0) {
            FileUtils.sort(logFiles);
            // An oversized file gets a numbered sibling, one past the newest file's number, so
            // that names never repeat after pruning: "P.log" is followed by "P_1.log", and
            // "P_1.log" by "P_2.log".
            if(logFiles[logFiles.length-1].length() > maxFileSize) {
                String digits = logFiles[logFiles.length-1].getName().substring(prefix.length()).replaceAll("\\D", "");
                int number = digits.isEmpty() ? 1 : Integer.parseInt(digits) + 1;
                newFile = new File(logDir + File.separator + prefix + "_" + number + ".log");
            }
            else
                newFile = logFiles[logFiles.length-1];
        }
        else
            newFile = new File(logDir + File.separator + prefix + ".log");
        if (newFile.exists()) {
            openWriter(newFile);

            return;
        }
        try {
            if (newFile.createNewFile())
                openWriter(newFile);
            else {
                Log.e(TAG, String.format("New log file %s was not created", newFile.getName()));
            }
        } catch (IOException e) {
            Log.e(TAG, String.format("Failed to create new log file %s", newFile.getName()), e);
            // The writer is opened even after a failed create, and if that fails too, writer stays
            // null.
            openWriter(newFile);
        }
    }

    /**
     * Append a line to file log
     */
    public void append(final LogLevel level, final String tag, final String line, final Throwable t) {
        // An empty filter lets every tag through. Otherwise only listed tags are written.
        if (!tagFilter.isEmpty()) {
            if (!tagFilter.contains(tag)) {
                return;
            }
        }
        // Formatted on the caller's thread, so the timestamp is the time of the call, not the time
        // of the write. The shared format is not thread-safe, so callers take turns with it.
        final String s;
        synchronized (TIMESTAMP_FORMAT) {
            s = String.format("%s (%s) %s: %s %s\r\n", TIMESTAMP_FORMAT.format(System.currentTimeMillis()), level.toString(), tag, line, t == null ? "" : t);
        }
        executor.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        // Checked here, not on the caller's thread, where a rotation in progress
                        // would show a null writer and drop the line.
                        if (writer == null) {
                            Log.e(TAG, "Can not write to file, no writer");
                            return;
                        }
                        try {
                            // Rotation and the write run on the executor, so writer and
                            // bytesWritten are only changed there.
                            if (needsRotation(s)) {
                                writer.close();
                                writer = null;
                                openLogFile();
                                // A failed reopen leaves no writer, and the line is dropped.
                                if (writer == null) {
                                    Log.e(TAG, "Can not write to file, no writer");
                                    return;
                                }
                            }
                            writer.write(s);
                            writer.flush();
                            bytesWritten += s.length();
                        } catch (IOException e) {
                            Log.e(TAG, "Failed to write to log", e);
                        }
                    }
                }
        );

    }

}
