/*
 * Keeps copies of downloaded data in the app's private files, with each file named after its
 * source URL. saveCache streams an InputStream into that file, and openCacheInput reopens it; both
 * get the name from toCacheFileName. Errors are logged rather than thrown, and a null URL or a
 * missing file makes openCacheInput return null.
 */
package com.lormevio.utils;

import android.content.Context;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;

public final class ConfigCache {

    public static InputStream openCacheInput(Context context, String url) {
        InputStream is = null;
        if (url != null) {
            try {
                is = context.openFileInput(toCacheFileName(url));
            } catch (Exception e) {
                Log.e("ConfigCache", e.toString());
            }
        }
        return is;
    }

    public static void saveCache(Context context, InputStream is, String url) {
        FileOutputStream fos = null;
        try {
            fos = context.openFileOutput(toCacheFileName(url), Context.MODE_PRIVATE);
            byte[] buf = new byte[4 * 1024];
            int len;
            while ((len = is.read(buf)) > 0) {
                fos.write(buf, 0, len);
            }
            fos.close();
            // Clearing fos after a successful close tells the catch block the file is complete.
            // That way only a copy that failed while the file was still open is closed and
            // deleted.
            fos = null;
        } catch (Exception e) {
            Log.e("ConfigCache", e.toString());
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
                context.deleteFile(toCacheFileName(url));
            }
        }
    }

    public static String toCacheFileName(String url) {
        return url != null ? url.replaceAll("[.:/,%?&=]", "+").replaceAll("[+]+", "+") : null;
    }
}
