package com.garneno.android.platform;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {

    /**
     * Closes each stream that is not null; a failure to close is ignored.
     */
    public static void closeIO(Closeable... closeables) {
        // Every stream is tried, even after an earlier one failed to close.
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
