/*
 * Validates a parsed composition for the segment module and answers its jsonPrepareListener. It
 * fails when parsing gave nothing, when there are more than 50 images, or when the end check
 * exceeds the template duration, and it succeeds otherwise. The composition is stored on the owner
 * before the checks, so it stays set after a rejection.
 */
package com.lansosdk.box;

import com.lansosdk.aex.AexComposition;
import com.lansosdk.aex.LSOAexImage;
import com.lansosdk.aex.OnJsonParsedListener;

final class SegmentJsonParseCallbackAlt implements OnJsonParsedListener {
    private LSOAexSegmentModule owner;
    SegmentJsonParseCallbackAlt(LSOAexSegmentModule layer){
         this.owner=layer;
    }
    @Override
    public void onJsonParsed(AexComposition aexComposition) {
        if(aexComposition!=null && owner.jsonPrepareListener!=null){
            owner.composition = aexComposition;

            if(owner.composition.getImages().size()>50){
                owner.jsonPrepareListener.onPrepared(false, "json image max size is 50. here is : "+owner.composition.getImages().size());
                return;
            }
            //判断是否比模版时间更长.
            long endUs=0;
            // Only the last image sets the value, which is its startTimeS plus durationS truncated
            // to a whole number: 2.5 plus 3.9 gives 6.
            for (LSOAexImage layer:owner.composition.getImages()){
                endUs=(long)(layer.startTimeS+layer.durationS);
            }
            if(endUs>owner.composition.getTemplateDuration()){
                owner.jsonPrepareListener.onPrepared(false, "Layer duration cannot be longer than template duration");
                return ;
            }

            owner.jsonPrepareListener.onPrepared(true, null);
        }else{
            owner.jsonPrepareListener.onPrepared(false,"parse json path error.(解析json文件错误)");
        }
    }
}
