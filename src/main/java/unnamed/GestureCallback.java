/*
 * Receives scale notifications with a type and flag, and integer x/y translations.
 */
package unnamed;

public interface GestureCallback {
	public void onScale(int type, int flag);

	public void onTranslate(int x, int y);
}
