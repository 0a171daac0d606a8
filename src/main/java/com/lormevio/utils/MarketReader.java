/*
 * Reads a market string stored at the end of the app's own package file and caches it for the
 * process. getMarket and getMarketOrDefault go through readMarketInfo, which finds the package
 * path by reflection on the Android Context; ZipCommentReader then reads the trailing record, and
 * any failure falls back to the default. The file must end with the comment bytes, then a two-byte
 * little-endian length, then the five commentMagic bytes.
 */
package com.lormevio.utils;

import java.io.DataInput;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class MarketReader {

    /**
     * Set by the first read. It stays null, so later calls read the file again, only when that
     * read failed and the default passed in was null.
     */
    private static String cachedMarket;
    private static final String simpleName = MarketReader.class.getSimpleName();

    public static String getMarket(Object context) {
        return getMarketOrDefault(context, "");
    }

    /**
     * Synchronized so that concurrent first calls read the file once. Once a value is cached, the
     * defaultMarket of later calls is ignored.
     */
    public static synchronized String getMarketOrDefault(Object context, String defaultMarket) {
        if (cachedMarket == null) {
            MarketInfo marketInfo = readMarketInfo(context, defaultMarket);
            cachedMarket = marketInfo.market;
        }
        return cachedMarket;
    }

    private static MarketInfo readMarketInfo(Object context, String defaultMarket) {
        String market;
        Exception error;
        error = null;
        // Any exception is caught here and kept in MarketInfo, including reflection failures and
        // an argument that is not a Context; getMarketOrDefault discards it.
        try {
            String apkPath = ZipCommentReader.getApkPath(context);
            market = ZipCommentReader.readComment(new File(apkPath));
        } catch (Exception e) {
            error = e;
            market = null;
        }
        if (market == null) {
            market = defaultMarket;
        }
        return new MarketInfo(market, error);
    }

    /**
     * 供渠道定位使用
     */
    public static class MarketInfo {
        public final String market;
        public final Exception error;

        public MarketInfo(String market, Exception error) {
            this.market = market;
            this.error = error;
        }

        @Override
        public String toString() {
            return "MarketInfo{" +
                    "market='" + market + '\'' +
                    ", error=" + error +
                    '}';
        }
    }

    /**
     * Util to read zip comment from apk file.
     */
    public static class ZipCommentReader {

        static final byte[] commentMagic = new byte[]{'!', 'Z', 'X', 'K', '!'};

        /**
         * Tries publicSourceDir, then sourceDir, then getPackageCodePath, and takes the first
         * non-null path.
         */
        private static String getApkPath(Object context)
                throws ClassNotFoundException, InvocationTargetException, IllegalAccessException, NoSuchFieldException,
                NoSuchMethodException {
            Class contextClass = Class.forName("android.content.Context");
            Class appInfoClass = Class.forName("android.content.pm.ApplicationInfo");
            Object appInfo = contextClass.getMethod("getApplicationInfo", new Class[0]).invoke(context, new Object[0]);
            String path = (String) appInfoClass.getField("publicSourceDir").get(appInfo);
            if (path == null) {
                path = (String) appInfoClass.getField("sourceDir").get(appInfo);
            }

            if (path == null) {
                path = (String) contextClass.getMethod("getPackageCodePath", new Class[0]).invoke(context, new Object[0]);
            }

            return path;
        }

        /**
         * Exact five-byte comparison; any other array length fails at once.
         */
        private static boolean hasMagic(byte[] bytes) {
            if (bytes.length != commentMagic.length) {
                return false;
            } else {
                for (int i = 0; i < commentMagic.length; ++i) {
                    if (bytes[i] != commentMagic[i]) {
                        return false;
                    }
                }
                return true;
            }
        }

        private static short readCommentLength(DataInput input)
                throws IOException {
            byte[] bytes = new byte[2];
            input.readFully(bytes);
            // Low byte first, so bytes 0x10 0x00 give 16. If the second byte has its high bit set,
            // the short is negative, and readZipComment rejects it.
            return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getShort(0);
        }

        public static String readZipComment(File file) throws IOException {
            RandomAccessFile randomAccessFile = null;

            try {
                randomAccessFile = new RandomAccessFile(file, "r");
                long fileLength = randomAccessFile.length();
                byte[] magicBytes = new byte[commentMagic.length];
                long offsetStep = (long) magicBytes.length;
                // A file shorter than five bytes makes this negative, and seek then throws
                // IOException.
                long position = fileLength - offsetStep;
                randomAccessFile.seek(position);
                randomAccessFile.readFully(magicBytes);
                if (!hasMagic(magicBytes)) {
                    throw new IOException("zip comment magic bytes not found");
                } else {
                    offsetStep = 2L;
                    position -= offsetStep;
                    randomAccessFile.seek(position);
                    short commentLength = readCommentLength(randomAccessFile);
                    if (commentLength <= 0) {
                        throw new IOException("zip comment content not found");
                    } else {
                        // Example: in a 1000-byte file the marker sits at 995–999 and the length
                        // at 993–994, so a length of 20 puts the comment at 973–992. Because the
                        // length is a short, no comment longer than 32767 bytes can be read.
                        randomAccessFile.seek(position - (long) commentLength);
                        byte[] commentByteArray = new byte[commentLength];
                        randomAccessFile.readFully(commentByteArray);
                        return new String(commentByteArray, "UTF-8");
                    }
                }
            } finally {
                // Runs on success and on any thrown exception, so the file handle is released
                // either way.
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
            }
        }

        /**
         * Passes straight through to readZipComment.
         */
        public static String readComment(File file) throws IOException {
            return readZipComment(file);
        }
    }
}
