/*
 * Persisted download record; same() matches version, URL and progress exactly, ignoring path.
 */
package com.bridevan.sdk.updata;

public class DownLoadInfor {
	public String downloadUrl;
	public String versionCode;
	public String path;
	public int value;

	public boolean same(String code, String url,int val) {
		return code.equals(versionCode) && url.equals(downloadUrl)
				&& value == val;
	}
}
