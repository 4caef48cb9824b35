// Stand-in for the update SDK: the newer version that an update check found.
package com.umeng.update;

public class UpdateResponse {

	public final int version;
	public final String changelog;
	public final String url;

	public UpdateResponse(int version, String changelog, String url) {
		this.version = version;
		this.changelog = changelog;
		this.url = url;
	}
}
