package com.dorlavia.android.util.infosapps;

public enum InfosDef {

	ADMOB,
	MOBCLIX,
	DORLAVIA,
	LIST_APPS, // list of applications
	PONTIFLEX,
	LOCALE,
	CURRENT_APP,//string : current application calling web service
	ID,	// device id	
	MARKET,
	PONTIFLEX_PARTNERS,
	LIST_APPS_MAX_SIZE, //int : maximum applications displayed in application screen
	MOBCLIX_FULLSCREEN,
	MOBCLIX_FULLSCREEN_PARTNERS,
	ADMOB_FULLSCREEN_PARTNERS,
	OTHER_APP_FULLSCREEN_PARTNERS,
	UPDATE_TIME,
	ANDROID_VERSION;
}
