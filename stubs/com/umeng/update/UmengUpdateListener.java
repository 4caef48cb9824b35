// Stand-in for the update SDK: told the outcome of an update check (1 = no update).
package com.umeng.update;

public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
