/*
 * Describes a POST call that binds a WeChat identity to the account behind a token, sending token,
 * openid, unionid, display name and avatar as parameters. Setters on the nested Builder fill the
 * shared protected fields. build() copies them through the copy constructor into a new
 * BindWeChatRequest that later builder calls leave untouched.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;

import com.zc.shortvideo.helper.web.response.BindWeChatResponse;

import java.util.HashMap;

public class BindWeChatRequest extends BaseRequest<BindWeChatResponse> {
    protected Context mContext;

    protected String token;
    protected String openid;
    protected String unionid;
    protected String nickname;
    protected String avatar;

    public BindWeChatRequest(Context context) {
        TAG = "BindWechatRequest";
        this.mContext = context;
    }

    /**
     * Used by build(). It copies all five string fields from the given request, while the context
     * comes from the argument.
     */
    public BindWeChatRequest(Context context, BindWeChatRequest request) {
        TAG = "BindWechatRequest";
        this.mContext = context;
        this.token = request.token;
        this.openid = request.openid;
        this.unionid = request.unionid;
        this.nickname = request.nickname;
        this.avatar = request.avatar;
    }

    @Override
    protected Class<BindWeChatResponse> getResponseType() {
        return BindWeChatResponse.class;
    }


    @Override
    protected void fillParams(HashMap<String, String> params) {

        params.put("token", token);
        params.put("openid", openid);
        params.put("unionid", unionid);
        // The nickname goes out under the key user_name, while the other values use their field
        // names as keys.
        params.put("user_name", nickname);
        params.put("avatar", avatar);


        // This class adds its own keys first, so if the base class writes the same key, the base
        // class's value wins.
        super.fillParams(params);
    }

    @Override
    protected int getMethod() {
        return METHOD_POST;
    }

    @Override
    protected String getUrl() {
        return "https://api.shortvideo-backend.example:808/follow-video/wechat-bind";
    }


    public static class Builder extends BindWeChatRequest {
        public Builder(Context context) {
            super(context);
            this.mContext = context;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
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

        public BindWeChatRequest build() {
            return new BindWeChatRequest(mContext, this);
        }
    }

}
