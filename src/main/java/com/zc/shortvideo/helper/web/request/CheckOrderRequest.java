/*
 * Sends a check of one order, keyed by token and order id with an optional pay type, and has the
 * base request read the reply as CheckOrderResponse. Callers set fields on the Builder, which is a
 * subclass of this request, and build() copies them into a fresh instance whose fillParams writes
 * the map.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;

import com.zc.shortvideo.helper.web.response.CheckOrderResponse;

import java.util.HashMap;

public class CheckOrderRequest extends BaseRequest<CheckOrderResponse> {


    protected Context mContext;
    protected String token;
    protected String order_id;
    protected int payType;

    public CheckOrderRequest(Context context) {
        super();
        TAG = "CheckOrderRequest";
        this.mContext = context;
    }


    /**
     * Used by Builder.build(); it copies the three request fields, so later builder changes don't
     * reach the built request.
     */
    public CheckOrderRequest(Context context, CheckOrderRequest request) {
        super();
        TAG = "CheckOrderRequest";
        this.mContext = context;
        this.token = request.token;
        this.order_id = request.order_id;
        this.payType = request.payType;
    }

    @Override
    protected Class<CheckOrderResponse> getResponseType() {
        return CheckOrderResponse.class;
    }

    @Override
    protected void fillParams(HashMap<String, String> params) {
        params.put("token",token);
        params.put("order_id",order_id);
        // Only positive values are sent: the default 0 leaves payType out of the map, while
        // setPayType(3) adds "3".
        if (payType>0) {
            params.put("payType", String.valueOf(payType));
        }
        // Runs last, so a key the base class puts replaces the same key put here.
        super.fillParams(params);
    }

    @Override
    protected int getMethod() {
        return 2;
    }


    @Override
    protected String getUrl() {
        return "https://api.service.example:808/follow-video/check-order";
    }

    public static class Builder extends CheckOrderRequest {

        public Builder(Context context) {
            super(context);
            this.mContext = context;
        }

        
        public Builder setToken(String token) {
            this.token = token;
            return this;
        }
        
        public Builder setOrderId(String order_id) {
            this.order_id = order_id;
            return this;
        }

        public Builder setPayType(int payType) {
            this.payType = payType;
            return this;
        }

        public CheckOrderRequest build() {
            return new CheckOrderRequest(mContext, this);
        }
    }

}
