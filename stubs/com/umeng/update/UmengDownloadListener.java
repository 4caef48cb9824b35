// Stand-in for the update SDK: told when the download of a new version ends.
package com.umeng.update;

public interface UmengDownloadListener {

	/** result: 1 when the file was saved, 0 when the download failed. */
	void OnDownloadEnd(int result);
}
