/*
 * Queries the image search endpoint and turns its JSON reply into either plain thumbnail URLs or
 * EditModel items. requestBaiduImage builds the query and returns the raw text. getBaiduImagesBase
 * parses that text and, in GIF mode, takes the GIF address from the first replacement URL. The
 * list-based getBaiduImages then drops items already in the caller's image pack and keeps
 * requesting later offsets until at least 10 items remain. Items are matched and deduplicated by
 * their desc string throughout, and the instance holds no state, so calls are independent.
 */
package com.zc.shortvideo.helper.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zc.shortvideo.helper.model.BaiduImageInfo;
import com.zc.shortvideo.helper.model.EditModel;
import com.zc.shortvideo.helper.model.ImageSelectInfo;
import com.zz.utils.network.OkHttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaiduImageUtils {
    private static final String TAG = "BaiduImageUtils";

    /**
     * 获取百度图片搜索的图片
     * @param key 搜索关键字
     * @param page 请求的起始偏移
     * @return 缩略图地址列表，无结果时为null
     */
    public List<String> getBaiduImages(String key,int page){
        List<String> backList=null;
        String jsonData= requestBaiduImage(key,page,null);
        // The reply is parsed with fastjson into BaiduImageInfo; a reply with no data entries
        // yields null rather than an empty list, so callers must check for null.
        BaiduImageInfo baiduImageInfo= JSONObject.parseObject(jsonData, BaiduImageInfo.class);
        if (baiduImageInfo==null||baiduImageInfo.getData()==null||baiduImageInfo.getData().size()<=0){
            return null;
        }else {
            backList=new ArrayList<>();
        }

        // Entries with an empty thumbnail URL are skipped, so the list can be shorter than the
        // data array; duplicate URLs are kept here.
        for (int i=0;i<baiduImageInfo.getData().size();i++){
            if (!TextUtils.isEmpty(baiduImageInfo.getData().get(i).getThumbURL()))
                backList.add(baiduImageInfo.getData().get(i).getThumbURL());
        }
        return backList;
    }

    /**
     * 获取百度图片搜索的图片，去除已在图片包中的图片，不足10张时继续向后请求
     * @param imagePacks 图片包
     * @param key 搜索关键字
     * @param page 请求的起始偏移
     * @return 图片列表，第一项的type记录最后请求的偏移
     */
    public List<EditModel> getBaiduImages(List<EditModel> imagePacks, ImageSelectInfo info, String key, int page){
        List<EditModel> baiduImages=getBaiduImagesBase(info,key,page);
        // Null only when the first request returns nothing; a later empty page just ends the loop
        // below and still returns a list.
        if (baiduImages==null){
            return null;
        }
        clearImage(baiduImages,imagePacks);
        int tempPage=page;
        // Each pass asks for the next offset, merges in items not already present, then removes
        // pack items again. Example: page 5 with only 3 usable items requests offsets 6, 7 and so
        // on, stopping once 10 items exist, a page comes back empty, or offset 46 has been fetched
        // (46 - 5 = 41 > 40), so at most 42 requests are made in all.
        while (baiduImages.size()<10){
            tempPage+=1;
            List<EditModel> tempImages=getBaiduImagesBase(info, key,tempPage);
            if (tempImages==null||tempImages.size()==0){
                break;
            }
            addListWithSingle(baiduImages,tempImages);
            clearImage(baiduImages,imagePacks);
            if (tempPage-page>40){
                break;
            }
        }
        // The last offset requested is stored in the first item's type so the caller can continue
        // from there; an empty result carries no offset.
        if (baiduImages.size()>0){
            baiduImages.get(0).type=tempPage;
        }
        return  baiduImages;
    }

    /**
     * Removes in place every item whose desc matches one in the pack; i is stepped back after a
     * removal so the element shifted into slot i is not skipped. A null list on either side leaves
     * everything unchanged.
     */
    private void clearImage(List<EditModel> baiduImages, List<EditModel> imagePacks) {
        if (baiduImages==null||imagePacks==null){
            return;
        }
        for (int i=0;i<baiduImages.size();i++){
            if (isExist(baiduImages.get(i).desc,imagePacks)){
                baiduImages.remove(i);
                i--;
            }
        }
    }

    /**
     * New items are gathered first and appended in one go, so each item of temp is checked only
     * against result as it was before this call.
     */
    private void addListWithSingle(List<EditModel> result,List<EditModel> temp){
        List<EditModel> resultTemp=new ArrayList<>();
        for (int i=0;i<temp.size();i++){
            if (!isExist(temp.get(i).desc,result)){
                resultTemp.add(temp.get(i));
            }
        }
        result.addAll(resultTemp);
    }

    /**
     * 是否已经存在
     */
    private boolean isExist(String desc,List<EditModel> result){
        for (EditModel item:result) {
            if (desc.equals(item.desc))
                return true;
        }
        return false;
    }


    /**
     * 获取百度图片搜索的图片
     * @param key 搜索关键字
     * @param page 请求的偏移
     * @return 图片列表，无结果时为null
     */
    public List<EditModel> getBaiduImagesBase(ImageSelectInfo info, String key, int page){
        List<EditModel> backList=null;
        String jsonData= requestBaiduImage(key,page,info);
        BaiduImageInfo baiduImageInfo= JSONObject.parseObject(jsonData, BaiduImageInfo.class);
        if (baiduImageInfo==null||baiduImageInfo.getData()==null||baiduImageInfo.getData().size()<=0){
            return null;
        }else {
            backList=new ArrayList<>();
        }

        for (int i=0;i<baiduImageInfo.getData().size();i++){
            if (!TextUtils.isEmpty(baiduImageInfo.getData().get(i).getThumbURL())){
                EditModel editModel=new EditModel();
                // In GIF mode an item is kept only if its first replacement URL, once URL-decoded,
                // yields a segment containing gif; that segment becomes desc instead of the
                // thumbnail URL.
                if (info!=null&&info.isGif()){
                    List<BaiduImageInfo.DataDTO.ReplaceUrlDTO> replaceUrlDTOS=baiduImageInfo.getData().get(i).getReplaceUrl();
                    if (replaceUrlDTOS!=null&&replaceUrlDTOS.size()>0){
                        String str=replaceUrlDTOS.get(0).getObjURL();
                        try {
                            str=URLDecoder.decode(str,"utf-8");
                            // Keeps the text between the first "=" and the first "&"; items where
                            // "&" is missing or comes before "=" are skipped.
                            int start=str.indexOf("=")+1;
                            int end=str.indexOf("&");
                            if (end<start){
                                continue;
                            }
                            // For a decoded value such as a?src=x.gif&w=1, start is 6 and end is
                            // 11, giving x.gif.
                            str=str.substring(start,end);
                            if (!str.contains("gif")){
                                continue;
                            }
                            editModel.desc=str;
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }else {
                        continue;
                    }
                }else {
                    editModel.desc=baiduImageInfo.getData().get(i).getThumbURL();
                }
                // isHot mirrors the reply's is_gif flag: 0 gives false, any other value true.
                if (baiduImageInfo.getData().get(i).getIs_gif()==0){
                    editModel.isHot=false;
                }else {
                    editModel.isHot=true;
                }
                // Added only if no earlier item has the same desc, so the first occurrence wins.
                addModelWithSingle(backList,editModel);
            }
        }
        return backList;
    }

    private void addModelWithSingle(List<EditModel> result,EditModel model){
        if (result.size()==0){
            result.add(model);
            return;
        }else {
            for (EditModel item:result){
                if (model.desc.equals(item.desc)){
                    return;
                }
            }
            result.add(model);
        }
    }

    /**
     * 请求百度图片
     * @param key 搜索关键字
     * @param page 请求的偏移
     * @return 返回的原始数据
     */
    private String requestBaiduImage(String key, int page, ImageSelectInfo info){
        // Query parameters for one request: pn is the start offset, rn asks for 10 results, and
        // word carries the search text.
        HashMap<String,Object> postBody=new HashMap<>();
        postBody.put("charset","UTF-8");
        postBody.put("tn","resultjson_com");
        postBody.put("ipn","rj");
        postBody.put("ct","201326592");
        postBody.put("fp","result");
        postBody.put("cl","2");
        postBody.put("ie","utf-8");
        postBody.put("oe","utf-8");
        postBody.put("st","-1");
        postBody.put("lm","-1");
        postBody.put("ic","0");
        postBody.put("istype","2");
        postBody.put("qc","");
        postBody.put("nc","1");
        postBody.put("pn",page);
        postBody.put("rn","10");
        postBody.put("word",key);
        // Optional filters from info are applied after the defaults, so GIF mode replaces the lm
        // value and a chosen colour replaces ic.
        if (info!=null){
            if (info.isHD())
                postBody.put("hd","1");
            if (info.isGif())
                postBody.put("lm","6");
            if (info.isHasSize())
                postBody.put("z",info.getSizeMode());
            if (info.isHasColor())
                postBody.put("ic",info.getColor());
        }

        // These headers present the request as coming from a desktop browser.
        HashMap<String,String> header=new HashMap<>();
        header.put("Accept-Language","zh-CN,zh;q=0.8,zh-TW;q=0.7,zh-HK;q=0.5,en-US;q=0.3,en;q=0.2");
        header.put("Connection","keep-alive");
        header.put("User-Agent","Mozilla/5.0 (X11; Linux x86_64; rv:60.0) Gecko/20100101 Firefox/60.0");
        header.put("Upgrade-Insecure-Requests","1");

        // The text returned here is passed by both parsing methods straight to fastjson.
        String backData=OkHttpUtils.okHttpGet("https://image.baidu.com/search/acjson",postBody,header);
        return backData;
    }


}
