/*
 * Extracts keywords from text through a remote lexical-analysis service. getToken fetches an
 * access token with OAuth client credentials, getWords posts the text with that token and returns
 * the raw JSON, and contentToWords keeps the items whose entity or part-of-speech tag is in a
 * fixed set, removing duplicates. The Context is used only to record the token's expiry time
 * through ConfigUtils. The tag set is built on first use and reused for the life of the instance.
 */
package com.zc.shortvideo.helper.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zz.utils.ConfigUtils;
import com.zz.utils.network.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaiduWordsUtils {
    private static final String TAG="BaiduWordsUtils";
    private String Max_Word_Number="200";//最大获取的关键字数量
    private Context mContext;

    public BaiduWordsUtils(Context context){
        mContext=context;
    }

    public interface Linstener{
        void complete(String wordData);
        void error();
    }

    /**
     * 获取Token
     * @return access_token，解析失败时为null
     */
    public String getToken(){
        HashMap<String,Object> postParams=new HashMap<>();
        postParams.put("grant_type","client_credentials");
        postParams.put("client_id","YOUR_API_KEY");//应用的API Key
        postParams.put("client_secret","YOUR_SECRET_KEY");//应用的Secret Key

        String url = "https://aip.baidubce.com/oauth/2.0/token";
        // 补充拼接
        Iterator<String> it = postParams.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            if (!url.contains("?")){
                url +="?" + key + "=" + postParams.get(key);
            }else {
                url += "&" + key + "=" + postParams.get(key);
            }
        }
        String authDataStr=OkHttpUtils.postForm(url,new HashMap<String, Object>());
        try {
            JSONObject authJsonObject=new JSONObject(authDataStr);
            // expires_in is in seconds and is stored as an absolute time in milliseconds, e.g.
            // 2592000 seconds becomes now plus 2,592,000,000 ms. A missing field reads as 0 and
            // nothing is stored.
            long expires_in=authJsonObject.optInt("expires_in");
            if (expires_in>0){
                ConfigUtils.setLong(mContext,"expires_in",System.currentTimeMillis()+expires_in*1000);
            }
            // A missing access_token gives an empty string; null is returned only when the reply
            // is not valid JSON.
            String token=authJsonObject.optString("access_token");
            return token;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取关键字
     * @param word 待分析的文本
     * @return 词法分析返回的原始数据
     */
    public String getWords(String word) {
        if (TextUtils.isEmpty(word)) {
            return word;
        }

        // Hash signs are stripped before analysis; a null or empty input is returned unchanged
        // without any request.
        word=word.replace("#","");

        // A new token is requested on every call, so each analysis makes two HTTP requests.
        String token=getToken();
        String postUrl="https://aip.baidubce.com/rpc/2.0/nlp/v1/lexer?access_token="+token+"&charset=UTF-8";
        HashMap<String, Object> postBody = new HashMap<>();
        postBody.put("text", word);

        HashMap<String,String> header=new HashMap<>();
        header.put("Content-Type","application/json");

        String backDataStr=OkHttpUtils.postJson(postUrl,header,postBody);
        return backDataStr;
    }

    /**
     * 将词汇解析为List
     * @param wordsData 词法分析返回的原始数据
     * @return 去重后的关键字列表
     */
    public List<String> contentToWords(String wordsData){
        if (TextUtils.isEmpty(wordsData)){
            return null;
        }

        List<String> rangeList=new ArrayList<>();
        try {
            JSONObject jsonObject=new JSONObject(wordsData);
            JSONArray jsonArray=jsonObject.getJSONArray("items");
            for (int i=0;i<jsonArray.length();i++){
                JSONObject wordObj=jsonArray.getJSONObject(i);
                // getString throws when ne or pos is absent; the catch then ends parsing, keeping
                // the words gathered before that item.
                String ne=wordObj.getString("ne");
                String pos=wordObj.getString("pos");
                if (!TextUtils.isEmpty(ne)){//如果ne不为空则判断ne是否在范围内
                    if (isRange(ne)){
                        rangeList.add(wordObj.getString("item"));
                    }
                }else if (!TextUtils.isEmpty(pos)){
                    if (isRange(pos)){
                        rangeList.add(wordObj.getString("item"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Set<String> wordSet=new LinkedHashSet<>();//去除重复项
        wordSet.addAll(rangeList);
        rangeList.clear();
        // LinkedHashSet keeps first-seen order, so items a, b, a become a, b.
        rangeList.addAll(wordSet);
        return rangeList;
    }

    /**
     * Exact, case-sensitive match against the tag list, which is created on the first call.
     */
    private boolean isRange(String word){
        if (wordsList==null){
            initWordList();
        }
        for (String item:wordsList){
            if (word.equals(item)){
                return true;
            }
        }
        return false;
    }

    private List<String> wordsList;
    private void initWordList(){
        wordsList=new ArrayList<>();
        wordsList.add("n");//普通名词
        wordsList.add("nr");//人名
        wordsList.add("ns");//地名
        wordsList.add("nt");//机构名
        wordsList.add("nw");//作品名
        wordsList.add("nz");//其他专名
        wordsList.add("PER");//人名
        wordsList.add("LOC");//地名
        wordsList.add("ORG");//机构名
        wordsList.add("TIME");//时间
    }
}
