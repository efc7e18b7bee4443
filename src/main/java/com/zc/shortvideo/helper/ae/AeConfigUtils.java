/*
 * Helpers for After Effects templates downloaded per template: the zip and the unpacked folder are
 * both named by the MD5 of the template's source_url, and the zip sits under Constants.AE_PATH
 * while the folder sits under the app's files dir "ae". initAeConfig must run before the layer
 * lookups, since it fills videoTemplate.aeConfig from the folder's config.json. Layer elements are
 * matched to LSOAexImage ids, and their canEdit and type flags decide what a layer may be replaced
 * with. getExportVideoSize picks the output size from a quality level.
 */
package com.zc.shortvideo.helper.ae;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lansosdk.aex.LSOAexImage;
import com.zc.shortvideo.helper.model.AEConfig;
import com.zc.shortvideo.helper.model.AeVideoSize;
import com.zc.shortvideo.helper.model.VideoTemplateInfo;
import com.zc.shortvideo.helper.utils.Constants;
import com.zz.utils.FileUtils;
import com.zz.utils.HASH;

import java.io.File;
import java.util.List;

/**
 * desc: ae图层配置信息 工具类
 */
public class AeConfigUtils {

    public static boolean isAeSourceDownload(VideoTemplateInfo template){
        if(!TextUtils.isEmpty(template.source_url)){
            File file = new File(Constants.AE_PATH, HASH.md5(template.source_url)+".zip");
            String filePath = file.getAbsolutePath();
            if(new File(filePath).exists()){
                return true;
            }
        }
        return false;
    }


    /**
     * Returns false when config.json is missing or empty. If source_url is empty, the aePath
     * already on the template is used as is.
     */
    public static boolean initAeConfig(Context context, VideoTemplateInfo videoTemplate){
        if(!TextUtils.isEmpty(videoTemplate.source_url)){
            File saveFile = new File( context.getFileStreamPath("ae"), HASH.md5(videoTemplate.source_url));
            videoTemplate.aePath = saveFile.getAbsolutePath();
        }

        File jsonFile = new File(videoTemplate.aePath, "config.json");
        if(jsonFile.exists()){
            String json = FileUtils.getFileString(context, jsonFile);
            if(!TextUtils.isEmpty(json)){
                videoTemplate.aeConfig = JSON.parseObject(json, AEConfig.class);
                // config.json holds names relative to the template folder, so each is made
                // absolute by prefixing aePath.
                videoTemplate.aeConfig.aeJson = videoTemplate.aePath+"/"+videoTemplate.aeConfig.aeJson;
                videoTemplate.aeConfig.bgVideo = videoTemplate.aePath+"/"+videoTemplate.aeConfig.bgVideo;
                videoTemplate.aeConfig.mvColor = videoTemplate.aePath+"/"+videoTemplate.aeConfig.mvColor;
                videoTemplate.aeConfig.mvMask = videoTemplate.aePath+"/"+videoTemplate.aeConfig.mvMask;
                videoTemplate.aeConfig.music = videoTemplate.aePath+"/"+videoTemplate.aeConfig.music;
                return true;
            }
        }

        return false;
    }


    public static void deleteTemplateFile(VideoTemplateInfo template){
        if(!TextUtils.isEmpty(template.source_url)){
            File file = new File(Constants.AE_PATH, HASH.md5(template.source_url)+".zip");
            FileUtils.deleteFileByPath(file.getAbsolutePath());
        }
    }


    public static void deleteAeSource(VideoTemplateInfo videoTemplate){
        if(!TextUtils.isEmpty(videoTemplate.aePath) && (new File(videoTemplate.aePath).exists()) ){
            FileUtils.deleteFileByPath( videoTemplate.aePath );
        }
    }


    /**
     * Returns the first element whose aeKey equals the image id, or null when the list is null,
     * empty or has no match.
     */
    public static AEConfig.Element getElement(List<AEConfig.Element> elements, LSOAexImage image){
        if(null != elements && elements.size() > 0){
            for(AEConfig.Element element : elements){
                if (element.aeKey.equals(image.imageId)) {
                    return element;
                }
            }
        }
        return null;

    }


    /**
     * A null element gives false here and in the three checks below. Type 2 pairs with text, 1
     * with video and 0 with image.
     */
    public static boolean cannotChange(AEConfig.Element element){
        return  null != element && !element.canEdit;
    }

    public static boolean canEditText(AEConfig.Element element){
        return  null != element && element.canEdit && element.type == 2;
    }

    public static boolean onlyVideo(AEConfig.Element element){
        return  null != element && element.canEdit  && element.type == 1;
    }

    public static boolean onlyImage(AEConfig.Element element){
        return  null != element && element.canEdit  && element.type == 0;
    }


    /**
     * Integer division truncates. For 720x1280 at quality 3, the height is 1088*1280/720 = 1934,
     * which rounds down to 1920; at quality 1 it is 967, which rounds down to 960. Any other
     * quality leaves the size at 0x0. A zero width throws at quality 1 or 3.
     */
    public static AeVideoSize getExportVideoSize(int width, int height, int quality) {

        AeVideoSize size = new AeVideoSize();
        switch (quality) {
            case 3:
                size.width = 1088;
                size.height = 1088 * height / width;
                break;
            case 2:
                size.width = width;
                size.height = height;
                break;
            case 1:
                size.width = 544;
                size.height = 544 * height / width;
                break;
        }
        size.width = size.width / 16 * 16; // round down to a multiple of 16
        size.height = size.height / 16 * 16;


        return size;
    }


}
