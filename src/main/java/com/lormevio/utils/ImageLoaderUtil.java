/*
 * Static shortcuts to the ImageLoader singleton for showing an image from a URL, a resource id or
 * a file, downloading a bitmap, cancelling requests and clearing caches. Only the URL-based calls
 * first pass the address through UrlUtils.resolveDefaultUrl; the rest pass their arguments
 * straight through.
 */
package com.lormevio.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lormevio.common.imageloader.ImageLoader;
import com.lormevio.common.imageloader.ImageOptions;
import com.lormevio.lottery.base.utils.UrlUtils;

import java.io.File;

/**
 * 图片加载工具类
 */
public class ImageLoaderUtil {

	/**
	 * 显示网络图片
	 * 
	 * @param url
	 *            图片地址，加载前先经UrlUtils转换
	 */
	public static void loadImage(ImageView view, String url, ImageOptions options) {
		String fullUrl = UrlUtils.resolveDefaultUrl(url);
		ImageLoader.getInstance().loadFromUrl(view, fullUrl, options);
	}

	/**
	 * 显示本地项目的图片
	 * 
	 * @param resourceId
	 *            图片资源id
	 */
	public static void loadImage(ImageView view, int resourceId, ImageOptions options) {
		ImageLoader.getInstance().loadFromResource(view, resourceId, options);
	}

	/**
	 * 显示本地文件中的图片
	 */
	public static void loadImage(ImageView view, File file, ImageOptions options) {
		ImageLoader.getInstance().loadFromFile(view, file, options);
	}

	/**
	 * 下载图片
	 * 
	 * @param url
	 *            图片地址，下载前先经UrlUtils转换
	 */
	public static Bitmap downloadImage(String url, ImageOptions options) {
		String fullUrl = UrlUtils.resolveDefaultUrl(url);
		return ImageLoader.getInstance().downloadImage(fullUrl, options);
	}

	/**
	 * 取消请求
	 * 
	 * @param object
	 *            请求等相关的object
	 */
	public static void cancelRequests(Object object) {
		// Forwards to the singleton's method named cancleRequests.
		ImageLoader.getInstance().cancleRequests(object);
	}

	/**
	 * 清除图片加载的memory缓存
	 */
	public static void clearMemoryCache2() {
		// Only the in-memory cache is cleared; disk entries stay until clearDiskCache2 is called.
		ImageLoader.getInstance().clearMemoryCache();
	}

	/**
	 * 清除图片加载的diskcache缓存
	 */
	public static void clearDiskCache2() {
		ImageLoader.getInstance().clearDiskCache();
	}
}
