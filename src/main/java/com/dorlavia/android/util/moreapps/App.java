/*
 * Serializable entry of the LIST_APPS list, read through getters by filterApps, buildAppUrl and
 * AppsListAdapter; nothing in this class assigns its fields. toString gives the name, or null when
 * none is set.
 */
package com.dorlavia.android.util.moreapps;

import java.io.Serializable;

public class App implements Serializable {

	private static final long serialVersionUID = 1L;

	public String toString() {
		return this.name;
	}

	public final String getPackageName() {
		return packageName;
	}

	public final byte[] getIcon() {
		return this.icon;
	}

	public final boolean isAd() {
		return ad;
	}

	public final boolean isShare() {
		return share;
	}

	public final String getDownloadUrl() {
		return downloadUrl;
	}

	public final int getMinimumAndroidVersion() {
		return minimumAndroidVersion;
	}

	private String name;
	private String path;
	private byte[] icon;
	private boolean ad;
	private boolean share;
	private String packageName;
	private String downloadUrl;
	private int minimumAndroidVersion;
}
