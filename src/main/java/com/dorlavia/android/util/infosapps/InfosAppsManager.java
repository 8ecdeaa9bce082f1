/*
 * Supplies the app list and remote settings from one static map that the methods share.
 * loadInfosApps reads the map from a private file and downloads it synchronously when the file
 * gives none. It also starts a background download when isOutdated allows, and each downloaded map
 * is saved back to the file. getApps filters the map's list, and getBooleanInfo and getIntInfo
 * read its values with fallbacks.
 */
package com.dorlavia.android.util.infosapps;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.dorlavia.android.util.moreapps.App;
import com.dorlavia.android.util.widget.AndroidWorker;
import com.dorlavia.srmi.HttpSrmiClient;
import com.dorlavia.srmi.SrmiProxyFactory;
import com.dorlavia.util.GzipSerializer;
import com.dorlavia.util.PropertyLoader;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.AppLinks;
import unnamed.LogUtils;
import unnamed.ResourceUtils;

public class InfosAppsManager {

	/**
	 * Built once by getService; while it is null, each call retries the setup.
	 */
	private static InfosAppsService service;
	private static Map infosApps;
	private static HttpSrmiClient connection;
	private final static String logTag = LogUtils.getUtilTag(InfosAppsManager.class);
	/**
	 * Set when a download begins and cleared when one fails; isOutdated reads it together with
	 * downloadTime.
	 */
	private static Boolean downloadStarted = false;
	private static long downloadTime;

	/**
	 * Appends the package name and source tag when the URL ends with an encoded utm_medium= (%3D
	 * is '='); package a.b with from "menu" adds "a.b-menu". Other URLs, and null, pass through
	 * unchanged.
	 */
	public static String buildAppUrl(Context context, App app, String from) {
		String url = app.getDownloadUrl();
		if (url != null && url.endsWith("utm_medium%3D")) {
			url += context.getPackageName() + "-" + from;
		}
		return url;
	}

	/**
	 * Keeps, in list order, apps that lack the EMPTY_KEY mark, whose minimum SDK the device meets,
	 * and that are share apps when useShare or ad apps when useAd. With LIST_APPS_MAX_SIZE 3, the
	 * loop ends after the third kept app; a missing map or a non-list value gives an empty list.
	 */
	@SuppressWarnings("unchecked")
	private static List	 filterApps(final Context context, Map infosApps, final boolean useShare, final boolean useAd) {		
		List apps = new ArrayList<App>();
		if (infosApps != null && infosApps.get(InfosDef.LIST_APPS.toString()) instanceof List) {
			int maxSize = getIntInfo(InfosDef.LIST_APPS_MAX_SIZE);
			int currentIndex = 0;
			int androidVersion = Integer.parseInt(android.os.Build.VERSION.SDK);
			for (App app: (List<App>) infosApps.get(InfosDef.LIST_APPS.toString())) {
				if (!hasEmptyKey(context, app.getPackageName())) {
					if (androidVersion >= app.getMinimumAndroidVersion()) {
						if (useShare && app.isShare()) {
							apps.add(app);
							currentIndex++;
						} else if (useAd && app.isAd()) {
							apps.add(app);
							currentIndex++;
						}
					}
				}
				// -1: the data sets no maximum
				if (maxSize != -1 && currentIndex >= maxSize) {
					break;
				}
			}
		}
		return apps;
	}
	
	/**
	 * May download on the calling thread, and a failure of that download propagates to the caller.
	 */
	public final static List getApps(final Context context, final boolean useShare, final boolean useAd) {
		Map infosApps = loadInfosApps(context);		
		return filterApps(context, infosApps, useShare, useAd);
	}

	/**
	 * getResult sits in a try so that an exception it throws is logged rather than escaping
	 * onPostExecute.
	 */
	public final static void refreshInBackground(final Context context) {
		new AndroidWorker() {

			@Override
			protected Object doInBackground() {					
				loadInfosApps(context);
				return null;
			}

			@Override
			protected void onPostExecute() {
				try {
					getResult();
				} catch (Exception e) {					
					LogUtils.logError(logTag, e);
				}
			}
		}.execute(new Object[]{});
	}

