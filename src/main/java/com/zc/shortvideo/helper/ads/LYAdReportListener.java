/*
 * Callback that reports an ad event by page, name and integer type.
 */
package com.zc.shortvideo.helper.ads;

public interface LYAdReportListener {

    void onAdReport(String page, String name, int type);

}
