/*
 * Robolectric tests of Logger writing through a FileLogger: level filtering for logcat and the
 * file, size based rotation with a cap on the number of files, and a rotation whose directory has
 * become a plain file. Each test gives FileLogger its own executor, then shuts it down and awaits
 * it before reading, so all queued writes are done. tearDown puts back the ERROR level and drops
 * the file logger so that static state does not carry into the next test.
 */
package com.dradaria.infra.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        Logger.setMinLevel(LogLevel.ERROR);
        Logger.setFileLogger(null);
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Logs through a file logger and waits for its writes. */
    private File[] logToFiles(int maxFileCount, int maxFileSize, int lines) throws Exception {
        File directory = new File(folder.getRoot(), "logs");
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Logger.setFileLogger(new FileLogger(directory.getPath(), maxFileCount, maxFileSize, executor));
        for (int i = 0; i < lines; i++)
            Logger.logError("tag", "line %03d", i);
        executor.shutdown();
        assertTrue(executor.awaitTermination(10, TimeUnit.SECONDS));
        return directory.listFiles();
    }

    @Test
    public void linesAtOrAboveTheLevelGoToLogcatAndTheDatedFile() throws Exception {
        // Before any setMinLevel call the debug line must be dropped, so the starting level is
        // above DEBUG.
        Logger.debug("tag", "hidden %d", 1);
        assertTrue(ShadowLog.getLogsForTag("tag").isEmpty());

        Logger.setMinLevel(LogLevel.DEBUG);
        File directory = new File(folder.getRoot(), "logs");
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Logger.setFileLogger(new FileLogger(directory.getPath(), 5, 10000, executor));
        Logger.debug("tag", "shown %d", 2);
        // Back at ERROR, the third debug line is hidden while the error still passes, which leaves
        // two logcat lines for the tag.
        Logger.setMinLevel(LogLevel.ERROR);
        Logger.debug("tag", "hidden %d", 3);
        Logger.error("tag", new IllegalStateException("boom"), "failed %s", "here");
        executor.shutdown();
        assertTrue(executor.awaitTermination(10, TimeUnit.SECONDS));

        assertEquals(2, ShadowLog.getLogsForTag("tag").size());
        // The expected file name is today's date as yyyy_MM_dd followed by .log.
        String today = new SimpleDateFormat("yyyy_MM_dd", Locale.US).format(new Date());
        String log = read(new File(directory, today + ".log"));
        assertTrue(log.contains("(DEBUG) tag: shown 2"));
        // The error line must carry the exception's class and message after the formatted text.
        assertTrue(log.contains("(ERROR) tag: failed here java.lang.IllegalStateException: boom"));
        assertFalse(log.contains("hidden"));
    }

    @Test
    public void filesRotateOnSizeAndTheirCountIsCapped() throws Exception {
        // Each line is about 60 bytes, so a 300 byte file holds a handful.
        File[] files = logToFiles(3, 300, 60);

        // Sixty lines of about 60 bytes fill roughly a dozen 300 byte files, yet only 3 may
        // remain, so older files must have been deleted as new ones opened.
        assertEquals(3, files.length);
        StringBuilder all = new StringBuilder();
        for (File file : files) {
            // The 70 byte slack allows one line past the 300 byte limit, so the test does not fix
            // whether rotation happens before or after the line that crosses it.
            assertTrue(file.getName(), file.length() <= 300 + 70);
            all.append(read(file));
        }
        // The newest lines are kept, the oldest went with the deleted files.
        assertTrue(all.toString().contains("line 059"));
        assertFalse(all.toString().contains("line 000"));
    }

    @Test
    public void aRotationThatCannotReopenDropsTheLineWithoutFailing() throws Exception {
        File directory = new File(folder.getRoot(), "logs");
        List<Throwable> failures = new ArrayList<>();
        ExecutorService executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>()) {
            @Override
            protected void afterExecute(Runnable task, Throwable failure) {
                if (failure != null)
                    failures.add(failure);
            }
        };
        Logger.setFileLogger(new FileLogger(directory.getPath(), 3, 10, executor));
        // The file logger is built first, then its directory is emptied and replaced by a plain
        // file of the same name, so the next write can open no log file there.
        for (File file : directory.listFiles())
            assertTrue(file.delete());
        assertTrue(directory.delete() && directory.createNewFile());

        Logger.logError("tag", "line %d", 1);
        executor.shutdown();
        assertTrue(executor.awaitTermination(10, TimeUnit.SECONDS));
        // afterExecute collects any exception a write task threw; an empty list shows the line was
        // dropped without an error escaping the task.
        assertEquals(new ArrayList<Throwable>(), failures);
    }
}
