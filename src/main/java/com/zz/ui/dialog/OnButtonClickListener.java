/*
 * Callbacks for a two-button dialog, one per button.
 */
package com.zz.ui.dialog;

public interface OnButtonClickListener {
	
	public void onLeftButtonClick();
	
	public void onRightButtonClick();

}
