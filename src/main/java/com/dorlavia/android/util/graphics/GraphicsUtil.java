/*
 * Provides static drawing helpers: dp-to-pixel conversion, decoding a resource stretched to an
 * exact size, drawing bitmaps at a point or into a rectangle with an optional color filter, and
 * drawing text centered in a box. Several overloads write into shared static Rect, RectF and Paint
 * objects instead of allocating on each call. Those overloads therefore expect calls from one
 * thread and must not overlap.
 */
package com.dorlavia.android.util.graphics;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

public class GraphicsUtil {

    /**
     * This Paint is public and shared, with anti-aliasing and bitmap filtering set. Any change a
     * caller makes affects every unmasked draw here.
     */
    public static final Paint defaultPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    
    private static final RectF tmpRectF = new RectF();
    
    /**
     * Left and top are never assigned and stay 0, so once right and bottom are set this rectangle
     * covers a whole bitmap.
     */
    private static final Rect tmpRect = new Rect();
    
    /**
     * Copies defaultPaint's flags once at class load. Each masked rectangle draw replaces its
     * color filter, and the filter stays set afterwards.
     */
    private static final Paint filterPaint = new Paint(defaultPaint.getFlags());
    
    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. For example, 3 dp at density 1.5
     * gives 4.5 + 0.5 = 5.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static Bitmap decodeArgb(Resources resources, int id) {
        return decodeResourceWithConfig(resources, id, Bitmap.Config.ARGB_8888);
    }

    /**
     * Decodes the full ARGB_8888 image, then stretches it to exactly the requested size, ignoring
     * aspect ratio. The full-size copy is recycled, unless it already has that size and is returned.
     */
    public static Bitmap decodeScaled(Resources resources, int id, int desiredWidth, int desiredHeight) {
        Bitmap temporary = decodeArgb(resources, id);
        Bitmap result = scaleBitmap(temporary, desiredWidth, desiredHeight);
        if(result != temporary) {
            temporary.recycle();
        }
        return result;
    }

    /**
     * With inScaled off, the resource decodes at its stored pixel size rather than being scaled
     * for screen density.
     */
    private static Bitmap decodeResourceWithConfig(Resources resources, int id, Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = true;
        options.inScaled = false;
        options.inPreferredConfig = config;
        return BitmapFactory.decodeResource(resources, id, options);
    }

    /**
     * Uses separate x and y factors, so aspect ratio is not kept. For example, 200x100 to 50x50
     * scales by 0.25 and 0.5. A null source gives null.
     */
    private static Bitmap scaleBitmap(Bitmap src, int width, int height) {
        if(src != null) {
            Matrix m = new Matrix();
            final int srcWidth = src.getWidth();
            final int srcHeight = src.getHeight();
            m.setScale((float) width / srcWidth, (float) height / srcHeight);
            return transformBitmap(src, srcWidth, srcHeight, m);
        }
        return null;
    }
    
    /**
     * Here x and y are fixed at 0, and scaleBitmap passes the full source size, so the bounds
     * checks pass. The new bitmap's size comes from the matrix-mapped destination rectangle:
     * 200x100 scaled by 0.25 and 0.5 maps to 50x50.
     */
    private static Bitmap transformBitmap(Bitmap source, int width, int height, Matrix m) {

        int x = 0;
        int y = 0;
        
        if(x + width > source.getWidth()) {
            throw new IllegalArgumentException("x + width must be <= bitmap.width()");
        }

        if(y + height > source.getHeight()) {
            throw new IllegalArgumentException("y + height must be <= bitmap.height()");
        }

        // check if we can just return our argument unchanged
        if(!source.isMutable() &&
                (width == source.getWidth()) &&
                (height == source.getHeight()) &&
                (m == null || m.isIdentity())) {
            return source;
        }

        Bitmap bitmap;
        Canvas canvas = new Canvas();
        Rect srcR = new Rect(x, y, x + width, y + height);
        RectF dstR = new RectF(0, 0, width, height);

        Paint paint;

        if(m == null || m.isIdentity()) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            paint = null;   // not needed
        } else {
            // This is true when the source has alpha or the matrix rotates or skews. In that case
            // the new bitmap is first cleared to transparent.
            final boolean transformed =
                    !source.hasAlpha() && m.rectStaysRect() ? false : true;

            RectF deviceR = new RectF();
            m.mapRect(deviceR, dstR);

            int neww = Math.round(deviceR.width());
            int newh = Math.round(deviceR.height());

            bitmap = Bitmap.createBitmap(neww, newh, Bitmap.Config.ARGB_8888);
            if(transformed) {
                bitmap.eraseColor(Color.TRANSPARENT);
            }
            // Set before the transform, since setBitmap resets the canvas matrix.
            canvas.setBitmap(bitmap);

            // Shifting by the mapped rectangle's top-left corner moves the transformed image to
            // the origin. Under pure positive scaling that corner is 0,0.
            canvas.translate(-deviceR.left, -deviceR.top);
            canvas.concat(m);

            paint = new Paint();
            paint.setFilterBitmap(true);

            // Edge anti-aliasing is only needed when the matrix turns rectangles into
            // non-axis-aligned shapes.
            if(!m.rectStaysRect()) {
                paint.setAntiAlias(true);
            }
        }

