/*
 * Keeps user data in ConfigUtils under fixed keys. The UserInfo object is stored as JSON passed
 * through AesUtils.Encrypt under "user_info", and getUserInfo reverses this with Decrypt before
 * parsing. The token, SDK token and avatar update time are stored as plain values. Clearing a
 * value writes an empty string rather than removing the key.
 */
package com.zc.shortvideo.helper.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zc.shortvideo.helper.model.UserInfo;
import com.zz.utils.ConfigUtils;
import com.zz.utils.AesUtils;
import com.zz.utils.DLog;

public class UserCacheUtils {

    public static UserInfo getUserInfo(Context context) {
        DLog.d("UserCacheUtils", "getUserInfo");
        UserInfo userInfo = null;
        String json = ConfigUtils.getString(context, "user_info");
        // An empty stored string, as cleanUserInfo writes, skips decryption. A null parse result
        // is replaced by a fresh UserInfo, so this method never returns null.
        if (!TextUtils.isEmpty(json)) {
            String deJson = AesUtils.Decrypt(json);
            userInfo = JSON.parseObject(deJson, UserInfo.class);
        }
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        return userInfo;
    }

    public static void saveUserInfo(Context context, UserInfo userInfo) {
        DLog.d("UserCacheUtils", "saveUserInfo");
        // A null userInfo is ignored and leaves the stored record in place; cleanUserInfo is what
        // empties it.
        if (userInfo != null) {
            String json = JSON.toJSONString(userInfo);
            String enJson = AesUtils.Encrypt(json);
            ConfigUtils.setString(context, "user_info", enJson);
        }
    }

    public static void cleanUserInfo(Context context) {
        DLog.d("UserCacheUtils", "cleanUserInfo");
        ConfigUtils.setString(context, "user_info", "");
    }


    public static String getToken(Context context) {
        return ConfigUtils.getString(context, "token");
    }

    public static void setToken(Context context, String token) {
        ConfigUtils.setString(context, "token", token);
    }

    public static void clearToken(Context context) {
        ConfigUtils.setString(context, "token", "");
    }

    public static String getUpdateTime(Context context) {
        // The stored millisecond value is returned as its decimal string.
        long updateTime = ConfigUtils.getLong(context, "update_avatar_time");
        return String.valueOf(updateTime);
    }

    public static void setUpdateTime(Context context) {
        ConfigUtils.setLong(context, "update_avatar_time", System.currentTimeMillis());
    }


    public static String getSDKToken(Context context) {
        return ConfigUtils.getString(context, "sdk_token");
    }

    public static void setSDKToken(Context context, String token) {
        ConfigUtils.setString(context, "sdk_token", token);
    }


}
