/*
 * Shared constants: the success response code, string keys, page size, list animation time and
 * cache limits; the memory cache limit is a quarter of the runtime's maximum heap.
 */
package com.telleria.sfhcore.util;

@SuppressWarnings("unused")
public class ConstantUtil {

	public static final String SUCCESS_CODE = "R0000";

	public static final String ID = "id";
	public static final String INFO = "info";
	public static final String PAGE_INDEX = "pageIndex";
	public static final String DATA = "data";

	public static final int PAGE_SIZE = 10;
	public static final long LIST_ANIMATION_TIME = 10;
	// 磁盘最大缓存
	public static final int MAX_DISK_CACHE_SIZE = 100 * 1024 * 1024;
	// 最大区域占用内存的大小
	private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
	// 内存最大缓存图片
	public static final int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 4;
}
