/*
 * Checks storage permission and, if it is missing, shows a dialog whose right button requests it.
 */
package com.zc.shortvideo.helper.utils;

import android.app.Activity;

import com.zz.ui.dialog.OnButtonClickListener;
import com.zz.ui.dialog.TipsDialog;
import com.zz.utils.permissions.PermissionsUtils;

public class SdcardUtils {
    /**
     * Returns false as soon as the dialog is shown, without waiting for the user's choice. The
     * request uses code 0, and the left button does nothing.
     */
    public static boolean checkAndGrantStoragePermission(Activity mActivity) {
        if (!PermissionsUtils.checkStoragePermission(mActivity)) {
            TipsDialog tipsDialog = new TipsDialog(mActivity, new OnButtonClickListener() {

                @Override
                public void onRightButtonClick() {
                    PermissionsUtils.checkAndRequestStorage(mActivity, 0);
                }

                @Override
                public void onLeftButtonClick() {
                }

            });
            tipsDialog.setMessage("该功能需要读写内部存储，需要进行读写授权。");
            tipsDialog.setRightButtonName("授权");
            tipsDialog.show();
            return false;
        }
        return true;
    }
}
