/*
 * Maps a url to a file named by AppUtils.md5 of the url in one directory, so a url always resolves
 * to the same file.
 */
package com.xs.imagecache;

import android.content.Context;

import java.io.File;

import com.solveza.kkb.util.AppUtils;

public final class DiskCache {
	
	private File cacheDir = null;
	
	/**
	 * Falls back to the context's cache dir when the given one is null or absent; no directory is
	 * created here.
	 */
	public DiskCache(Context context, File cacheDir) {
		this.cacheDir = cacheDir;
		if ((this.cacheDir == null || !this.cacheDir.exists()) && context != null) {
			this.cacheDir = context.getCacheDir();
		}
	}
			
	public final File getFile(String url) {
		String filename = AppUtils.md5(url);
		return new File(cacheDir, filename);
	}
}
