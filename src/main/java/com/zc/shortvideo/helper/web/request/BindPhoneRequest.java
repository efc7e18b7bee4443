/*
 * Describes a POST call that binds a phone number to the account identified by a token, sending
 * token, captcha and phone as parameters. The nested Builder is itself a request whose setters
 * fill the shared protected fields. build() then copies those fields into a fresh BindPhoneRequest
 * through the copy constructor, so the returned object does not change when the builder is reused.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;

import com.zc.shortvideo.helper.web.response.BindPhoneResponse;

import java.util.HashMap;

public class BindPhoneRequest extends BaseRequest<BindPhoneResponse> {
    protected Context mContext;

    protected String token;
    protected String captcha;
    protected String phone;


    public BindPhoneRequest(Context context) {
        TAG = "BindPhoneRequest";
        this.mContext = context;
    }

    /**
     * Copy constructor used by build(). It takes the three string fields from the source request
     * but the context from the argument.
     */
    public BindPhoneRequest(Context context, BindPhoneRequest request) {
        TAG = "BindPhoneRequest";
        this.mContext = context;
        this.token = request.token;
        this.captcha = request.captcha;
        this.phone = request.phone;

    }

    @Override
    protected Class<BindPhoneResponse> getResponseType() {
        return BindPhoneResponse.class;
    }


    @Override
    protected void fillParams(HashMap<String, String> params) {

        // A field that was never set goes in as a null value, which HashMap accepts.
        params.put("token", token);
        params.put("captcha", captcha);
        params.put("phone", phone);

        super.fillParams(params);
    }

    @Override
    protected int getMethod() {
        return METHOD_POST;
    }

    @Override
    protected String getUrl() {
        return "https://api.shortvideo-backend.example:808/follow-video/bind-phone";
    }


    public static class Builder extends BindPhoneRequest {



        public Builder(Context context) {
            super(context);
            this.mContext = context;
        }

        public Builder setToken(String token) {
            this.token = token;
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

        public BindPhoneRequest build() {
            return new BindPhoneRequest(mContext, this);
        }
    }

}
