/*
 * Mutable bean for one asset record. It holds text plus links for audio, cover, colour and mask
 * layers, image, music, video, JSON, background and preview. It also holds integer duration, id,
 * width, height and shot values and a notPreview string. Fields are package-private with a getter
 * and setter for each, so code in other packages goes through the accessors while code in this
 * package can reach the fields directly. toString prints every field, for example for logging.
 */
package com.zc.shortvideo.helper.model;

public class AssetsBean {
    /**
     * With no initializers, string fields start null and int fields start 0. Nothing here checks
     * links, sizes or durations.
     */
    String text;
    String mp3url;
    String coverurl;
    String colorurl;
    String maskurl;
    String imageurl;
    /**
     * duration, width, height and shot are bare ints, and this class fixes no unit for them.
     */
    int duration;
    String musicurl;
    String videourl;
    int assetid;
    int width;
    int height;
    int shot;
    String jsonurl;
    String bgurl;
    String previewurl;
    /**
     * notPreview is a String, not a boolean, and is stored exactly as given.
     */
    String notPreview;

    /**
     * Each accessor is a direct read or write. Setters replace the value outright, and no copying
     * or checking takes place.
     */
    public String getNotPreview() {
        return notPreview;
    }

    public void setNotPreview(String notPreview) {
        this.notPreview = notPreview;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getMp3url() {
        return mp3url;
    }

    public void setMp3url(String mp3url) {
        this.mp3url = mp3url;
    }

    public String getCoverurl() {
        return coverurl;
    }

    public void setCoverurl(String coverurl) {
        this.coverurl = coverurl;
    }

    public String getColorurl() {
        return colorurl;
    }

    public void setColorurl(String colorurl) {
        this.colorurl = colorurl;
    }

    public String getMaskurl() {
        return maskurl;
    }

    public void setMaskurl(String maskurl) {
        this.maskurl = maskurl;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getMusicurl() {
        return musicurl;
    }

    public void setMusicurl(String musicurl) {
        this.musicurl = musicurl;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public int getAssetid() {
        return assetid;
    }

    public void setAssetid(int assetid) {
        this.assetid = assetid;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getShot() {
        return shot;
    }

    public void setShot(int shot) {
        this.shot = shot;
    }

    public String getJsonurl() {
        return jsonurl;
    }

    public void setJsonurl(String jsonurl) {
        this.jsonurl = jsonurl;
    }

    public String getBgurl() {
        return bgurl;
    }

    public void setBgurl(String bgurl) {
        this.bgurl = bgurl;
    }

    public String getPreviewurl() {
        return previewurl;
    }

    public void setPreviewurl(String previewurl) {
        this.previewurl = previewurl;
    }

    /**
     * Builds one line listing all seventeen fields in declaration order. String values are wrapped
     * in single quotes and ints are printed bare. A null string prints as the word null inside the
     * quotes, so an unset text appears as text='null'.
     */
    @Override
    public String toString() {
        return "AssetsBean{" +
                "text='" + text + '\'' +
                ", mp3url='" + mp3url + '\'' +
                ", coverurl='" + coverurl + '\'' +
                ", colorurl='" + colorurl + '\'' +
                ", maskurl='" + maskurl + '\'' +
                ", imageurl='" + imageurl + '\'' +
                ", duration=" + duration +
                ", musicurl='" + musicurl + '\'' +
                ", videourl='" + videourl + '\'' +
                ", assetid=" + assetid +
                ", width=" + width +
                ", height=" + height +
                ", shot=" + shot +
                ", jsonurl='" + jsonurl + '\'' +
                ", bgurl='" + bgurl + '\'' +
                ", previewurl='" + previewurl + '\'' +
                ", notPreview='" + notPreview + '\'' +
                '}';
    }
}
