/*
 * Builds the video upload request: the Builder stores token, template id and a local video path,
 * and build() copies them into a new request. fillParams sends the token, template id and the
 * file's byte size as text, and fillFiles attaches the file itself, each passing its map on to the
 * base class.
 */
package com.zc.shortvideo.helper.web.request;

import android.content.Context;
import android.text.TextUtils;

import com.zc.shortvideo.helper.web.response.VideoUploadResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoUploadRequest extends BaseRequest<VideoUploadResponse> {

    protected Context mContext;

    /**
     * Holds a local file path; fillParams reads its length and fillFiles wraps it in a File for
     * upload.
     */
    protected String videoFile;

    /**
     * Kept as a String, unlike the int template ids elsewhere, so it is put into the map without
     * conversion.
     */
    protected String template_id;

    protected String token;

    public VideoUploadRequest(Context context) {
        TAG = "VideoUploadRequest";
        this.mContext = context;
    }

    public VideoUploadRequest(Context context, VideoUploadRequest request) {
        TAG = "VideoUploadRequest";
        this.mContext = context;

        this.token = request.token;
        this.videoFile = request.videoFile;
        this.template_id = request.template_id;

    }

    public static class Builder extends VideoUploadRequest {
        public Builder(Context context) {
            super(context);
            this.mContext = context;
        }

        // 视频
        public Builder setVideoFile(String videoFile) {
            this.videoFile = videoFile;
            return this;
        }

        // 模板ID
        public Builder setTemplateId(String template_id) {
            this.template_id = template_id;
            return this;
        }

        // 用户token
        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public VideoUploadRequest build() {
            return new VideoUploadRequest(mContext, this);
        }
    }

    @Override
    protected Class<VideoUploadResponse> getResponseType() {
        return VideoUploadResponse.class;
    }

    @Override
    protected void fillParams(HashMap<String, String> params) {

        params.put("token", this.token);

        params.put("template_id", this.template_id);

        // File.length() gives the size in bytes, or 0 if the path names no file, so a missing file
        // is reported as file_size=0.
        params.put("file_size", String.valueOf(new File(this.videoFile).length()));

        super.fillParams(params);
    }

    @Override
    protected void fillFiles(HashMap<String, List<File>> filesParams) {
        // No file entry is added for a null or empty path; otherwise the single file is listed
        // under the file key.
        if (!TextUtils.isEmpty(this.videoFile)) {
            List<File> fileList = new ArrayList<File>();
            fileList.add(new File(this.videoFile));
            filesParams.put("file", fileList);
        }

        super.fillFiles(filesParams);
    }

    @Override
    protected int getMethod() {
        return 3;
    }

    @Override
    protected String getUrl() {
        return "https://api.videoservice.example:808/follow-video/video-upload";
    }

}
