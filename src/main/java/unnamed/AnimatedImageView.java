/*
 * Animates an ImageView through the 12 levels of a level-list drawable, with each 500 ms cycle
 * ping-ponging between forward and reverse. onDraw works out the frame from elapsed uptime and
 * then calls invalidate, so the view keeps redrawing itself.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.widget.ImageView;

public final class AnimatedImageView extends ImageView
{
  private final int frameDuration;

  private final int frameCount;

  private final boolean pingPong;

  /**
   * Zero until the first draw sets it. All elapsed times are measured from this point.
   */
  private long       animStartTime;
  private boolean    forward   = true;

  /**
   * Starts at -1 so the first frame, 0 to 11, always differs and sets a level.
   */
  private int        lastLevel = -1;

  public AnimatedImageView(Context context, String baseName, LevelDrawableCache drawableCache)
  {
    super(context);
    this.frameDuration = 500;
    this.frameCount = 12;
    this.pingPong = true;

    LevelDrawableCache drawables = drawableCache;
    if (drawables == null)
    {
      drawables = new LevelDrawableCache(context, false);
    }
    setImageDrawable(drawables.getLevelDrawable(baseName));
  }

  @Override
  protected final void onDraw(final Canvas canvas)
  {

    super.onDraw(canvas);

    long now = SystemClock.uptimeMillis();
    if (this.animStartTime == 0L)
    {

      this.animStartTime = now;
    }

    // A 500 ms cycle split into 12 frames gives about 41.7 ms per frame. For example, 250 ms elapsed
    // gives 250 * 12 / 500 = frame 6, and 499 ms gives frame 11.
    int frameIndex = (int) ((now - this.animStartTime) % this.frameDuration * this.frameCount / this.frameDuration);

    if (this.lastLevel != frameIndex)
    {

      if (this.pingPong)
      {

        // Even cycles play forward and odd cycles play in reverse. At 750 ms, 750 / 500 = 1 is
        // odd, and frame 6 shows level 12 - 1 - 6 = 5.
        forward = ((now - this.animStartTime) / this.frameDuration) % 2L == 0L;

        if (forward)
        {

          setImageLevel(frameIndex);

        } else
        {

          setImageLevel(this.frameCount - 1 - frameIndex);
        }

      } else
      {

        setImageLevel(frameIndex);
      }
    }

    this.lastLevel = frameIndex;
    invalidate();
  }
}
