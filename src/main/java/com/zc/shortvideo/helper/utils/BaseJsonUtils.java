/*
 * Appends the shared request parameters (user id, client type, version code and channel, plus
 * token and IMEI in the second method) to a base URL, reading them from the MyApplication
 * singleton.
 */
package com.zc.shortvideo.helper.utils;

import android.content.Context;

import com.zc.shortvideo.helper.application.MyApplication;

public class BaseJsonUtils {
    public static String fixUrl(String baseUrl){
        String resultUrl="";
        if (!baseUrl.contains("?")){
            resultUrl=baseUrl+"?user_id="+MyApplication.getInstance().getUserInfo().user_id+"&client_type=1&v1_ver=1000004&channel="+ MyApplication.getInstance().getChannel();
        }else {
            resultUrl=baseUrl+"&user_id="+MyApplication.getInstance().getUserInfo().user_id+"&client_type=1&v1_ver=1000004&channel="+ MyApplication.getInstance().getChannel();
        }
        return resultUrl;
    }

    public static String fixUrlWhitImei(Context context,String baseUrl){
        String resultUrl="";
        // Same joining rule, adding the token and the IMEI from DeviceUtils, called with true as
        // its second argument.
        if (!baseUrl.contains("?")){
            resultUrl=baseUrl+"?user_id="+MyApplication.getInstance().getUserInfo().user_id+"&token="+MyApplication.getInstance().getUserInfo().token+"&client_type=1&v1_ver=1000004&imei="+DeviceUtils.getImei(context,true)+"&channel="+ MyApplication.getInstance().getChannel();
        }else {
            resultUrl=baseUrl+"&user_id="+MyApplication.getInstance().getUserInfo().user_id+"&token="+MyApplication.getInstance().getUserInfo().token+"&client_type=1&v1_ver=1000004&imei="+DeviceUtils.getImei(context,true)+"&channel="+ MyApplication.getInstance().getChannel();
        }
        return resultUrl;
    }
}
