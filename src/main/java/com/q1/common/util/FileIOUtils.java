/*
 * Reads or writes a whole file as UTF-8 text. Failure is reported as null or false instead of an
 * exception, and streams are closed through ObjectUtils.closeQuietly.
 */
package com.q1.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Whole-file UTF-8 text.
 */
public class FileIOUtils {

    /**
     * @return the text, or null when the file cannot be read
     */
    public static String readString(String path) {
        InputStream in = null;
        try {
            File file = new File(path);
            in = new FileInputStream(file);
            // The buffer is sized from the file length at open time. off ends at the number of
            // bytes actually read, and only those are decoded.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            // read may return fewer bytes than asked, hence the loop until the buffer is full or
            // the stream ends.
            while (off < data.length && (n = in.read(data, off, data.length - off)) != -1) {
                off += n;
            }
            return new String(data, 0, off, "UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            ObjectUtils.closeQuietly(in);
        }
    }

    /**
     * Replaces the file's content, creating missing folders.
     */
    public static boolean writeString(File file, String content) {
        OutputStream out = null;
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            out = new FileOutputStream(file);
            // A null content throws NullPointerException, which the IOException catch does not
            // handle.
            out.write(content.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            ObjectUtils.closeQuietly(out);
        }
    }
}
