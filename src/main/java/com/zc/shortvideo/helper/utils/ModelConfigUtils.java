/*
 * Maps a template's download url to locations on disk and loads the settings of an unpacked
 * template. Each url has '.zip' removed and is then hashed. The hash names both the downloaded
 * archive under Constants.AE_PATH and the extracted folder under the app's 'ae' files directory.
 * getConfigWithFile parses config.json from that folder into modelConfig. It then fills in
 * absolute paths for effect videos, background music and title and content typefaces, but only for
 * files that are actually present. isDownload and deleteTemplateFile work on the archive path
 * only.
 */
package com.zc.shortvideo.helper.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zc.shortvideo.helper.model.ArticleTemplateInfo;
import com.zc.shortvideo.helper.model.ModelConfig;
import com.zz.utils.DLog;
import com.zz.utils.FileUtils;
import com.zz.utils.HASH;

import java.io.File;
import java.util.List;

public class ModelConfigUtils {
    private static final String TAG = "ModelConfigUtils";

    /**
     * Returns true only when url is non-empty and the archive named from its hash exists. It
     * checks the archive, not the extracted folder.
     */
    public static boolean isDownload(ArticleTemplateInfo info){

        if (!TextUtils.isEmpty(info.url)){
            // replace removes every '.zip' occurrence, not just a trailing one, so 'pack.zip'
            // becomes 'pack'. The other methods in this class derive their key the same way.
            String url = info.url.replace(".zip", "");
            File file = new File(Constants.AE_PATH, HASH.md5(url) + ".zip");
            String srcSaveFile = file.getAbsolutePath();
            if(new File(srcSaveFile).exists()){
                return true;
            }
        }
        return false;
    }

    /**
     * Changes and returns the same modelInfo, or returns null when config.json is missing or its
     * content is empty. With a non-empty url, modelPath is recomputed from the url hash; otherwise
     * the existing modelPath is used as it is. Errors from JSON.parseObject are not caught here.
     */
    public static ArticleTemplateInfo getConfigWithFile(Context mContext, ArticleTemplateInfo modelInfo) {
        if (!TextUtils.isEmpty(modelInfo.url)){
            String url = modelInfo.url.replace(".zip", "");
            File fileDir = new File(mContext.getFileStreamPath("ae"), HASH.md5(url));
            modelInfo.modelPath = fileDir.getAbsolutePath();
        }
        File file = new File(modelInfo.modelPath, "config.json");
        if (file.exists()) {
            String model = FileUtils.getFileString(mContext, file);

            DLog.e("getConfigWithFile", "onFinish model1: " + model);

            if (!TextUtils.isEmpty(model)) {
                // modelConfig must be set before the three steps below, since each one reads it.
                modelInfo.modelConfig = JSON.parseObject(model, ModelConfig.class);
                addMvEffct(modelInfo);
                addMusic(modelInfo, mContext);

                setTypeface(modelInfo);

                return modelInfo;
            }
        }
        return null;
    }

    /**
     * Sets a typeface path for each title or content entry that names a typeface, but only when
     * '<name>_typeface_title.ttf' or '<name>_typeface_content.ttf' exists in modelPath. For
     * example, the name 'kai' looks for 'kai_typeface_title.ttf'. Entries whose file is absent
     * keep the path they already had.
     */
    private static void setTypeface(ArticleTemplateInfo modelInfo) {
        if (modelInfo.modelConfig.getTitleTextList()!=null && modelInfo.modelConfig.getTitleTextList().size()>0){
            for (ModelConfig.TitleTextDTO titleTextDTO : modelInfo.modelConfig.getTitleTextList()){
                if (!TextUtils.isEmpty(titleTextDTO.getTitleTypefaceName())){
                    String name = titleTextDTO.getTitleTypefaceName() + "_typeface_title.ttf";
                    File tyepfaceFile = new File(modelInfo.modelPath, name);
                    if (tyepfaceFile.exists()){
                        titleTextDTO.setTitleTypefacePath(modelInfo.modelPath + "/" + name);
                    }
                }
            }
        }

        if (modelInfo.modelConfig.getContentTextList()!=null && modelInfo.modelConfig.getContentTextList().size()>0){
            for (ModelConfig.ContentTextListDTO contentTextListDTO : modelInfo.modelConfig.getContentTextList()){
                if (!TextUtils.isEmpty(contentTextListDTO.getTextTypefaceName())){
                    String name = contentTextListDTO.getTextTypefaceName() + "_typeface_content.ttf";
                    File tyepfaceFile = new File(modelInfo.modelPath, name);
                    if (tyepfaceFile.exists()){
                        contentTextListDTO.setTextTypefacePath(modelInfo.modelPath + "/" + name);
                    }
                }
            }
        }
    }

