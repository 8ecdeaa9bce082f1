/*
 * Remote interface that InfosAppsManager obtains as a proxy; the manager calls only
 * getInfosAppsAsString.
 */
package com.dorlavia.android.util.infosapps;

import java.util.EnumMap;
import java.util.Map;

public interface InfosAppsService {
	
	@SuppressWarnings("rawtypes")
	public EnumMap getInfosApps(EnumMap infosAppsByEnum);
	
	public Map getInfosAppsAsString(Map infosAppsByEnum);
	
}
