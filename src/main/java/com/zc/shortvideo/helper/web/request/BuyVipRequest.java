/*
 * Describes a POST call that buys a VIP item, chosen by id, for the account behind a token, using
 * the chosen pay type. The nested Builder fills token, payType and vipId. build() copies them into
 * a new BuyVipRequest through the copy constructor, so the builder can be changed or reused
 * afterwards.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;

import com.zc.shortvideo.helper.web.response.BuyVipResponse;

import java.util.HashMap;

/**
 * 购买VIP
 */
public class BuyVipRequest extends BaseRequest<BuyVipResponse> {
    protected Context mContext;

    protected String token;
    protected int payType;
    /**
     * An unset vipId or payType keeps the int default 0 and is sent as "0".
     */
    protected int vipId;

    public BuyVipRequest(Context context) {
        TAG = "BuyVipRequest";
        this.mContext = context;
    }

    public BuyVipRequest(Context context, BuyVipRequest request) {
        TAG = "BuyVipRequest";
        this.mContext = context;
        this.token = request.token;
        this.payType = request.payType;
        this.vipId = request.vipId;
    }

    @Override
    protected Class<BuyVipResponse> getResponseType() {
        return BuyVipResponse.class;
    }


    @Override
    protected void fillParams(HashMap<String, String> params) {

        params.put("token", token);
        // vipId goes out under the snake-case key vip_id, while payType keeps camel case. For
        // example, setVipId(7) yields vip_id=7.
        params.put("vip_id", String.valueOf(vipId));
        params.put("payType", String.valueOf(payType));

        super.fillParams(params);
    }

    @Override
    protected int getMethod() {
        return METHOD_POST;
    }

    @Override
    protected String getUrl() {
        return "https://api.shortvideo-backend.example:808/follow-video/buy-vip";
    }


    public static class Builder extends BuyVipRequest {


        public Builder(Context context) {
            super(context);
            this.mContext = context;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setPayType(int payType) {
            this.payType = payType;
            return this;
        }

        public Builder setVipId(int vip_id) {
            this.vipId = vip_id;
            return this;
        }

        public BuyVipRequest build() {
            return new BuyVipRequest(mContext, this);
        }
    }

}
