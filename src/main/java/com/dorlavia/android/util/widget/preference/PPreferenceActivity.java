/*
 * A PreferenceActivity base that wraps its content layout in a FiveSectionLayout. It forwards
 * configuration changes, pause, resume and destroy to an optional AdManager held in
 * activityHelper. ActivityTransitions animations run on resume, pause and finish. onCreate calls
 * the subclass's onInitialize before building the view.
 */
package com.dorlavia.android.util.widget.preference;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;

import com.dorlavia.android.util.Style;
import com.dorlavia.android.util.app.ActivityTransitions;
import com.dorlavia.android.util.widget.FiveSectionLayout;

import unnamed.AdManager;

public abstract class PPreferenceActivity extends PreferenceActivity {

	/**
	 * Set only through setContentView(int); onCreate inflates it into the center section, so
	 * onInitialize has to call setContentView(int) first.
	 */
	private int contentLayoutRes;

	protected FiveSectionLayout contentView;

	protected AdManager activityHelper;

	protected abstract void onInitialize();

	@Override
	public void finish() {
		super.finish();
		ActivityTransitions.overrideTransition(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (activityHelper != null) {
			activityHelper.onConfigurationChanged(newConfig);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onInitialize();
		Style.styleListDivider(getListView());
		contentView = new FiveSectionLayout(this);
		contentView.setCenterView(getLayoutInflater().inflate(contentLayoutRes, null));
		// This view replaces the one set by the earlier setContentView(int) call.
		setContentView(contentView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (activityHelper != null) {
			activityHelper.onDestroy();
			activityHelper = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Style.handleBackKey(this, event);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		if (activityHelper != null) {
			activityHelper.onPause();
		}
		// The exit animation runs before super.onPause, just as the enter animation in onResume
		// runs before super.onResume.
		ActivityTransitions.animateExit(this, contentView);
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (activityHelper != null) {
			activityHelper.onResume();
		}
		ActivityTransitions.animateEnter(this, contentView);
		super.onResume();
	}

   @Override
   public void setContentView(int layoutRes) {
      contentLayoutRes = layoutRes;
      super.setContentView(layoutRes);
   }

}
