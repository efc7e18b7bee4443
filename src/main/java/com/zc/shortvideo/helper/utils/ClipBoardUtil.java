/*
 * Wraps the system ClipboardManager to copy plain text, read the first clip item as text, and
 * replace the clip with an empty one. paste and clear use the application context from
 * MyApplication, while copy uses the caller's context.
 */
package com.zc.shortvideo.helper.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.zc.shortvideo.helper.application.MyApplication;

public class ClipBoardUtil {

    /**
     * 复制
     *
     * @param ct
     * @param text
     */
    public static void copy(Context ct, String text) {
        ClipboardManager clipboard = (ClipboardManager) ct.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is plain text with a fixed label.
        ClipData clip = ClipData.newPlainText("simple text", text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * 粘贴
     */
    public static String paste() {
        ClipboardManager clipboard = (ClipboardManager) MyApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        // An empty string, never null, comes back when there is no clip, no item, no text, or the
        // text is empty; items without text read as empty.
        if (clipboard != null && clipboard.hasPrimaryClip()) {
            if (clipboard.getPrimaryClip().getItemCount() > 0 && clipboard.getPrimaryClip().getItemAt(0) != null) {
                CharSequence clipText = clipboard.getPrimaryClip().getItemAt(0).getText();
                String resultString = clipText == null ? "" : String.valueOf(clipText);
                if (!TextUtils.isEmpty(resultString)) {
                    return resultString;
                }
            }
        }
        return "";
    }

    /**
     * 清除剪切板
     */
    public static void clear(){
        ClipboardManager cmb = (ClipboardManager) MyApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb!=null){
            // Any exception from the clipboard calls is printed and swallowed, so the caller
            // cannot tell whether clearing worked.
            try {
                // 先重新设置当前内容，再设置为空内容
                cmb.setPrimaryClip(cmb.getPrimaryClip());
                ClipData mClipData = ClipData.newPlainText("", "");
                cmb.setPrimaryClip(mClipData);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }
}
