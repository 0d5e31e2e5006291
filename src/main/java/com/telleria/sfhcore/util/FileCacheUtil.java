/*
 * Builds paths for the app cache directory and its icons, pics and voice subfolders, creating each
 * directory on request through safePath. The file-path helpers join a name onto their folder
 * without checking it. The class also sums a tree's file sizes in megabytes and deletes the files
 * in a tree recursively.
 */
package com.telleria.sfhcore.util;

import com.telleria.sfhcore.CoreApplication;

import java.io.File;

@SuppressWarnings("unused")
public class FileCacheUtil {

	public static String getFilePathCache() {
		return safePath(CoreApplication.getInstance().getCacheDir().getAbsolutePath());
	}

	public static String getIconsFileDir() {
		return safePath(getFilePathCache() + "/icons");
	}

	public static String getPicsFileDir() {
		return safePath(getFilePathCache() + "/pics");
	}

	public static String getPicFilePath(String fileName) {
		return getPicsFileDir() + "/" + fileName;
	}

	public static String getVoiceFileDir() {
		return safePath(getFilePathCache() + "/voice");
	}

	public static String getVoiceFilePath(String fileName) {
		return getVoiceFileDir() + "/" + fileName;
	}

	/**
	 * mkdirs also creates missing parents; its result is ignored and the path is returned
	 * unchanged.
	 */
	private static String safePath(String path) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return path;
	}

	/**
	 * @return 文件夹大小，单位 M
	 */
	public static double getDirSize(File file) {
		if (file.exists()) {
			if (file.isDirectory()) {
				File[] children = file.listFiles();
				double size = 0;
				for (File f : children) {
					size = size + getDirSize(f);
				}
				return size;
			} else {
				// Converts bytes to megabytes; for example, 524288 bytes gives 0.5.
				return (double) file.length() / 1024 / 1024;
			}
		} else {
			return 0.0;
		}
	}

	public static void clearDir(File dir) {
		// Only files are deleted; directories, including dir itself, are left in place.
		if (dir.isDirectory()) {
			File[] children = dir.listFiles();
			for (File f : children) {
				clearDir(f);
			}
		} else {
			dir.delete();
		}
	}
}
