/*
 * Serializable record for one video-creation task. It holds the source name or URL, completion
 * time and path, voice settings, the chosen template or templates, batch settings, progress and
 * status flags, and the ArticleVideoInfo payload. All state sits in private fields behind getters
 * and setters that store values as given. compareTo puts failed tasks first and orders the rest
 * newest first by complete_time, so a plain sort of these records needs no comparator.
 */
package com.zc.shortvideo.helper.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CreateItemInfo implements Serializable, Comparable<CreateItemInfo> {
    private String fileName;
    private String url;
    private String size;
    /**
     * complete_time is the secondary sort key in compareTo. Its unit isn't fixed here; the only
     * rule is that larger values sort earlier.
     */
    private long complete_time;
    private String complete_path;
    private String complete_voice_name;
    private boolean isToVoice = false;// 是否生成语音
    private VoiceConfigInfo voiceConfigInfo;// 语音配置
    private ArticleTemplateInfo templateInfo;// 模板信息
    private String htmlSource;//文章网络来源
    /**
     * A new task starts with progress 0, and isWait is its only boolean set to true. The setters
     * change each flag independently, so nothing here prevents isDoing and isDone from both being
     * true.
     */
    private int progress = 0;
    private boolean isDoing = false;
    private boolean isWait = true;
    private boolean isError = false;// 是否错误
    private boolean isDone = false;
    private boolean isPlaying = false;//正在播放
    private boolean isExample = false;
    private boolean isSelect = false;
    private boolean isBatch;//是否开启批处理
    /**
     * taskNumber starts at 1, but setTaskNumber accepts any int, including 0 or a negative value.
     */
    private int taskNumber=1;//任务数
    /**
     * Both template lists start empty. Their setters store whatever list is passed, null included,
     * and the getters return that same list, so a caller who edits it changes this record.
     */
    private  List<Integer> templateSelectNumber=new ArrayList<>();//选择张生成模板
    private  List<ArticleTemplateInfo> templateSelect=new ArrayList<>();
    /**
     * videoInfo, voiceConfigInfo and templateInfo stay null until they are set.
     */
    private ArticleVideoInfo videoInfo;

    /**
     * guideRaw's accessors come before its field declaration below. The field defaults to 0.
     */
    public int getGuideRaw() {
        return guideRaw;
    }

    public void setGuideRaw(int guideRaw) {
        this.guideRaw = guideRaw;
    }

    private int  guideRaw;

    private boolean isMatch=false;

    public boolean isMatch() {
        return isMatch;
    }

    public void setMatch(boolean match) {
        isMatch = match;
    }

    public List<ArticleTemplateInfo> getTemplateSelect() {
        return templateSelect;
    }

    public void setTemplateSelect(List<ArticleTemplateInfo> templateSelect) {
        this.templateSelect = templateSelect;
    }

    public List<Integer> getTemplateSelectNumber() {
        return templateSelectNumber;
    }

    public void setTemplateSelectNumber(List<Integer> templateSelectNumber) {
        this.templateSelectNumber = templateSelectNumber;
    }

    public String getHtmlSource() {
        return htmlSource;
    }

    public void setHtmlSource(String htmlSource) {
        this.htmlSource = htmlSource;
    }

    public int getTaskNumber() {
        return taskNumber;
    }

    public void setTaskNumber(int taskNumber) {
        this.taskNumber = taskNumber;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isBatch() {
        return isBatch;
    }

    public void setBatch(boolean batch) {
        isBatch = batch;
    }

    public boolean isExample() {
        return isExample;
    }

    public void setExample(boolean example) {
        isExample = example;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public String getComplete_voice_name() {
        return complete_voice_name;
    }

    public void setComplete_voice_name(String complete_voice_name) {
        this.complete_voice_name = complete_voice_name;
    }

    public boolean isToVoice() {
        return isToVoice;
    }

    public void setToVoice(boolean toVoice) {
        isToVoice = toVoice;
    }

    public VoiceConfigInfo getVoiceConfigInfo() {
        return voiceConfigInfo;
    }

    public void setVoiceConfigInfo(VoiceConfigInfo voiceConfigInfo) {
        this.voiceConfigInfo = voiceConfigInfo;
    }

    public ArticleTemplateInfo getTemplateInfo() {
        return templateInfo;
    }

    public void setTemplateInfo(ArticleTemplateInfo templateInfo) {
        this.templateInfo = templateInfo;
    }

    public boolean isError() {
        return isError;
    }

    public void setError(boolean error) {
        isError = error;
    }

    public boolean isWait() {
        return isWait;
    }

    public void setWait(boolean wait) {
        isWait = wait;
    }

    public long getComplete_time() {
        return complete_time;
    }

    public void setComplete_time(long complete_time) {
        this.complete_time = complete_time;
    }

    public String getComplete_path() {
        return complete_path;
    }

    public void setComplete_path(String complete_path) {
        this.complete_path = complete_path;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isDone() {
        return isDone;
    }

    public void setDone(boolean done) {
        isDone = done;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public ArticleVideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(ArticleVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isDoing() {
        return isDoing;
    }

    public void setDoing(boolean doing) {
        isDoing = doing;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    // 出错的排在前面，其余按完成时间倒序
    @Override
    public int compareTo(CreateItemInfo o) {
        // Only isError and complete_time are compared. An erroring item with time 5 against a
        // non-erroring one with time 9 gives -1, so errors come first regardless of time. Two
        // non-erroring items with times 9 and 5 give -1 for the 9 item, so the newest comes first.
        // Equal flags and times give 0. Using < and > instead of subtraction means large time gaps
        // can't overflow the int result.
        if (isError && !o.isError) return -1;
        else if (!isError && o.isError) return 1;
        else {
            if (complete_time > o.complete_time) return -1;
            else if (complete_time < o.complete_time) return 1;
            else return 0;
        }
    }
}
