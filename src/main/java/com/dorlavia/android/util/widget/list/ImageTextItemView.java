/*
 * A list row that shows an image in the left section and a text label in the center section of a
 * FiveSectionLayout. Both views are built once in the constructor, and bind refills them for each
 * item.
 */
package com.dorlavia.android.util.widget.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlavia.android.util.Style;
import com.dorlavia.android.util.graphics.GraphicsUtil;
import com.dorlavia.android.util.widget.FiveSectionLayout;

public class ImageTextItemView extends FiveSectionLayout {

	protected TextView textView;

	protected ImageView imageView;


	public ImageTextItemView(Context context) {
		super(context);
		imageView = new ImageView(context);
		configureImage(imageView);
		setLeftView(imageView);
		textView = Style.createPlainTextView(getContext());
		// styleText is called from the constructor, so a subclass override runs before that
		// subclass's own field initializers have run.
		styleText(textView);
		setCenterView(textView);
		setBaselineAligned(false);
		applyPadding();
	}

	/**
	 * setAdjustViewBounds keeps the image's aspect ratio when bind later caps it at 30dp by 30dp.
	 */
	private static void configureImage(ImageView imageView) {
		imageView.setAdjustViewBounds(true);
	}

	private void applyPadding() {
		int padding = GraphicsUtil.dpToPx(getContext(), 10);

		// The 10dp left padding on the text sets it apart from the image; the row gets 10dp on its
		// left, top and bottom sides but none on the right.
		textView.setPadding(padding, 0, 0, 0);
		setPadding(padding, padding, 0, padding);
	}

	protected void styleText(TextView textView) {
		Style.setTextSize(textView, 18.0F);
	}

	public final void bind(Object item, Bitmap itemBitmap) {
		if (item == null) {
			textView.setText("");
		} else {
			textView.setText(item.toString());
		}
		// A null item clears the text, while a null bitmap leaves whatever image the view already
		// holds.
		if (itemBitmap != null) {
			imageView.setImageBitmap(itemBitmap);
			imageView.setMaxHeight(GraphicsUtil.dpToPx(getContext(), 30));
			imageView.setMaxWidth(GraphicsUtil.dpToPx(getContext(), 30));
		}
	}

}
