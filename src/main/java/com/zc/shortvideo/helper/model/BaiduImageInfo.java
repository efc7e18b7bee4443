/*
 * Data holder with getters and setters only: the answer holds a list of DataDTO, and each DataDTO
 * holds a list of ReplaceUrlDTO.
 */
package com.zc.shortvideo.helper.model;

import java.util.List;

/**
 * Baidu image search answer (acjson): the found images, each with its thumbnail, gif flag and
 * original-picture links.
 */
public class BaiduImageInfo {
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    public static class DataDTO {
        private String thumbURL;
        /**
         * Kept as an int flag, so callers compare it with a number.
         */
        private int is_gif;
        /**
         * Null when never set, since the fields have no initial value.
         */
        private List<ReplaceUrlDTO> replaceUrl;

        public String getThumbURL() {
            return thumbURL;
        }

        public void setThumbURL(String thumbURL) {
            this.thumbURL = thumbURL;
        }

        public int getIs_gif() {
            return is_gif;
        }

        public void setIs_gif(int is_gif) {
            this.is_gif = is_gif;
        }

        public List<ReplaceUrlDTO> getReplaceUrl() {
            return replaceUrl;
        }

        public void setReplaceUrl(List<ReplaceUrlDTO> replaceUrl) {
            this.replaceUrl = replaceUrl;
        }

        public static class ReplaceUrlDTO {
            /**
             * The capitalised name is kept as it stands; the setter takes objURL and writes this
             * field.
             */
            private String ObjURL;

            public String getObjURL() {
                return ObjURL;
            }

            public void setObjURL(String objURL) {
                ObjURL = objURL;
            }
        }
    }
}
