/*
 * Turns text into a list of image strings. BaiduWordsUtils splits the text and extracts keywords,
 * BaiduImageUtils searches each keyword, and every result's desc is collected until imageMax is
 * reached. The word helper needs a Context and is built in the constructor.
 */
package com.zc.shortvideo.helper.model;

import android.content.Context;
import android.text.TextUtils;

import com.zc.shortvideo.helper.utils.BaiduImageUtils;
import com.zc.shortvideo.helper.utils.BaiduWordsUtils;

import java.util.ArrayList;
import java.util.List;

public class BaiduSmartPhotoUtils {
    private BaiduWordsUtils baiduWordsUtils;//百度分词
    private BaiduImageUtils baiduImageUtils = new BaiduImageUtils();//百度图片

    public BaiduSmartPhotoUtils(Context context) {
        baiduWordsUtils = new BaiduWordsUtils(context);
    }

    /**
     * 文本转成图片
     */
    public List<String>  contentToImage(String content,int imageMax) {
        List<String> imageUrlList=new ArrayList<>();
        // Null or empty content returns an empty list, never null, and no lookup is made.
        if (TextUtils.isEmpty(content)){
            return imageUrlList;
        }
        //切分句子
        String segmentsJson = baiduWordsUtils.getWords(content);
        //获得关键字
        List<String> keywordList = baiduWordsUtils.contentToWords(segmentsJson);
        if(keywordList.size()<1){
            return imageUrlList;
        }

        for (String value : keywordList) {
            //随机一个数(1~25), 作为搜索参数
            int randomCount = (int) ((Math.random() * 25) + 1);
            //按关键字搜索图片
            List<EditModel> imageList = baiduImageUtils.getBaiduImages(null, null, value, randomCount);
            // A keyword with no results ends the whole loop, so the keywords after it are never
            // searched.
            if(imageList.size()<1){
                break;
            }
            for (EditModel editModel : imageList) {
                // The check runs before each add, so the list stops at exactly imageMax entries.
                // An imageMax of 0 returns empty, and a negative value never matches, so the count
                // is uncapped.
                if(imageUrlList.size()==imageMax){
                    return imageUrlList;
                }
                imageUrlList.add(editModel.desc);
            }

        }
        return imageUrlList;
    }
}
