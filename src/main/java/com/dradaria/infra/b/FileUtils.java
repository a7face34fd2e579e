package com.dradaria.infra.b;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * File helpers
 */
public class FileUtils {

    /**
     * Sort files oldest first. Files modified at the same time are ordered by name length, then
     * name, so "a.log" comes before "a_1.log" and "a_2.log" before "a_10.log".
     */
    public static void sort(File[] files) {
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int result = Long.compare(a.lastModified(), b.lastModified());
                if (result == 0)
                    result = Integer.compare(a.getName().length(), b.getName().length());
                return result != 0 ? result : a.getName().compareTo(b.getName());
            }
        });
    }

    /**
     * Create a directory with its missing parents
     * @return  The directory, or null if it does not exist and could not be created
     */
    public static File createDirectory(String path) {
        File directory = new File(path);
        if (directory.isDirectory() || directory.mkdirs())
            return directory;

        return null;
    }
}