    /**
     * 添加音乐
     */
    private static void addMusic(ArticleTemplateInfo modelInfo, Context mContext) {
        // The music name is not checked, so a null name builds 'null_bg.mp3'. The path is set only
        // when that file exists.
        String musicFileName = modelInfo.modelConfig.getMusicName() + "_bg.mp3";
        File fileBg = new File(modelInfo.modelPath, musicFileName);
        if(fileBg.exists()){
            modelInfo.modelConfig.setMusicPath(modelInfo.modelPath + "/" + musicFileName);
        }
    }

    /**
     * Sets the color and mask video paths on each effect only when both '<name>_color.mp4' and
     * '<name>_mask.mp4' exist. If either file is missing, neither path is set.
     */
    private static void addMvEffct(ArticleTemplateInfo modelInfo) {
        if (modelInfo.modelConfig.getMvEffctList()!=null && modelInfo.modelConfig.getMvEffctList().size()>0){
            for (int j=0; j< modelInfo.modelConfig.getMvEffctList().size(); j++){
                String fileNameC = modelInfo.modelConfig.getMvEffctList().get(j).name + "_color.mp4";
                String fileNameM = modelInfo.modelConfig.getMvEffctList().get(j).name + "_mask.mp4";
                File fileC = new File(modelInfo.modelPath, fileNameC);
                File fileM = new File(modelInfo.modelPath, fileNameM);
                if(fileC.exists()&&fileM.exists()){
                    modelInfo.modelConfig.getMvEffctList().get(j).setEffctColorPath(modelInfo.modelPath + "/" + fileNameC);
                    modelInfo.modelConfig.getMvEffctList().get(j).setEffctMaskPath(modelInfo.modelPath + "/" + fileNameM);
                }
            }
        }

        // Only the effect list of the first image model is resolved; later image models are left
        // untouched.
        if (modelInfo.modelConfig.getImageModelList()!=null && modelInfo.modelConfig.getImageModelList().size()>=1){
            List<ModelConfig.MvEffct> imgMvEffctList = modelInfo.modelConfig.getImageModelList().get(0).getImgMvEffctList();
            if (imgMvEffctList!=null &&imgMvEffctList.size()>0){
                for (int j=0; j< imgMvEffctList.size(); j++){
                    String fileNameC = imgMvEffctList.get(j).name + "_color.mp4";
                    String fileNameM = imgMvEffctList.get(j).name + "_mask.mp4";
                    File fileC = new File(modelInfo.modelPath, fileNameC);
                    File fileM = new File(modelInfo.modelPath, fileNameM);
                    if (fileC.exists() && fileM.exists()){
                        modelInfo.modelConfig.getImageModelList().get(0).getImgMvEffctList().get(j).setEffctColorPath(modelInfo.modelPath + "/" + fileNameC);
                        modelInfo.modelConfig.getImageModelList().get(0).getImgMvEffctList().get(j).setEffctMaskPath(modelInfo.modelPath + "/" + fileNameM);
                    }
                }
            }
        }
    }

    /**
     * 删除模板文件
     */
    public static void deleteTemplateFile(ArticleTemplateInfo modelInfo) {
        // Removes only the downloaded archive; the extracted folder is left in place. With an
        // empty url nothing happens.
        if (!TextUtils.isEmpty(modelInfo.url)){
            String url = modelInfo.url.replace(".zip", "");
            File file = new File(Constants.AE_PATH, HASH.md5(url) + ".zip");
            String srcSaveFile = file.getAbsolutePath();
            FileUtils.deleteFileByPath(srcSaveFile);
        }
    }
}
