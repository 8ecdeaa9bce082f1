/*
 * Provides the top overlay layer, with a centered loading indicator above a message line, both
 * hidden at start. setProcessing toggles the animated indicator together with a processing
 * message. showNoImageFound shows only the message. Message texts are looked up by key through
 * PrefixedKeys. While the message is visible the view consumes touches, which keeps them from the
 * controls beneath it.
 */
package com.dorlavia.android.util.gallery;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavia.android.util.PrefixedKeys;
import com.dorlavia.android.util.widget.AnimationUtil;
import com.dorlavia.android.util.widget.list.LoadingIndicatorView;

public final class StatusView extends LinearLayout {

	private TextView messageView;
    private LoadingIndicatorView progressView;

    public StatusView(Context context) {
        super(context);
        progressView = new LoadingIndicatorView(getContext());
        progressView.setVisibility(GONE);

        messageView = new TextView(getContext());
        messageView.setGravity(Gravity.CENTER);
        messageView.setVisibility(GONE);
        
        LinearLayout progressWrapperLayout = new LinearLayout(getContext());
        progressWrapperLayout.setGravity(Gravity.CENTER);
        progressWrapperLayout.setOrientation(LinearLayout.VERTICAL);
        progressWrapperLayout.addView(progressView);
        progressWrapperLayout.addView(messageView);
        
        // The vertical wrapper fills this view, so its center gravity places the indicator and the
        // text in the middle.
        addView(progressWrapperLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    }
    
    private void showMessage(String message) {
    	messageView.setText(message);
    	messageView.setVisibility(VISIBLE);
    }
    
    /**
     * GONE is used rather than INVISIBLE, and onTouchEvent tests for VISIBLE.
     */
    private void hideMessage() {
    	messageView.setVisibility(GONE);
    }
    
    final void showNoImageFound() {
    	showMessage(PrefixedKeys.getString("gallery.no.image.found"));
    }
    
	/**
	 * Turning processing off also hides the message. A caller that wants the no-image message must
	 * therefore call showNoImageFound after setProcessing(false), as GalleryView does.
	 */
	final void setProcessing(boolean on) {
        if(on) {
            progressView.startAnimation(AnimationUtil.createAnimation());
            progressView.setVisibility(VISIBLE);
            showMessage(PrefixedKeys.getString("gallery.processing"));
        } else {
            progressView.clearAnimation();
            progressView.setVisibility(GONE);
            hideMessage();
        }
    }
    
    /**
     * Returning true while the message shows swallows the touch here. Returning false lets it pass
     * on to the views below.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
    	return messageView.getVisibility() == VISIBLE;
    }
}
