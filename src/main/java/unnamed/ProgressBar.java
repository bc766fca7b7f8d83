/*
 * Draws a thin vertical track with a 24-pixel marker whose position shows a value out of a total.
 * setBounds must run first to set the position, the height and the marker's travel.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;

public final class ProgressBar
{
    private int x;
    private int y;
    private int height;
    private int color;
    private int fillOffset;
    private int fillMax;
    public static int barWidth = 24;
    private static int defaultBarWidth = 24;
    private int shift;

    public ProgressBar()
    {
        shift = 0;
    }

    public final void setBounds(int i, int j, int k, int l)
    {
        x = i;
        y = j;
        height = k;
        color = -7967666;
        barWidth = defaultBarWidth;
        // The marker travels height − 24 pixels, so a height of 124 gives 100.
        fillMax = k - defaultBarWidth;
    }

    public final void draw(Canvas canvas)
    {
        canvas.setColor(color);
        canvas.fillRect(x - 2, y - 1, 3, 1);
        canvas.fillRect(x - 3, y, 1, height - 1);
        canvas.fillRect(x + 1, y, 1, height - 1);
        canvas.fillRect(x - 2, (y + height) - 1, 3, 1);
        // A negative shift shortens the marker from its bottom edge at the top of the track, and a
        // positive one from its top edge at the bottom, so it looks squeezed against the end it
        // overshot.
        if(shift <= 0)
            canvas.fillRect(x - 2, y + fillOffset, 3, barWidth - MathUtil.abs(shift));
        else
            canvas.fillRect(x - 2, y + fillOffset + MathUtil.abs(shift), 3, barWidth - MathUtil.abs(shift));
    }

    // Positions the marker; values outside the range shrink it by up to 12 pixels.
    public final void setValue(int i, int j)
    {
        if(j <= 0)
            return;
        // Example with fillMax 100: a value of 50 of 100 puts the marker 50 pixels down. A value
        // of 150 gives 150, so shift is 50 / 18 = 2 and the marker sits at the bottom, 2 pixels
        // shorter.
        fillOffset = (i * fillMax) / j;
        if(fillOffset >= 0 && fillOffset <= fillMax)
        {
            shift = 0;
            return;
        }
        if(fillOffset > fillMax)
        {
            shift = (fillOffset - fillMax) / 18;
            fillOffset = fillMax;
        }
        if(fillOffset < 0)
        {
            shift = fillOffset / 18;
            fillOffset = 0;
        }
        if(shift > 12)
            shift = 12;
        else
        if(shift < -12)
            shift = -12;
    }
}
