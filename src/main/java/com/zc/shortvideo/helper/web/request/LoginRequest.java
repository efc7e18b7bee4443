/*
 * Logs a user in by phone and captcha or by a social profile, chosen by an integer type, and has
 * the base request read the reply as LoginResponse. The same device fingerprint is sent with each
 * attempt. The Builder, a subclass of this request, collects the type and credentials, and build()
 * copies them into a fresh instance. fillParams writes the type and the matching credential group
 * first, then device data gathered at send time through DeviceUtils and the application singleton.
 * The base class adds its entries last.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;
import android.text.TextUtils;

import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.web.response.LoginResponse;
import com.zz.utils.DeviceUtils;

import java.util.HashMap;

public class LoginRequest extends BaseRequest<LoginResponse> {


    protected Context mContext;
    protected String captcha;
    protected String phone;
    /**
     * Chooses the credential group in fillParams; it is 0 when unset.
     */
    protected int type;
    protected String user_name;
    protected String avatar;
    protected String unionid;
    protected String openid;

    public LoginRequest(Context context) {
        super();
        TAG = "LoginRequest";
        this.mContext = context;
    }


    /**
     * Used by Builder.build(); it copies all seven fields, so later builder changes don't reach
     * the built request.
     */
    public LoginRequest(Context context, LoginRequest request) {
        super();
        TAG = "LoginRequest";
        this.mContext = context;
        type = request.type;
        captcha = request.captcha;
        phone = request.phone;
        user_name = request.user_name;
        avatar = request.avatar;
        openid = request.openid;
        unionid = request.unionid;
    }

    @Override
    protected Class<LoginResponse> getResponseType() {
        return LoginResponse.class;
    }

    @Override
    protected void fillParams(HashMap<String, String> params) {

        params.put("type", String.valueOf(type));
        // Only type 1 sends phone and captcha. Any other value, including the unset 0, sends the
        // profile fields instead, so setType(2) with a phone set still sends no phone.
        if (type == 1) {
            params.put("phone", phone);
            params.put("captcha", captcha);
        } else {
            // Profile fields go in as set, null included, with no check that openid is present.
            params.put("avatar",avatar);
            params.put("user_name",user_name);
            params.put("openid",openid);
            params.put("unionid",unionid);
        }

        String deviceImei = DeviceUtils.getImei(mContext);
        // When there is no IMEI, the OAID is sent in its place, so device_imei and device_oaid can
        // match.
        if (TextUtils.isEmpty(deviceImei)) {
            deviceImei = MyApplication.getInstance().getOAID();
        }
        params.put("device_imei", deviceImei);
        // A null or empty IMSI becomes an empty string.
        params.put("device_imsi", TextUtils.isEmpty(DeviceUtils.getImsi(mContext)) ? "" : DeviceUtils.getImsi(mContext));
        //oaid
        params.put("device_oaid",  MyApplication.getInstance().getOAID());
        params.put("device_id", DeviceUtils.getAndroidId(mContext));
        params.put("device_mac", DeviceUtils.getMac(mContext));
        params.put("device_model", android.os.Build.MODEL);
        params.put("device_brand", android.os.Build.BRAND);
        //height*width
        params.put("screen_size", DeviceUtils.getDeviceHeight(MyApplication.getInstance())+"x"+ DeviceUtils.getDeviceWidth(MyApplication.getInstance()));
        params.put("os_version",android.os.Build.VERSION.RELEASE);
        params.put("os_version_code",String.valueOf(android.os.Build.VERSION.SDK_INT));
        super.fillParams(params);
    }

    @Override
    protected int getMethod() {
        return 2;
    }


    @Override
    protected String getUrl() {
        return "https://api.service.example:808/follow-video/login";
    }

    public static class Builder extends LoginRequest {

        public Builder(Context context) {
            super(context);
            this.mContext = context;
        }

        
        public Builder setPhone(String phone) {
            this.phone = phone;
            return this;
        }
        
        public Builder setCaptcha(String captcha) {
            this.captcha = captcha;
            return this;
        }

        public Builder setAvatar(String avatar) {
            this.avatar = avatar;
            return this;
        }

        public Builder setUser_name(String user_name) {
            this.user_name = user_name;
            return this;
        }

        public Builder setUnionid(String unionid) {
            this.unionid = unionid;
            return this;
        }

        public Builder setOpenid(String openid) {
            this.openid = openid;
            return this;
        }
        
        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public LoginRequest build() {
            return new LoginRequest(mContext, this);
        }
    }

}
