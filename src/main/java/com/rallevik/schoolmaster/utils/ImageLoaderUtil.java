/*
 * Builds Universal Image Loader settings for the app: per-category DisplayImageOptions that differ
 * only in placeholder drawable, plus a high-quality variant that differs in bitmap config. It also
 * builds one ImageLoaderConfiguration from given options and a disk cache directory.
 * getImageLoader returns the instance GlobleApplication holds rather than creating one.
 */
package com.rallevik.schoolmaster.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobleApplication;

import java.io.File;

public class ImageLoaderUtil {

	public static ImageLoader getImageLoader(){
		return GlobleApplication.getInstance().imageLoader;
	}
	
	public static DisplayImageOptions getUserImageOptions(){
        return getDisplayImageOptions(R.drawable.default_userinco);
    }
	
	public static DisplayImageOptions getTeacherImageOptions(){
		return getDisplayImageOptions(R.drawable.default_teacher_img);
	}
	
	public static DisplayImageOptions getParentImageOptions(){
		// Parents and students share the same placeholder drawable.
		return getDisplayImageOptions(R.drawable.default_student_img);
	}
	
	public static DisplayImageOptions getStudentImageOptions(){
        return getDisplayImageOptions(R.drawable.default_student_img);
    }
	
	public static DisplayImageOptions getPictureImageOptions(){
		return getDisplayImageOptions(R.drawable.default_imageloader_loading_picture);
	}
	
	public static DisplayImageOptions getDisplayImageHighQualityOptions(){
		return getDisplayImageHighQualityOptions(R.drawable.default_imageloader_loading_picture);
	}
	
	public static DisplayImageOptions getNoticeImageOptions(){
		return getDisplayImageOptions(R.drawable.default_imageloader_loading_picture);
	}
	
	public static DisplayImageOptions getCookbookImageOptions(){
		return getDisplayImageOptions(R.drawable.default_imageloader_loading_picture);
	}
	
	//个人用户头像的DisplayImageOption
    public static DisplayImageOptions getDisplayImageOptions(int defaultImage){
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // Images are cached on disk and in memory, scaled down to the target size, decoded as
        // RGB_565 (2 bytes per pixel, no alpha) and rotated by their EXIF orientation.
        // resetViewBeforeLoading clears the view first, so a reused view does not show an old
        // image while loading.
        builder.resetViewBeforeLoading(true)
                .cacheOnDisc(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true);
        // -1 means no placeholder, so an empty URI, a load in progress or a failure shows nothing
        // set by these options.
        if(defaultImage != -1)
        builder.showImageForEmptyUri(defaultImage)//URI为空时显示
                .showImageOnLoading(defaultImage)//图像正在加载时显示
                .showImageOnFail(defaultImage);//图像加载失败时显示
        return builder.displayer(new SimpleBitmapDisplayer()).build();
    }
    
  //高质量图片的DisplayImageOption
    public static DisplayImageOptions getDisplayImageHighQualityOptions(int defaultImage){
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // Same as getDisplayImageOptions except ARGB_8888, which uses 4 bytes per pixel with alpha
        // and so doubles the memory per image.
        builder.resetViewBeforeLoading(true)
                .cacheOnDisc(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .considerExifParams(true);
        if(defaultImage != -1)
        builder.showImageForEmptyUri(defaultImage)//URI为空时显示
                .showImageOnLoading(defaultImage)//图像正在加载时显示
                .showImageOnFail(defaultImage);//图像加载失败时显示
        return builder.displayer(new SimpleBitmapDisplayer()).build();
    }
	
	//获取默认的ImageLoaderConfiguration
	public static ImageLoaderConfiguration getImageLoaderConfiguration(Context context,DisplayImageOptions options,File cacheDir){
		// Decodes at most 480x800 into a weak-reference memory cache and keeps one size per image
		// in memory. Disk files are named by the MD5 of the URI in an unbounded cacheDir. Five
		// threads run below normal priority in FIFO order, with 5000 ms connect and 30000 ms read
		// timeouts. The later defaultDisplayImageOptions call decides, so null options fall back
		// to DisplayImageOptions.createSimple(); writeDebugLogs makes the loader log its tasks.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
											 .defaultDisplayImageOptions(
					options)
		 //线程优先级
		 .threadPriority(Thread.NORM_PRIORITY-1)
		 .memoryCacheExtraOptions(480, 800) // default = device screen dimensions
		 .memoryCache(new WeakMemoryCache())
		 .threadPoolSize(5)
		 //内存中不缓存同一图片的多种尺寸
		 .denyCacheImageMultipleSizesInMemory()
		 .discCacheFileNameGenerator(new Md5FileNameGenerator())
		 .discCache(new UnlimitedDiskCache(cacheDir)) // default
		 .tasksProcessingOrder(QueueProcessingType.FIFO)
		 .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // conn timeout = 5s, read timeout =30s
		 .imageDecoder(new BaseImageDecoder(true)) // default
		 .defaultDisplayImageOptions(options != null ? options : DisplayImageOptions.createSimple())
		 .writeDebugLogs()
		 .build();
		 return config;
	}
}
