/*
 * Configures Glide by setting the bitmap decode format and the disk cache, and by sending network
 * loads through OkHttp. applyOptions puts a disk LRU cache in an "image_cache" folder under the
 * app's internal cache directory. The size cap is 262144000 bytes, which is 250 × 1024 × 1024. The
 * inner factory only forwards its arguments to DiskLruCacheFactory.
 */
package com.cs090.agent.activity.webview;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;
import com.socks.library.KLog;

import java.io.File;
import java.io.InputStream;

public class GlideConfiguration implements GlideModule {
	// 缓存文件夹
	private static final String IMAGE_CACHE_FOLDER_NAME = "image_cache";
	// 图片缓存文件最大值为250Mb
	private static final int IMAGE_CACHE_SIZE_BYTES = 262144000;

	/**
	 * Runs while Glide is being built. ARGB_8888 uses 4 bytes per pixel, which is twice RGB_565,
	 * in exchange for full colour and alpha.
	 */
	@Override
	public void applyOptions(Context context, GlideBuilder builder) {
		// 定义缓存大小和位置
		File cacheDirectory = context.getCacheDir();
		KLog.d("TAG", "GlideConfiguration:"+context.getCacheDir());

		// 设置图片解码格式
		builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888)
			   .setDiskCache(new ExternalCacheDiskCacheFactory(cacheDirectory.getAbsolutePath(), IMAGE_CACHE_FOLDER_NAME, IMAGE_CACHE_SIZE_BYTES));
	}

    @Override
    public void registerComponents(Context context, Glide glide) {
        // Loads of GlideUrl into InputStream go through the OkHttp3 loader in place of Glide's
        // default HTTP stack.
        glide.register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory());
    }
    
    /**
     * 自定义Glide缓存路径
     */
    private class ExternalCacheDiskCacheFactory extends DiskLruCacheFactory {  
        public ExternalCacheDiskCacheFactory(String diskCacheFolder, int diskCacheSize) {  
            super( diskCacheFolder, diskCacheSize);  
        }  
      
        /**
         * This is the constructor applyOptions uses: the base path plus a subfolder name plus a
         * byte limit.
         */
        public ExternalCacheDiskCacheFactory(String diskCacheFolder, String diskCacheName, int diskCacheSize) {  
            super(diskCacheFolder, diskCacheName, diskCacheSize);  
        }  
      
        public ExternalCacheDiskCacheFactory(CacheDirectoryGetter cacheDirectoryGetter, int diskCacheSize) {  
            super(cacheDirectoryGetter, diskCacheSize);
        }

		/**
		 * Delegates directly, so the cache behaves the same as a plain DiskLruCacheFactory.
		 */
		@Override
        public DiskCache build() {
             return super.build();
        }
	}
}