	private static void saveInfosApps(Context context, Map infosApps) {
		if (infosApps != null) {
			FileOutputStream fos = null;
			try {
				fos = context.openFileOutput("infoapps", Context.MODE_PRIVATE);
				GzipSerializer.serialize(infosApps, fos);
			} catch (Throwable e) {
				LogUtils.logError(logTag, e);
			} finally {
				try {
					if (fos != null)
						fos.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	/**
	 * True before any download has started in this process, or after a failed one. Otherwise true
	 * once 20 minutes (1,200,000 ms) pass after downloadTime, e.g. a download begun at t is
	 * outdated after t + 1,200,000.
	 */
	public static boolean isOutdated() {
		if (!downloadStarted) {
			return true;
		}
		long updateTime = downloadTime + (1000 * 60 * 20);
		return updateTime < System.currentTimeMillis();
	}
	
	/**
	 * Looks for EMPTY_KEY, as markEmptyKey writes it through the same ResourceUtils.getPrefs
	 * helper, in the named package's preferences; a package that isn't installed throws
	 * NameNotFoundException and counts as unmarked.
	 */
	private static boolean hasEmptyKey(Context context, String packageName) {
		boolean hasEmptyKey = false;
		try {
			SharedPreferences otherPreferences = ResourceUtils.getPrefs(context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY));
			hasEmptyKey = otherPreferences.contains("EMPTY_KEY");
		} catch (PackageManager.NameNotFoundException e) {			
		}
		return hasEmptyKey;
	}

	/**
	 * Prefers a Boolean from the map; otherwise falls back to the bundled property named by
	 * getInfoKey, e.g. infosAppsKey.ADMOB.
	 */
	public static boolean getBooleanInfo(InfosDef infosDef) {
		if (InfosAppsManager.infosApps != null) {
			Object value = InfosAppsManager.infosApps.get(infosDef.toString());
			if (value instanceof Boolean) {
				return ((Boolean) value).booleanValue();
			}
		}
		return PropertyLoader.getInstance().getBoolean(InfosAppsManager.getInfoKey(infosDef));
	}

	/**
	 * Returns -1 when the map or value is missing or isn't a number, which filterApps reads as no
	 * maximum.
	 */
	private static int getIntInfo(InfosDef infosDef) {
		if (InfosAppsManager.infosApps != null) {
			Object value = InfosAppsManager.infosApps.get(infosDef.toString());
			try {
				if (value != null) {
					return Integer.parseInt(value.toString());
				}
			} catch (NumberFormatException e) {				
				e.printStackTrace();
			}
		}
		return -1;
	}
	
	public static void markEmptyKey(Context context) {
		SharedPreferences preferences = ResourceUtils.getPrefs(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("EMPTY_KEY", "");
		editor.commit();		
	}
	
	private static long getLongInfo(InfosDef infosDef) {
		if (InfosAppsManager.infosApps != null) {
			Object value = InfosAppsManager.infosApps.get(infosDef.toString());
			try {
				if (value != null) {
					return Long.parseLong(value.toString());
				}
			} catch (NumberFormatException e) {				
				e.printStackTrace();
			}
		}
		return -1;
	}

	private static String getInfoKey(InfosDef infosDef) {
		return "infosAppsKey." + infosDef.toString();
	}

	/**
	 * Appends the package name to server.otherapps.url from util-config.properties. On failure it
	 * logs and returns null, and downloadInfosApps then skips the download.
	 */
	private static InfosAppsService getService(Context context) {
		if (InfosAppsManager.service == null) {
			try {
				PropertyLoader propertyLoader = new PropertyLoader().load("/util-config.properties");
				InfosAppsManager.connection = new HttpSrmiClient(new URI(propertyLoader.getString("server.otherapps.url") + context.getPackageName()));
				SrmiProxyFactory factory = new SrmiProxyFactory(InfosAppsManager.connection, (byte) 0);
				InfosAppsManager.service = (InfosAppsService) factory.getProxy(InfosAppsService.class);
			} catch (Throwable e) {
				LogUtils.logError(logTag, e);
			}
		}
		return InfosAppsManager.service;
	}

	/**
	 * In a fresh process downloadStarted is false, so even a map just read from the file starts a
	 * background refresh. When the synchronous download ran, it has already set downloadStarted,
	 * so no second download starts.
	 */
	private static synchronized Map loadInfosApps(final Context context) {
		InfosAppsManager.infosApps = readInfosApps(context);
		if (InfosAppsManager.infosApps == null) {
			InfosAppsManager.infosApps = downloadInfosApps(context);
		}
		
		if (isOutdated()) {
			new AndroidWorker(){
				@Override
				protected Object doInBackground() {
					InfosAppsManager.infosApps = downloadInfosApps(context);
					return null;
				}				
			}.execute();
		}
		if (InfosAppsManager.infosApps == null) {
			InfosAppsManager.infosApps = new HashMap();
		}
		return InfosAppsManager.infosApps;
	}

	/**
	 * Sends locale, package, SDK level, device id, market and the last UPDATE_TIME. A non-null
	 * answer is stored and saved; a null one returns the map already held. Failures clear
	 * downloadStarted and are rethrown unchecked.
	 */
	@SuppressWarnings("rawtypes")
	private static Map downloadInfosApps(Context context) {
		Map infosApps = null;
		InfosAppsService infosAppsService = getService(context);
		if (infosAppsService == null) {
			Log.i(logTag, "can't download infos apps");
		} else {
			Log.i(logTag, "download infos apps");
			// Set before the call so that isOutdated stays false and other loads don't start
			// another download.
			downloadStarted = true;
			downloadTime = System.currentTimeMillis();			
			try {
				HashMap map = new HashMap();

				map.put(InfosDef.LOCALE.toString(), Locale.getDefault());
				map.put(InfosDef.CURRENT_APP.toString(), context.getPackageName());
				map.put(InfosDef.ANDROID_VERSION.toString(), Integer.parseInt(android.os.Build.VERSION.SDK));
				map.put(InfosDef.ID.toString(), AppLinks.getDeviceId(context));
				map.put(InfosDef.MARKET.toString(), AppLinks.getMarket());
				map.put(InfosDef.UPDATE_TIME.toString(), getLongInfo(InfosDef.UPDATE_TIME));

				infosApps = infosAppsService.getInfosAppsAsString(map);
				if (infosApps != null) {
					InfosAppsManager.infosApps = infosApps;
					saveInfosApps(context, InfosAppsManager.infosApps);
				}
			} catch (Exception e) {
				downloadStarted = false;
				throw sneakyThrow(e);
			} catch (Throwable e) {
				downloadStarted = false;
				throw sneakyThrow(new Exception(e));
			}
			infosApps = InfosAppsManager.infosApps;
		}
		return infosApps;
	}

	/**
	 * Returns null when the file is absent or unreadable, so loadInfosApps downloads instead.
	 */
	private static Map readInfosApps(Context context) {
		Map infosApps = null;
		FileInputStream fis = null;
		try {
			if (!context.getFileStreamPath("infoapps").exists()) {
				return null;
			}
			fis = context.openFileInput("infoapps");
			infosApps = (Map) GzipSerializer.deserialize(fis);
		} catch (Throwable e) {
			LogUtils.logError(logTag, e);
		} finally {
			try {
				if (fis != null)
					fis.close();
			} catch (IOException e) {
			}
		}
		return infosApps;
	}

	// rethrows the given throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
		throw (T) throwable;
	}

}
