/*
 * Free-edition preferences screen; it only defers to the shared preferences activity.
 */
package com.dorlavia.androidfinder.free;

import android.os.Bundle;

public class Preferences extends com.dorlavia.androidfinder.Preferences {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
