/*
 * Null-object TextMetrics. Every size and offset is zero, no character has a drawable, and
 * getDrawable returns null.
 */
package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Size calculator for text with no size.
 */
public class EmptyTextMetrics implements TextMetrics {

	@Override
	public int getCharWidth(char c) {
		return 0;
	}

	@Override
	public int getAlignedOffset(int width, int align) {
		return 0;
	}

	@Override
	public boolean hasDrawable(char c) {
		return false;
	}

	@Override
	public boolean canFit(int count) {
		// Reports that nothing fits, even for a count of 0.
		return false;
	}

	@Override
	public int getOffset(int mLabelWidth) {
		return 0;
	}

	@Override
	public int getHeight() {
		return 0;
	}

	@Override
	public int getTextWidth(CharSequence str) {
		return 0;
	}

	@Override
	public Drawable getDrawable(CharSequence str) {
		return null;
	}

}
