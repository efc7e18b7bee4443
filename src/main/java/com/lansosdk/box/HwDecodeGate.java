/*
 * Accepts a video when its pixel count is one of three listed values or both sides are multiples
 * of 16, it has fewer pixels than 1920x1080, a pixel format is set and the file opens. useCount
 * counts acceptances across all calls, and only the first four return true.
 */
package com.lansosdk.box;

public final class HwDecodeGate {
    private static int useCount=0;

    public static boolean shouldUse(MediaInfo2 videoInfo){

        boolean enable=true;

        if(videoInfo.vWidth*videoInfo.vHeight==944640||
                videoInfo.vWidth*videoInfo.vHeight==720*720||
                videoInfo.vWidth*videoInfo.vHeight==522240||
                       (  videoInfo.vWidth%16==0&& videoInfo.vHeight%16==0)
        ){
            if( (videoInfo.vWidth*videoInfo.vHeight)< (1920*1080)){
                if(videoInfo.vPixelFmt!=null&& MediaUtils.canOpenFile(videoInfo.filePath)){
                    enable=true;
                }else{
                    enable=false;
                }
            }else{
                enable=false;
            }
        }else{
            enable=false;
        }
        if(enable){
            useCount++;
        }
        return enable && useCount < 5;
    }
}
