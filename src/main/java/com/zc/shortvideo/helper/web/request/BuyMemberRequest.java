/*
 * Describes a POST call that buys a membership level for the account behind a token, using the
 * chosen pay type. The nested Builder fills the token, payType and vipLevel fields. build() copies
 * them into a new BuyMemberRequest through the copy constructor.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;

import com.zc.shortvideo.helper.web.response.BuyMemberResponse;

import java.util.HashMap;

/**
 * 购买VIP
 */
public class BuyMemberRequest extends BaseRequest<BuyMemberResponse> {
    protected Context mContext;

    protected String token;
    /**
     * payType and vipLevel are ints, so a value that is never set stays 0 and is still sent.
     */
    protected int payType;
    protected int vipLevel;

    public BuyMemberRequest(Context context) {
        TAG = "BuyMemberRequest";
        this.mContext = context;
    }

    public BuyMemberRequest(Context context, BuyMemberRequest request) {
        TAG = "BuyMemberRequest";
        this.mContext = context;
        this.token = request.token;
        this.payType = request.payType;
        this.vipLevel = request.vipLevel;
    }

    @Override
    protected Class<BuyMemberResponse> getResponseType() {
        return BuyMemberResponse.class;
    }


    @Override
    protected void fillParams(HashMap<String, String> params) {

        params.put("token", token);
        // The ints are sent as decimal strings. For example, setVipLevel(3) with no pay type set
        // gives vipLevel=3 and payType=0.
        params.put("vipLevel", String.valueOf(vipLevel));
        params.put("payType", String.valueOf(payType));

        super.fillParams(params);
    }

    @Override
    protected int getMethod() {
        return METHOD_POST;
    }

    @Override
    protected String getUrl() {
        return "https://api.shortvideo-backend.example:808/follow-video/buy-member";
    }


    public static class Builder extends BuyMemberRequest {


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

        /**
         * The argument is stored in vipLevel and sent under the key vipLevel.
         */
        public Builder setVipLevel(int vip_id) {
            this.vipLevel = vip_id;
            return this;
        }

        public BuyMemberRequest build() {
            return new BuyMemberRequest(mContext, this);
        }
    }

}
