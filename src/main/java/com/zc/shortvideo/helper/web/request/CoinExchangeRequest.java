/*
 * Sends a coin exchange for either a VIP grant or a template, keyed by token, and has the base
 * request read the reply as CoinExchangeResponse. The Builder, a subclass of this request,
 * collects the fields, and build() copies them into a fresh instance. fillParams then writes them,
 * adding the template id only for template exchanges.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;

import com.zc.shortvideo.helper.web.response.CoinExchangeResponse;

import java.util.HashMap;

public class CoinExchangeRequest extends BaseRequest<CoinExchangeResponse> {


    protected Context mContext;
    protected String token;
    protected String template_id;
    /**
     * Expected to be type_vip or type_template; a builder that never sets it leaves 0, which is
     * still sent as "0".
     */
    protected int type;

    public static final int type_vip = 1;//兑换vip
    public static final int type_template = 2;//兑换素材

    public CoinExchangeRequest(Context context) {
        super();
        TAG = "CoinExchangeRequest";
        this.mContext = context;
    }


    public CoinExchangeRequest(Context context, CoinExchangeRequest request) {
        super();
        TAG = "CoinExchangeRequest";
        this.mContext = context;
        token = request.token;
        template_id = request.template_id;
        type = request.type;
    }

    @Override
    protected Class<CoinExchangeResponse> getResponseType() {
        return CoinExchangeResponse.class;
    }

    @Override
    protected void fillParams(HashMap<String, String> params) {
        params.put("type", String.valueOf(type));
        // The literal 2 matches type_template; for type_vip (type 1) the map holds only type "1"
        // and token, and template_id is dropped even if it was set.
        if (type == 2) {
            params.put("template_id", template_id);
        }
        params.put("token", token);
        // Runs last, so a key the base class puts replaces the same key put here.
        super.fillParams(params);
    }

    @Override
    protected int getMethod() {
        return 2;
    }


    @Override
    protected String getUrl() {
        return "https://api.service.example:808/follow-video/coin-exchange";
    }

    public static class Builder extends CoinExchangeRequest {

        public Builder(Context context) {
            super(context);
            this.mContext = context;
        }

        
        public Builder setToken(String token) {
            this.token = token;
            return this;
        }
        
        public Builder setTemplateId(String template_id) {
            this.template_id = template_id;
            return this;
        }
        
        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public CoinExchangeRequest build() {
            return new CoinExchangeRequest(mContext, this);
        }
    }

}
