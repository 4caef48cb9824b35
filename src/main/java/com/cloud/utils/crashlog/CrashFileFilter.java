/*
 * Accepts only names ending in ".cr", the suffix of writeCrashLog's daily files; matching looks
 * only at the name.
 */
package com.cloud.utils.crashlog;

import java.io.File;
import java.io.FilenameFilter;

final class CrashFileFilter implements FilenameFilter {
	final CrashHandler crashHandler;
	CrashFileFilter(CrashHandler crashHandler){
		this.crashHandler = crashHandler;
	}
	
	public boolean accept(File file, String name) {
		return name.endsWith(".cr");
	}
}
