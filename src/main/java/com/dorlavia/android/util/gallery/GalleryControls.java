/*
 * Builds a full-size overlay with a bottom bar of four equal-width icon buttons: rewind, share,
 * delete and forward. One touch listener dispatches on each button's id to abstract callbacks that
 * a subclass implements, and it fires on finger down rather than on release. Rewind and forward
 * start hidden, and the owner shows them with setRewindVisible and setForwardVisible. Hidden
 * buttons become INVISIBLE rather than GONE, so the remaining buttons keep their places in the
 * bar.
 */
package com.dorlavia.android.util.gallery;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorlavia.android.util.graphics.GraphicsUtil;
import com.dorlavia.android.util.graphics.OverlayColors;

public abstract class GalleryControls extends RelativeLayout {

    private final int buttonSize;
    
    private View rewindButton, forwardButton;
    
    public GalleryControls(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        // The listener returns true for every event, so each button consumes the whole gesture,
        // and only ACTION_DOWN triggers a callback. An id outside 1 to 4 does nothing.
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {

            @Override
            public final boolean onTouch(View view, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Ids are the ones given to the buttons below
                    switch(view.getId()) {
                        case 1: onRewind(); break;
                        case 2: onShare();  break;
                        case 3: onDelete(); break;
                        case 4: onForward(); break;
                    }
                }
                return true;
            }
        };
        
        // This must be set before createButton runs, because it caps each icon's size and also
        // sets the bar height. For example, 50 dp at density 2.0 gives 50 * 2.0 + 0.5 = 100.5,
        // which truncates to 100 px.
        buttonSize = GraphicsUtil.dpToPx(getContext(), 50);
        
        LinearLayout buttonBar = new LinearLayout(context);
        buttonBar.setBackgroundColor(OverlayColors.getOverlayColor());
        rewindButton  = createButton(buttonBar, 1, android.R.drawable.ic_media_rew, onTouchListener);
        createButton(buttonBar, 2, android.R.drawable.ic_menu_share, onTouchListener);
        createButton(buttonBar, 3, android.R.drawable.ic_menu_delete, onTouchListener);
        forwardButton = createButton(buttonBar, 4, android.R.drawable.ic_media_ff, onTouchListener);
        
        // These calls come after createButton has assigned both button fields, since they change
        // those views' visibility.
        setRewindVisible(false);
        setForwardVisible(false);
        
        LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, buttonSize);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(buttonBar, layoutParams);
    }

    /**
     * Wraps the icon in a centered LinearLayout that carries the id and the listener, so a touch
     * anywhere in the slot counts. Weight 1.0 gives the four buttons equal shares of the bar
     * width. Adjusting view bounds with max width and height keeps the icon's aspect ratio inside
     * a buttonSize square.
     */
    private View createButton(LinearLayout parent, int id, int imageRes, OnTouchListener onTouchListener) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(imageRes);
        imageView.setAdjustViewBounds(true);
        imageView.setMaxHeight(buttonSize);
        imageView.setMaxWidth(buttonSize);
        
        LinearLayout button = new LinearLayout(getContext()); 
        button.setId(id);
        button.setOnTouchListener(onTouchListener);
        button.setGravity(Gravity.CENTER);
        button.addView(imageView);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f);
        parent.addView(button, layoutParams);
        return button;
    }
    
    /**
     * INVISIBLE keeps the view's space in the layout, so the share and delete buttons do not shift
     * when the end buttons toggle.
     */
    private static void setViewVisible(View view, boolean visible) {
    	if(visible) {
            view.setVisibility(View.VISIBLE);
    	} else {
            view.setVisibility(View.INVISIBLE);
    	}
    }
    
    public abstract void onRewind();
    
    public final void setRewindVisible(boolean visible) {
    	setViewVisible(rewindButton, visible);
    }
    
    public abstract void onForward();
    
    public final void setForwardVisible(boolean visible) {
    	setViewVisible(forwardButton, visible);
    }
    
    public abstract void onShare();
    
    public abstract void onDelete();
    
}
