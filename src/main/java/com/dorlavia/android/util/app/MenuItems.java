/*
 * Static helpers that add the shared options-menu entries with fixed ids 101 to 105, the same ids
 * PActivity.onOptionsItemSelected handles. Each entry goes into group 0 with order 0, a system
 * icon and a label looked up through PrefixedKeys. showAsAction sets SHOW_AS_ACTION_IF_ROOM by
 * reflection on Honeycomb and later, and caches the Method in a static field.
 */
package com.dorlavia.android.util.app;

import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

import unnamed.AdManager;
import unnamed.BuildInfo;
import com.dorlavia.android.util.PrefixedKeys;

/**
 * A set of methods to handle the common menu.
 */
public class MenuItems {
	
	public static MenuItem addShareItem(Menu menu){
		// Id 102 is handled as share in PActivity.onOptionsItemSelected.
		final MenuItem item = menu.add(0, 102, 0, PrefixedKeys.getString("share"));
		item.setIcon(android.R.drawable.ic_menu_share);
		
		return item;
	}
	
	/**
	 * Returns null, and adds nothing, when there is no ad manager or no fullscreen ad, so callers
	 * must check the result before using it.
	 */
	public static MenuItem addPartnersItem(Menu menu, AdManager adManager){
		MenuItem item = null;
		if(adManager != null && adManager.hasFullscreenAd()){
			item = menu.add(0, 103, 0, PrefixedKeys.getString("partners"));
			item.setIcon(android.R.drawable.ic_menu_info_details);
		}
		return item;
	}
	
	/**
	 * Set on the first successful lookup. If the lookup fails, the field stays null and the lookup
	 * is tried again on the next call.
	 */
	private static Method setShowAsActionMethod;
	public static void showAsAction(MenuItem item){
		// Below Honeycomb the method does nothing.
		if(BuildInfo.sdkVersion >= Build.VERSION_CODES.HONEYCOMB){
			if(setShowAsActionMethod == null){
				try {
					setShowAsActionMethod = MenuItem.class.getMethod("setShowAsAction", int.class);
				} catch (NoSuchMethodException ex) {
					Logger.getLogger(MenuItems.class.getName()).log(Level.SEVERE, null, ex);
				} catch (SecurityException ex) {
					Logger.getLogger(MenuItems.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
			if(setShowAsActionMethod != null){
				try {
					// The reflective call logs failures instead of throwing, so the item keeps its
					// default placement when the call fails.
					setShowAsActionMethod.invoke(item, MenuItem.SHOW_AS_ACTION_IF_ROOM);
				} catch (IllegalAccessException ex) {
					Logger.getLogger(MenuItems.class.getName()).log(Level.SEVERE, null, ex);
				} catch (IllegalArgumentException ex) {
					Logger.getLogger(MenuItems.class.getName()).log(Level.SEVERE, null, ex);
				} catch (InvocationTargetException ex) {
					Logger.getLogger(MenuItems.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
		}
	}

	public static MenuItem addHelpItem(Menu menu){
		final MenuItem item = menu.add(0, 105, 0, PrefixedKeys.getString("help"));
		item.setIcon(android.R.drawable.ic_menu_help);
		
		return item;
	}
	
	public static MenuItem addMoreAppsItem(Menu menu){
		final MenuItem item = menu.add(0, 101, 0, PrefixedKeys.getString("more.apps"));
		item.setIcon(android.R.drawable.ic_menu_add);
		
		return item;
	}
	
	public static MenuItem addPaidItem(Menu menu){
		// Unlike the other entries, this label is looked up with resolveKeyOrDefault.
		final MenuItem item = menu.add(0, 104, 0, PrefixedKeys.resolveKeyOrDefault("paid.version"));
		item.setIcon(android.R.drawable.ic_menu_add);
		
		return item;
	}
	
}
