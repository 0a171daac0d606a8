/*
 * Keeps home screen data in a "home" folder under the app's private files directory. Raw content
 * is saved as home_cache.xml, and a per-lottery click count map is saved in lottery_click_count
 * using Java serialization. saveHomeCache goes through CacheFileUtil, which creates the folder,
 * but saveClickCounts does not. So click counts can only be saved once the folder exists, for
 * example after saveHomeCache has run.
 */
package com.lormevio.lottery.home.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

public class HomeCacheStore {

    /**
     * Every method builds its path from here, so moving the folder means changing only this
     * method.
     */
    private static String getHomeCacheDir(Context context) {
        return new File(context.getFilesDir(), "home").getAbsolutePath();
    }

    /**
     * 保存首页缓存
     *
     * @param context 上下文
     * @param in      包含内容的输入流。缓存文件打开成功后，该输入流会在写入结束时被关闭
     * @return 是否保存成功
     */
    public static boolean saveHomeCache(Context context, InputStream in) {
        // Overwrites the previous cache. I/O failures come out as a RuntimeException instead of a
        // false return.
        return CacheFileUtil.writeStreamToFile(new File(getHomeCacheDir(context), "home_cache.xml"), in);
    }

    /**
     * 打开首页缓存
     *
     * @param context 上下文
     * @return 缓存文件的输入流。需要自行关闭该输入流。<b>重要：</b>若文件不存在，将返回null
     */
    public static InputStream openHomeCache(Context context) {
        File cachedFile = new File(getHomeCacheDir(context), "home_cache.xml");
        InputStream inputStream = null;
        try {
            // A missing file is swallowed and null is returned, so callers must check for null
            // before reading.
            inputStream = new FileInputStream(cachedFile);
        } catch (FileNotFoundException ignored) {
        }
        return inputStream;
    }


    /**
     * 保存彩种点击次数
     *
     * @param context     context
     * @param clickCounts 点击次数统计
     */
    public static void saveClickCounts(Context context, HashMap<String, Integer> clickCounts) {
        File file = new File(getHomeCacheDir(context), "lottery_click_count");
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // Replaces the whole file on each call. Failures are only printed, so the caller gets
            // no sign that the save failed.
            fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(clickCounts);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (oos != null) {
                    oos.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载彩种点击次数
     *
     * @param context context
     * @return 彩种点击次数
     */
    @SuppressWarnings("unchecked")
    public static HashMap<String, Integer> loadClickCounts(Context context) {
        File file = new File(getHomeCacheDir(context), "lottery_click_count");
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);
            Object object = ois.readObject();
            // A missing file, unreadable data, an unknown class or a stored null all give a new
            // empty map, so callers can add to the result without a null check.
            return (object == null) ? new HashMap<String, Integer>() : (HashMap<String, Integer>) object;
        } catch (IOException e) {
            return new HashMap<>();
        } catch (ClassNotFoundException e) {
            return new HashMap<>();
        } finally {
            try {
                if (ois != null) {
                    ois.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
