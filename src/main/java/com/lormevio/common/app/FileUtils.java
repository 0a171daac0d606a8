/*
 * Helpers for the app's external cache directory and for measuring, formatting and deleting file
 * trees. getDirSize and delete both walk directories recursively, and each treats a directory
 * whose listFiles returns null as having no children.
 */
package com.lormevio.common.app;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import java.io.File;

public class FileUtils {

    /**
     * 根据传入的子目录名称，获取目录File对象。当子目录名称为null时，返回应用外部缓存目录对象的File。
     */
    public static File getExternalCacheFile(Context context, String childName) {
        // getExternalCacheDir can return null, e.g. when shared storage is unavailable, and the
        // caller then receives null rather than a File.
        File file = context.getExternalCacheDir();
        if (file == null) {
            return null;
        }
        if (childName != null) {
            file = new File(file, childName);
        }
        return file;
    }


    /**
     * 获取目录或文件的大小（单位：字节）
     */
    public static long getDirSize(File file) {
        // Adds file lengths recursively; directory entries add nothing themselves, so a missing
        // path, an empty directory or a null argument all give 0.
        long size = 0L;
        if ((file != null) && (file.exists())) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (File child : files) {
                        if (child.isDirectory()) {
                            size += getDirSize(child);
                        } else {
                            size += child.length();
                        }
                    }
                }
            } else if (file.isFile()) {
                size += file.length();
            }
        }

        return size;
    }

    /**
     * 格式化文件或目录大小(显示字节、千字节、兆字节...)
     * <p>
     * 使用 android.text.format.Formatter.formatFileSize(Context context, long sizeBytes) 格式化
     *
     * @param context 可以为 null
     * @param size    传入要格式化 文件或目录大小
     */
    public static String formatSize(@Nullable Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }

    /**
     * 删除目录或文件
     */
    public static void delete(String path, boolean deleteSelf) {
        //判断路径名不为空
        if (!TextUtils.isEmpty(path)) {
            //生成File 对象
            File file = new File(path);
            //递归删除
            delete(file, deleteSelf);
        }
    }

    /*
     * 递归删除文件或目录
     * deleteSelf = false 时只删除目录中的内容，保留该目录本身
     */
    public static void delete(File file, boolean deleteSelf) {
        if (file != null && file.exists()) {
            boolean isParent = file.isDirectory();
            File[] children;
            if (isParent) {
                // Children are removed first, each with deleteSelf true, so a directory is already
                // emptied before its own deletion is tried.
                children = file.listFiles();
                for (File child : children == null ? new File[0] : children) {
                    String filePath = child.getAbsolutePath();
                    // Recurses through the String overload, which rebuilds a File from the
                    // absolute path.
                    delete(filePath, true);
                }
            }
            if (deleteSelf) {
                if (file.isFile()) {
                    if (file.delete()) {
                        Log.i("TAG", "删除成功！" + file.getAbsolutePath());
                    }
                } else {
                    // Lists again after the loop: a directory is deleted only once it is empty, so
                    // one child that failed to delete keeps every ancestor, and a null listing
                    // also skips deletion.
                    children = file.listFiles();
                    if (children != null && children.length == 0) {    //为空，就去删除
                        if (file.delete()) {
                            Log.i("TAG", "删除成功！" + file.getAbsolutePath());
                        }
                    }
                }

            }
        }
    }


}