        canvas.drawBitmap(source, srcR, dstR, paint);
        return bitmap;
    }
    
    /**
     * Measures the tight glyph bounds of the text, folding negative extents to positive sizes.
     */
    private static Point measureText(String text, Paint paint) {
        Rect r = new Rect();
        paint.getTextBounds(text, 0, text.length(), r);
        int width = r.width();
        if(width < 0) {
            width *= -1;
        }
        int height = r.height();
        if(height < 0) {
            height *= -1;
        }
        return new Point(width,height);
    }

    public static void drawBitmap(Canvas canvas, Bitmap bitmap, float x, float y) {
        drawBitmap(canvas, bitmap, x, y, null);
    }
    
    public static void drawBitmap(Canvas canvas, Bitmap bitmap, float left, float top, float right, float bottom) {
        drawBitmap(canvas, bitmap, left, top, right, bottom, null);
    }
    
    /**
     * Writes into the shared tmpRectF before delegating.
     */
    public static void drawBitmap(Canvas canvas, Bitmap bitmap, float left, float top, float right, float bottom, ColorFilter mask) {
        tmpRectF.left   = left;
        tmpRectF.top    = top;
        tmpRectF.right  = right;
        tmpRectF.bottom = bottom;
        drawBitmap(canvas, bitmap, tmpRectF, mask);
    }
    
    /**
     * Unlike the rectangle overload, the masked path here allocates a new Paint on each call.
     */
    public static void drawBitmap(Canvas canvas, Bitmap bitmap, float x, float y, ColorFilter mask) {
        if(mask == null) {
            canvas.drawBitmap(bitmap, x, y, defaultPaint);
        } else {
            Paint paint = new Paint(defaultPaint.getFlags());
            paint.setColorFilter(mask);
            canvas.drawBitmap(bitmap, x, y, paint);
        }
    }
    
    /**
     * The whole bitmap is the source rectangle, stretched to fill dst.
     */
    public static void drawBitmap(Canvas canvas, Bitmap bitmap, RectF dst, ColorFilter mask) {
        tmpRect.right  = bitmap.getWidth();
        tmpRect.bottom = bitmap.getHeight();
        
        if(mask == null) {
            canvas.drawBitmap(bitmap, tmpRect, dst, defaultPaint);
        } else {
            filterPaint.setColorFilter(mask);
            canvas.drawBitmap(bitmap, tmpRect, dst, filterPaint);
        }
    }

    public static void drawBitmap(Canvas canvas, Bitmap bitmap, Bounds bounds) {
        drawBitmap(canvas, bitmap, bounds, null);
    }
    
    /**
     * Converts Bounds to edges, with right = left + width and bottom = top + height.
     */
    public static void drawBitmap(Canvas canvas, Bitmap bitmap, Bounds bounds, ColorFilter mask) {
        drawBitmap(canvas, bitmap, bounds.left, bounds.top, bounds.left+bounds.width, bounds.top+bounds.height, mask);
    }
    
    public static void drawText(Canvas canvas, Paint paint, String text, int x, int y) {
    	drawText(canvas, paint, text, 0, 0, x, y);
    }
    
    /**
     * Centers the text in an x-by-y box offset by leftSpace and topSpace, using integer division,
     * and the y passed to Canvas.drawText is the baseline. For example, with x = 100 and a text
     * width of 40, the left edge is leftSpace + 30. With y = 50 and a text height of 20, the
     * baseline is topSpace + 20 + 15 = topSpace + 35.
     */
    public static void drawText(Canvas canvas, Paint paint, String text, int leftSpace, int topSpace, int x, int y) {
        Point textSize = measureText(text, paint);
        canvas.drawText(text, 
        		leftSpace+(x-textSize.x)/2, 
        		topSpace+textSize.y+(y-textSize.y)/2, 
        		paint);
    }
    
    /**
     * Positions baseText with refText's measured size. Different strings that share one refText
     * therefore start at the same point.
     */
    public static void drawText(Canvas canvas, Paint paint, String baseText, String refText, int leftSpace, int topSpace, int x, int y) {
        Point textSize = measureText(refText, paint);
        canvas.drawText(baseText, 
        		leftSpace+(x-textSize.x)/2, 
        		topSpace+textSize.y+(y-textSize.y)/2, 
        		paint);
    }
    
    /**
     * A mutable rectangle given by its top-left corner and its size.
     */
    public static final class Bounds {
        
        public int left;
        public int top;
        public int width;
        public int height;
        
    }
    
}
