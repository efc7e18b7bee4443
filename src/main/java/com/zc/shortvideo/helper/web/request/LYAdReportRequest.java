/*
 * Reports an ad event to the server, tagged with the ad platform, ad type and report type as plain
 * strings, and has the base request read the reply as LYAdReportResponse. The Builder, a subclass
 * of this request, stores the strings, and build() copies them into a fresh instance. At fill time
 * the app id constant and the channel from the application singleton are added alongside the
 * token.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;

import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.web.response.LYAdReportResponse;

import java.util.HashMap;

public class LYAdReportRequest extends BaseRequest<LYAdReportResponse> {


    protected Context mContext;
    protected String token;
    protected String ad_platform;
    protected String ad_type;
    protected String report_type;

    public LYAdReportRequest(Context context) {
        super();
        TAG = "LYAdReportRequest";
        this.mContext = context;
    }


    /**
     * Used by Builder.build(); it copies the four report fields, so later builder changes don't
     * reach the built request.
     */
    public LYAdReportRequest(Context context, LYAdReportRequest request) {
        super();
        TAG = "LYAdReportRequest";
        this.mContext = context;
        token = request.token;
        ad_platform = request.ad_platform;
        ad_type = request.ad_type;
        report_type = request.report_type;
    }

    @Override
    protected Class<LYAdReportResponse> getResponseType() {
        return LYAdReportResponse.class;
    }

    @Override
    protected void fillParams(HashMap<String, String> params) {
        params.put("app_id", "YOUR_APP_ID");
        // Read when the map is filled, not when the request is built, so it reflects the channel
        // the application holds at send time.
        params.put("channel", MyApplication.getInstance().getChannel());
        params.put("token", token);
        params.put("ad_platform", ad_platform);
        params.put("ad_type", ad_type);
        // Any field the builder never set goes in as a null value, which HashMap accepts.
        params.put("report_type",report_type);
        super.fillParams(params);
    }

    @Override
    protected int getMethod() {
        return 2;
    }


    @Override
    protected String getUrl() {
        return "https://api.service.example:808/ad-sdk/ad-report";
    }

    public static class Builder extends LYAdReportRequest {

        public Builder(Context context) {
            super(context);
            this.mContext = context;
        }

        public LYAdReportRequest build() {
            return new LYAdReportRequest(mContext, this);
        }
        public Builder setToken(String token) {
            this.token = token;
            return this;
        }
        public Builder setAd_platform(String ad_platform) {
            this.ad_platform = ad_platform;
            return this;
        }
        public Builder setAd_type(String ad_type) {
            this.ad_type = ad_type;
            return this;
        }
        public Builder setReport_type(String report_type) {
            this.report_type = report_type;
            return this;
        }
    }

}
