/*
 * Checks a parsed AEX JSON result against the module's limits and tells the module's prepare
 * listener whether it can be used. The limits are at most 50 images, each no larger than 1920*1920
 * pixels in area. A null result or a missing listener goes to the error branch, which logs and
 * reports failure only when a listener exists.
 */
package com.lansosdk.box;

import com.lansosdk.aex.AexJsonData;
import com.lansosdk.aex.LSOAexImage;
import com.lansosdk.aex.OnAexJsonParsedListener;

/**
 * 内部logic处理监听器
 */
final class AexJsonListenerCopy implements OnAexJsonParsedListener {
    private LSOAexModule owner;

    AexJsonListenerCopy(LSOAexModule module) {
        owner = module;
    }

    @Override
    public final void onParsed(AexJsonData json) {
        // jsonData is stored only when a listener exists, so on a null result the module's
        // previous data stays in place.
        if (json != null&&owner.jsonPrepareListener !=null) {
            owner.jsonData=json;
            // 如果超过50个图层
            if (json.getImages().size() > 50) {
                // Exactly 50 images pass; 51 fails, with the count in the message.
                owner.jsonPrepareListener.onPrepared(false,
                        "json image max size is 50. here is : " + json.getImages().size());
                return;
            } else {
                for (LSOAexImage aexImage : json.getImages()) {
                    // 1920x1920 equals the limit and passes. 1921x1920 is over the limit, and the
                    // first such image ends the loop with failure.
                    if (((aexImage.width * aexImage.height) > (1920*1920))) {
                        json.getImages().clear();//清空图片列表
                        LSOLog.e("parse json path error.图片的最大分辨率不能大于1920x1920  path:"+owner.jsonPath);
                        owner.jsonPrepareListener.onPrepared(false, "parse json path error.图片的最大分辨率不能大于1920x1920");
                        return;
                    }
                }
                owner.jsonPrepareListener.onPrepared(true, null);
            }
        } else {
            LSOLog.e("parse json path error.(解析json文件错误)");
            if (owner.jsonPrepareListener != null) {
                owner.jsonPrepareListener.onPrepared(false,"parse json path error.(解析json文件错误)");
            }
        }
    }
}
