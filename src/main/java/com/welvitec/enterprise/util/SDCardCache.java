package com.welvitec.enterprise.util;

import android.content.Context;

import java.io.File;

public class SDCardCache {

	/** A writable cache directory, without a trailing separator. */
	public static String getCachePath(Context context) {
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return dir.getAbsolutePath();
	}
}
