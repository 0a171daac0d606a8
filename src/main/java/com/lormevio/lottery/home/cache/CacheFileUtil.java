/*
 * Copies input streams into memory or into files, and works out the parent directory of a file
 * path. writeStreamToFile first calls mkdirsForPath, which uses getParentPath, so the target's
 * folders exist before FileOutputStream opens the file. readStreamToBytes stands apart and only
 * buffers data in memory.
 */
package com.lormevio.lottery.home.cache;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CacheFileUtil {

    /**
     * Reads 4096 bytes at a time until read returns -1. Returns the filled buffer, or null if any
     * read throws, so callers must check for null. The input stream is left open for the caller to
     * close.
     */
    public static ByteArrayOutputStream readStreamToBytes(InputStream inputStream) {
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = inputStream.read(buffer)) > -1) {
                baos.write(buffer, 0, length);
            }
            baos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            baos = null;
        }
        return baos;
    }

    /**
     * 保存数据流到文件
     *
     * @param file        文件
     * @param inputStream 流
     * @return 是否保存成功
     */
    public static boolean writeStreamToFile(File file, InputStream inputStream) {
        // Passes append as false, so any existing file is overwritten.
        return writeStreamToFile(file, inputStream, false);
    }

    /**
     * 保存数据流到文件
     *
     * @param file        文件
     * @param inputStream 流
     * @param append      是否继续写当前文件
     * @return 是否保存成功
     */
    public static boolean writeStreamToFile(File file, InputStream inputStream, boolean append) {
        OutputStream bos = null;
        try {
            // The result is ignored; if the folder can't be made, opening the file below fails and
            // comes out as a RuntimeException rather than false.
            mkdirsForPath(file.getAbsolutePath());
            bos = new FileOutputStream(file, append);
            byte[] buffer = new byte[4096];
            int numBytes;
            while ((numBytes = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, numBytes);
            }
            bos.flush();
            return true;
        } catch (FileNotFoundException e) {
            throw new RuntimeException("FileNotFoundException occurred. ", e);
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            // The input stream is closed here only when the file was opened. If FileOutputStream
            // threw, the caller still owns the input stream and must close it.
            if (bos != null) {
                try {
                    bos.close();
                    inputStream.close();
                } catch (IOException e) {
                    throw new RuntimeException("IOException occurred. ", e);
                }
            }
        }
    }

    /**
     * 创建文件的父级文件夹
     *
     * @param filePath 文件名
     */
    public static boolean mkdirsForPath(String filePath) {
        boolean result = false;
        String parentPath = getParentPath(filePath);
        if (!TextUtils.isEmpty(parentPath)) {
            File dir = new File(parentPath);
            // A folder that already exists counts as success without calling mkdirs; otherwise
            // mkdirs creates every missing level of the path.
            result = (dir.exists() && dir.isDirectory()) || dir.mkdirs();
        }
        return result;
    }

    /**
     * 获取文件的父级路径
     */
    public static String getParentPath(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            // Example: "/data/files/home/home_cache.xml" gives "/data/files/home", and "a.xml",
            // which has no separator, gives "". A null or empty path comes back unchanged, so
            // mkdirsForPath then returns false.
            final int i = filePath.lastIndexOf(File.separator);
            //没有分隔符
            if (i == -1)
                return "";
            filePath = filePath.substring(0, i); //截去最后一个分隔符
        }
        return filePath;
    }
}
