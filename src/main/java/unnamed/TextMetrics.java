package unnamed;

import android.graphics.drawable.Drawable;

/** Measures text for a label: character and text widths, offsets, height and inline drawables. */
public interface TextMetrics {
    int getCharWidth(char c);

    int getAlignedOffset(int width, int align);

    boolean hasDrawable(char c);

    boolean canFit(int count);

    int getOffset(int labelWidth);

    int getHeight();

    int getTextWidth(CharSequence str);

    Drawable getDrawable(CharSequence str);
}
