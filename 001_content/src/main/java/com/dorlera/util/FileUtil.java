package com.dorlera.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Static helpers for files and streams.
 */
public final class FileUtil {

    /**
     * Throws so that even reflective access cannot create an instance.
     */
    private FileUtil() {
        throw new AssertionError();
    }

    /** Copies all of the input to the output; neither stream is closed. */
    public static void transferStream(InputStream in, OutputStream out) throws IOException {
        Validator.notNull("in", in);
        Validator.notNull("out", out);
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        // Flushes so that buffered output reaches its target even though the caller keeps the
        // stream open.
        out.flush();
    }
}
