/*
 * Logs a user in through either a phone number with captcha or an open id profile, sending a full
 * device fingerprint with each attempt, and has the base request read the reply as
 * LYSDKLoginResponse. The Builder, a subclass of this request, holds the credentials, and build()
 * copies them into a fresh instance. fillParams gathers device data through DeviceUtils and the
 * application singleton at send time. It then adds whichever credential groups are set, then the
 * channel and app id, and lastly lets the base class add its entries.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;
import android.text.TextUtils;

import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.web.response.LYSDKLoginResponse;
import com.zz.utils.DeviceUtils;

import java.util.HashMap;

public class LYSDKLoginRequest extends BaseRequest<LYSDKLoginResponse> {


    protected Context mContext;
    protected String captcha;
    protected String phone;
    protected String openid;
    protected String unionid;
    protected String nickname;
    protected String avatar;


    public LYSDKLoginRequest(Context context) {
        super();
        TAG = "LYSDKLoginRequest";
        this.mContext = context;
    }


    /**
     * Used by Builder.build(); it copies the six credential fields, so later builder changes don't
     * reach the built request.
     */
    public LYSDKLoginRequest(Context context, LYSDKLoginRequest request) {
        super();
        TAG = "LYSDKLoginRequest";
        this.mContext = context;
        captcha = request.captcha;
        phone = request.phone;
        openid = request.openid;
        unionid = request.unionid;
        nickname = request.nickname;
        avatar = request.avatar;
    }

    @Override
    protected Class<LYSDKLoginResponse> getResponseType() {
        return LYSDKLoginResponse.class;
    }

    @Override
    protected void fillParams(HashMap<String, String> params) {
        String deviceImei = DeviceUtils.getImei(mContext);
        // When the device returns no IMEI, the OAID is sent in its place, so device_imei and
        // device_oaid can hold the same value.
        if (TextUtils.isEmpty(deviceImei)) {
            deviceImei = MyApplication.getInstance().getOAID();
        }
        params.put("device_imei", deviceImei);
        // A null or empty IMSI is sent as an empty string rather than null.
        params.put("device_imsi", TextUtils.isEmpty(DeviceUtils.getImsi(mContext)) ? "" : DeviceUtils.getImsi(mContext));
        //oaid
        params.put("device_oaid",  MyApplication.getInstance().getOAID());
        params.put("device_id", DeviceUtils.getAndroidId(mContext));
        params.put("device_mac", DeviceUtils.getMac(mContext));
        params.put("device_model", android.os.Build.MODEL);
        params.put("device_brand", android.os.Build.BRAND);
        //height*width
        params.put("screen_size", DeviceUtils.getDeviceHeight(mContext)+"x"+ DeviceUtils.getDeviceWidth(mContext));
        params.put("os_version",android.os.Build.VERSION.RELEASE);
        params.put("os_version_code",String.valueOf(android.os.Build.VERSION.SDK_INT));
        // The phone and open id groups are checked separately, so both can be sent together; with
        // neither set, no credential keys are sent at all.
        if (!TextUtils.isEmpty(phone)) {
            params.put("phone",phone);
            // Captcha is sent whenever phone is non-empty, even if the captcha itself is null.
            params.put("captcha",captcha);
        }
        if (!TextUtils.isEmpty(openid)) {
            params.put("open_id",openid);
            // Only openid is tested; unionid, nickname (sent as user_name) and avatar go in as
            // set, null included.
            params.put("union_id",unionid);
            params.put("user_name",nickname);
            params.put("avatar",avatar);
        }
        params.put("channel", MyApplication.getInstance().getChannel());
        params.put("app_id", "YOUR_APP_ID");
        super.fillParams(params);
    }

    @Override
    protected int getMethod() {
        return 2;
    }


    @Override
    protected String getUrl() {
        return "https://api.service.example:808/ad-sdk/login";
    }

    public static class Builder extends LYSDKLoginRequest {

        public Builder(Context context) {
            super(context);
            this.mContext = context;
        }

        
        public Builder setOpenid(String openid) {
            this.openid = openid;
            return this;
        }
        
        public Builder setUnionid(String unionid) {
            this.unionid = unionid;
            return this;
        }
        
        public Builder setNickname(String nickname) {
            this.nickname = nickname;
            return this;
        }
        
        public Builder setAvatar(String avatar) {
            this.avatar = avatar;
            return this;
        }
        
        public Builder setPhone(String phone) {
            this.phone = phone;
            return this;
        }
        
        public Builder setCaptcha(String captcha) {
            this.captcha = captcha;
            return this;
        }

        public LYSDKLoginRequest build() {
            return new LYSDKLoginRequest(mContext, this);
        }
    }

}
