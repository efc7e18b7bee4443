/*
 * Builds the request that updates a user's name and avatar: the Builder stores token, user name
 * and avatar file path, and build() copies them into a new request. fillParams supplies the text
 * fields and fillFiles the avatar upload, each passing its map on to the base class.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;
import android.text.TextUtils;

import com.zc.shortvideo.helper.web.response.UpdateUserInfoResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UpdateUserInfoRequest extends BaseRequest<UpdateUserInfoResponse> {

    protected Context mContext;
    protected String token;
    protected String user_name;
    /**
     * Holds a local file path, not file contents; it becomes a File only in fillFiles.
     */
    protected String avatarFile;

    public UpdateUserInfoRequest(Context context) {
        TAG = "UpdateUserInfoRequest";
        this.mContext = context;
    }

    public UpdateUserInfoRequest(Context context, UpdateUserInfoRequest request) {
        TAG = "UpdateUserInfoRequest";
        this.mContext = context;

        this.token = request.token;
        this.avatarFile = request.avatarFile;
        this.user_name = request.user_name;

    }

    public static class Builder extends UpdateUserInfoRequest {

        public Builder(Context context) {
            super(context);
            this.mContext = context;
        }

        //头像地址
        public Builder setAvatarFile(String avatarFile) {
            this.avatarFile = avatarFile;
            return this;
        }

        //用户名
        public Builder setUserName(String username) {
            this.user_name = username;
            return this;
        }

        //用户token
        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public UpdateUserInfoRequest build() {
            return new UpdateUserInfoRequest(mContext, this);
        }
    }

    @Override
    protected Class<UpdateUserInfoResponse> getResponseType() {
        return UpdateUserInfoResponse.class;
    }

    @Override
    protected void fillParams(HashMap<String, String> params) {

        // The user name is optional: null or an empty string leaves the key out, so a request
        // built without setUserName sends no user_name key.
        if (!TextUtils.isEmpty(this.user_name)) {
            params.put("user_name", this.user_name);
        }

        // The token key is put unconditionally, unlike user_name.
        params.put("token", this.token);

        super.fillParams(params);
    }

    @Override
    protected void fillFiles(HashMap<String, List<File>> filesParams) {
        // An empty or missing path adds no avatar entry; otherwise the path becomes a one-element
        // list under the avatar key, since the files map holds a list per field name.
        if (!TextUtils.isEmpty(this.avatarFile)) {
            List<File> fileList = new ArrayList<File>();
            fileList.add(new File(this.avatarFile));
            filesParams.put("avatar", fileList);
        }

        super.fillFiles(filesParams);
    }

    @Override
    protected int getMethod() {
        // Returns 3, as VideoUploadRequest does, which also adds files; requests that send only
        // text fields, such as VideoCheckRequest, return 2.
        return 3;
    }

    @Override
    protected String getUrl() {
        return "https://api.videoservice.example:808/follow-video/update-user-info";
    }

}
