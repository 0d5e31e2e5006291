/*
 * Lazily builds one Fresco ImagePipelineConfig and returns that same object on later calls, so any
 * context passed after the first call is not used. The caches are configured before build. The
 * bitmap memory cache allows a quarter of the maximum heap for both in-use and eviction-queue
 * bytes, with count and single-image limits set to Integer.MAX_VALUE. The main disk cache sits in
 * a pics folder under the app cache directory and is capped at 100 MB.
 */
package com.telleria.sfhcore.util;

import android.content.Context;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

import java.io.File;

/**
 * description ImagePipeline 配置
 */

public class ImagePipelineConfigFactory {

    private static ImagePipelineConfig sImagePipelineConfig;
    /**
     * Combined with the cache base path, this names the same directory that
     * FileCacheUtil.getPicsFileDir creates, so Fresco's disk cache shares that folder.
     */
    private static final String IMAGE_PIPELINE_CACHE_DIR = "pics";

    public static ImagePipelineConfig getImagePipelineConfig(Context context) {
        if (sImagePipelineConfig == null) {
            ImagePipelineConfig.Builder configBuilder = ImagePipelineConfig.newBuilder(context);
            configureCaches(configBuilder);
            sImagePipelineConfig = configBuilder.build();
        }
        return sImagePipelineConfig;
    }

    private static void configureCaches(ImagePipelineConfig.Builder configBuilder) {

        MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(
                ConstantUtil.MAX_MEMORY_CACHE_SIZE, // 内存缓存中总图片的最大大小,以字节为单位。
                Integer.MAX_VALUE,                  // 内存缓存中图片的最大数量。
                ConstantUtil.MAX_MEMORY_CACHE_SIZE, // 内存缓存中准备清除但尚未被删除的总图片的最大大小,以字节为单位。
                Integer.MAX_VALUE,                  // 内存缓存中准备清除的总图片的最大数量。
                Integer.MAX_VALUE);                 // 内存缓存中单个图片的最大大小。

        // The supplier lambda returns the same params object on every call, so the memory limits
        // stay fixed for the life of the config.
        configBuilder
                .setBitmapMemoryCacheParamsSupplier(() -> bitmapCacheParams)
                .setMainDiskCacheConfig(
                        // 设置 Fresco 默认使用的磁盘缓存
                        DiskCacheConfig.newBuilder()
                                .setBaseDirectoryPath(new File(FileCacheUtil.getFilePathCache())) // 缓存图片基路径
                                .setBaseDirectoryName(IMAGE_PIPELINE_CACHE_DIR)      // 文件夹名
                                .setMaxCacheSize(ConstantUtil.MAX_DISK_CACHE_SIZE)   // 默认缓存的最大大小,以字节为单位。
                                .build());
    }
}
