package com.zz.ui.keyboard;

/**
 * Told of the soft keyboard's height as it opens and closes.
 */
public interface KeyboardHeightObserver {

	/**
	 * @param height      keyboard height in px, 0 when closed
	 * @param orientation Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE
	 */
	void onKeyboardHeightChanged(int height, int orientation);
}
