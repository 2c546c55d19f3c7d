/*
 * Runs once when the app process starts. It keeps the application context in a static field for
 * code that has no Context of its own. It also configures the global image loader that the
 * adapters use, so init must finish before any displayImage call.
 */
package com.galreno.app;

import android.app.Application;
import android.content.Context;

import com.galreno.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

/**
 * 应用入口：保存全局Context，初始化图片加载器（地址为空或加载失败时显示占位图）
 */
public class JituApplication extends Application {

	private static Context myContext;

	public static Context getMyContext() {
		return myContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getMyContext returns null until this line has run.
		myContext = getApplicationContext();
		// 8 * 1024 * 1024 gives an 8 MiB memory cache; the disk cache in the app's cache directory
		// has no size limit.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.memoryCache(new LruMemoryCache(8 * 1024 * 1024))
				.diskCache(new UnlimitedDiskCache(StorageUtils.getCacheDirectory(this)))
				.defaultDisplayImageOptions(new DisplayImageOptions.Builder()
						.showImageForEmptyUri(R.drawable.pictures_no).showImageOnFail(R.drawable.pictures_no).build())
				.build();
		ImageLoader.getInstance().init(config);
	}
}
