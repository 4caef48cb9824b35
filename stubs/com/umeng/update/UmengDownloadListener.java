// Stand-in for the update SDK: told when the download of a new version ends.
package com.umeng.update;

public interface UmengDownloadListener {

	void OnDownloadEnd(int result);
}
