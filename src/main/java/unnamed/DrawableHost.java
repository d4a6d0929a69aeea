/*
 * Receives a Drawable and its position and size, and reports whether one is set.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public interface DrawableHost {
	void setBounds(int x, int y, int width, int height);

	void setDrawable(Drawable d);

	boolean hasDrawable();
}
