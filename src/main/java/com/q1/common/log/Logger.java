/*
 * Builder collects the settings, and the constructor copies them once. Disk caching is on only
 * when needDiskCache is set and a path was given. Each d/i/w/e call drops messages below level and
 * prints the rest to logcat under tag. When caching, it also appends a line of the form "millis
 * L/tag: text". The line count is read from the file on the first append and then tracked in
 * memory. append is synchronized, so the count and the file stay in step within one Logger.
 */
package com.q1.common.log;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * A logcat logger with a priority threshold (android.util.Log levels) that can also append each
 * message to a file holding at most maxCacheLine lines (the oldest half is dropped when full).
 */
public class Logger {
    private final boolean diskCache;
    private final String cacheFilePath;
    private final int maxCacheLine;
    private final int level;
    private final String tag;
    /**
     * -1 means not yet counted; the file may already hold lines written by a previous Logger.
     */
    private int lines = -1;

    private Logger(Builder builder) {
        diskCache = builder.needDiskCache && builder.cacheFilePath != null;
        cacheFilePath = builder.cacheFilePath;
        maxCacheLine = builder.maxCacheLine;
        level = builder.level;
        tag = builder.tag;
    }

    public void d(Object msg) {
        log(Log.DEBUG, "D", msg);
    }

    public void e(Object msg) {
        log(Log.ERROR, "E", msg);
    }

    public void i(Object msg) {
        log(Log.INFO, "I", msg);
    }

    public void w(Object msg) {
        log(Log.WARN, "W", msg);
    }

    private void log(int priority, String letter, Object msg) {
        // Priorities follow android.util.Log, from VERBOSE 2 up to ERROR 6. With level WARN (5), d
        // and i return here while w and e go on.
        if (priority < level) {
            return;
        }
        String text = String.valueOf(msg);
        Log.println(priority, tag, text);
        if (diskCache) {
            // Newlines become spaces so each message is one file line, which keeps the line count
            // equal to the number of messages.
            append(System.currentTimeMillis() + " " + letter + "/" + tag + ": " + text.replace('\n', ' '));
        }
    }

    private synchronized void append(String line) {
        File file = new File(cacheFilePath);
        try {
            if (lines < 0) {
                lines = readLines(file).size();
            }
            // Trimming keeps the newer half. Example: with maxCacheLine 10000 and 10000 lines,
            // lines from index 5000 onward (5000 lines) are rewritten, and this message then makes
            // 5001.
            if (lines >= maxCacheLine) {
                List<String> all = readLines(file);
                List<String> kept = all.subList(all.size() / 2, all.size());
                Writer writer = new FileWriter(file, false);
                try {
                    for (String s : kept) {
                        writer.write(s + "\n");
                    }
                } finally {
                    writer.close();
                }
                lines = kept.size();
            }
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                // Folders are created before the appending write, because the first write to a new
                // path needs them.
                dir.mkdirs();
            }
            Writer writer = new FileWriter(file, true);
            try {
                writer.write(line + "\n");
            } finally {
                writer.close();
            }
            lines++;
        } catch (IOException e) {
            Log.w(tag, "log file: " + e);
        }
    }

    private static List<String> readLines(File file) throws IOException {
        List<String> result = new ArrayList<>();
        // A missing file counts as empty, so the first append to a new path starts at zero lines.
        if (!file.exists()) {
            return result;
        }
        BufferedReader reader = new BufferedReader(new FileReader(file));
        try {
            String s;
            while ((s = reader.readLine()) != null) {
                result.add(s);
            }
        } finally {
            reader.close();
        }
        return result;
    }

    public static class Builder {
        private boolean needDiskCache;
        private String cacheFilePath;
        /**
         * Default level VERBOSE lets every message through.
         */
        private int maxCacheLine = 10000;
        private int level = Log.VERBOSE;
        private String tag = "Logger";

        public Builder needDiskCache(boolean needDiskCache) {
            this.needDiskCache = needDiskCache;
            return this;
        }

        public Builder cacheFilePath(String cacheFilePath) {
            this.cacheFilePath = cacheFilePath;
            return this;
        }

        public Builder maxCacheLine(int maxCacheLine) {
            this.maxCacheLine = maxCacheLine;
            return this;
        }

        public Builder level(int level) {
            this.level = level;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Logger build() {
            return new Logger(this);
        }
    }
}
