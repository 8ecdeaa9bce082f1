/*
 * Holds one about-screen section: an optional title and a mutable list of blocks shown beneath it.
 */
package com.dorlavia.android.util.about;

import java.util.ArrayList;

public final class AboutSection {
	private final ArrayList blocks = new ArrayList();
	private String title = null;

	public final String getTitle() {
		return title;
	}
	
	public final ArrayList getBlocks() {
		return blocks;
	}
}
