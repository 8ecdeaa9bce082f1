package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A grid of colours, twelve hues in four shades beside a column of greys; a touch on a cell picks
 * its colour and reports it to the listener. The swatch row below shows the initial colour on the
 * left and the picked one on the right.
 */
public final class ColorPickerView extends View
{
  /** Receives each colour picked by touch. */
  public interface ColorPickerListener
  {
    void onColorPicked(int color);
  }

  private static final int   COLUMNS = 13;
  private static final int   ROWS    = 4;

  private final ColorPickerListener listener;

  private final int          initialColor;

  private int                color;

  private boolean            selectable;

  private boolean            showSwatch;

  private final Paint        paint   = new Paint();

  public ColorPickerView(Context context, ColorPickerListener listener, int initialColor, int color)
  {
    super(context);
    this.listener = listener;
    this.initialColor = initialColor;
    this.color = color;
  }

  /** Lets a touch pick a colour; without it the view only shows the colours. */
  public void setSelectable()
  {
    selectable = true;
  }

  public void setShowSwatch(boolean showSwatch)
  {
    this.showSwatch = showSwatch;
    requestLayout();
  }

  /** Hues run along the columns, the last column is grey; rows go from pale to dark. */
  static int colorAt(int column, int row)
  {
    if (column == COLUMNS - 1)
    {
      int grey = 255 - row * 85;
      return Color.rgb(grey, grey, grey);
    }
    float[] hsv = { column * 360f / (COLUMNS - 1), row == 0 ? 0.4f : 1f, row < 2 ? 1f : 1f - (row - 1) * 0.3f };
    return Color.HSVToColor(hsv);
  }

  private int rowCount()
  {
    return showSwatch ? ROWS + 1 : ROWS;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
    if (width == 0)
    {
      width = COLUMNS * 24;
    }
    setMeasuredDimension(width, width * rowCount() / COLUMNS);
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    float cellWidth = (float) getWidth() / COLUMNS;
    float cellHeight = (float) getHeight() / rowCount();
    paint.setStyle(Paint.Style.FILL);
    for (int row = 0; row < ROWS; row++)
    {
      for (int column = 0; column < COLUMNS; column++)
      {
        paint.setColor(colorAt(column, row));
        canvas.drawRect(column * cellWidth, row * cellHeight, (column + 1) * cellWidth, (row + 1) * cellHeight, paint);
      }
    }
    if (showSwatch)
    {
      paint.setColor(initialColor);
      canvas.drawRect(0, ROWS * cellHeight, getWidth() / 2f, getHeight(), paint);
      paint.setColor(color);
      canvas.drawRect(getWidth() / 2f, ROWS * cellHeight, getWidth(), getHeight(), paint);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    if (!selectable || getWidth() == 0 || getHeight() == 0)
    {
      return false;
    }
    int column = (int) (event.getX() * COLUMNS / getWidth());
    int row = (int) (event.getY() * rowCount() / getHeight());
    if (event.getAction() == MotionEvent.ACTION_UP && column >= 0 && column < COLUMNS && row >= 0 && row < ROWS)
    {
      color = colorAt(column, row);
      invalidate();
      listener.onColorPicked(color);
    }
    return true;
  }
}
