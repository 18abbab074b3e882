/*
 * Runs once when the process starts and sets up shared state before any page can use it. It stores
 * the application context in GlobalParams, which AppConfig needs for its preferences, then starts
 * the image loader and builds the two display-option sets that list rows and avatars pass to
 * displayImage.
 */
package com.galvivan.feiyu;

import android.app.Application;

import com.galvivan.feiyu.tool.GlobalParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：保存全局Context，初始化图片加载和显示参数
 */
public class FeiYuApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, because AppConfig reads GlobalParams.context whenever it opens its
		// preferences.
		GlobalParams.context = getApplicationContext();
		// The loader must be initialised before any displayImage call, such as the one in
		// MyCollectAdapter.
		ImageLoader.getInstance().init(
				new ImageLoaderConfiguration.Builder(this).build());
		GlobalParams.options = imageOptions(R.drawable.head_default);// 头像
		GlobalParams.newsOptions = imageOptions(R.drawable.default_image);// 新闻图片
	}

	/**
	 * A single placeholder serves for loading, an empty address and a failed load, and images are
	 * cached both in memory and on disk.
	 */
	private static DisplayImageOptions imageOptions(int placeholder) {
		return new DisplayImageOptions.Builder().showImageOnLoading(placeholder)
				.showImageForEmptyUri(placeholder).showImageOnFail(placeholder)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}
}
