// Stand-in for the update SDK: told the outcome of an update check (0 = a newer version, in
// updateInfo; 1 = none; 3 = the server cannot be reached).
package com.umeng.update;

public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
