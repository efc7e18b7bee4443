/*
 * Requests one page of coin records for the user identified by token and has the base request read
 * the reply as CoinRecordResponse. The Builder, a subclass of this request, gathers page, size and
 * token, and build() copies them into a fresh instance. That instance's fillParams writes all
 * three before the base class adds its own entries.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;

import com.zc.shortvideo.helper.web.response.CoinRecordResponse;

import java.util.HashMap;

public class CoinRecordRequest extends BaseRequest<CoinRecordResponse> {


    protected Context mContext;
    /**
     * Page and size have no default here, so an unset value is sent as "0".
     */
    protected int page;
    protected int size;
    protected String token;

    public CoinRecordRequest(Context context) {
        super();
        TAG = "CoinRecordRequest";
        this.mContext = context;
    }


    /**
     * Used by Builder.build(); later builder changes don't reach the copy.
     */
    public CoinRecordRequest(Context context, CoinRecordRequest request) {
        super();
        TAG = "CoinRecordRequest";
        this.mContext = context;
        page = request.page;
        size = request.size;
        token = request.token;
    }

    @Override
    protected Class<CoinRecordResponse> getResponseType() {
        return CoinRecordResponse.class;
    }

    @Override
    protected void fillParams(HashMap<String, String> params) {
        params.put("token", token);
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        // Runs last, so a key the base class puts replaces the same key put here.
        super.fillParams(params);
    }

    @Override
    protected int getMethod() {
        return 2;
    }


    @Override
    protected String getUrl() {
        return "https://api.service.example:808/follow-video/coin-record";
    }

    public static class Builder extends CoinRecordRequest {

        public Builder(Context context) {
            super(context);
            this.mContext = context;
        }

        
        public Builder setPage(int page) {
            this.page = page;
            return this;
        }
        
        public Builder setSize(int size) {
            this.size = size;
            return this;
        }
        
        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public CoinRecordRequest build() {
            return new CoinRecordRequest(mContext, this);
        }
    }

}
