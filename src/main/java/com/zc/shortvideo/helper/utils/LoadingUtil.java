/*
 * A loading dialog that can't be dismissed by touch or back, shows itself whenever a message is
 * set, and picks a window mode from NotchAdapter before every show.
 */
package com.zc.shortvideo.helper.utils;

import android.content.Context;

import com.hb.dialog.dialog.LoadingDialog;
import com.zz.ui.utils.NotchAdapter;

/**
 * 给加载框加入了响应限制
 */
public class LoadingUtil extends LoadingDialog{
	public LoadingUtil(Context context) {
		super(context);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
	}

	@Override
	public void setMessage(String message) {
		super.setMessage(message);
		if(!isShowing()){
			show();
		}
	}

	@Override
	public void show() {
		if (NotchAdapter.getHasNotch()) {
			NotchAdapter.notchNoImmersive(getWindow());
		} else {
			NotchAdapter.fullScreenImmersiveStatusBar(getWindow());
		}
		super.show();
	}
}
