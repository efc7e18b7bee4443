/*
 * Runs a layer's texture through a chain of filter steps while the animation is in its time range
 * and returns the last step's output texture. On each draw in range it computes progress from 0 to
 * 1 and hands it with the filter list to the listener, which can change filter settings. The step
 * chain is built on the first draw in range and reused until release(): Gaussian and plain blur
 * filters each take two steps, every other filter takes one.
 */
package com.lansosdk.box;

import com.lansosdk.LanSongFilter.LanSongBlurFilter;
import com.lansosdk.LanSongFilter.LanSongFilter;
import com.lansosdk.LanSongFilter.LanSongGaussianBlurFilter;

import java.util.ArrayList;
import java.util.List;

public class LSOAdjustAnimation extends LSOAnimationOld{
    private List<LanSongFilter> filters;
    private ArrayList<FilterStep> steps;
    private OnLanSongSDKAdjustAnimationListener adjustListener;

    private int sourceWidth;
    private int sourceHeight;
    private int targetWidth;
    private int targetHeight;
    private int currentValue;

    private boolean finished=false;

    /**
     * A null filter leaves both durationUs and filters unset.
     */
    public LSOAdjustAnimation(LanSongFilter filter , long durUs){
        if(filter!=null){
            durationUs=durUs;
            filters =new ArrayList<>();
            filters.add(filter);
        }
    }

    public LSOAdjustAnimation(List<LanSongFilter> filters, long durUs){
        durationUs=durUs;
        this.filters=filters;
    }

    public LSOAdjustAnimation(long durUs){
        durationUs=durUs;
        filters =new ArrayList<>();
    }

    /**
     * Filters added after the first draw in range get no step until release() clears the chain.
     */
    public void setFilter(LanSongFilter filter){
        if(filter!=null){
            if(filters==null){
                filters=new ArrayList<>();
            }
            filters.add(filter);
        }
    }

    /**
     * The given list is kept by reference; null is ignored.
     */
    public void setFilters(List<LanSongFilter> filters){
        if(filters!=null){
            this.filters=filters;
        }
    }
    public void setOnLanSongSDKAdjustAnimationListener(OnLanSongSDKAdjustAnimationListener l){
        this.adjustListener=l;
    }

    @Override
    protected final void setSize(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight) {
        this.sourceWidth=sourceWidth;
        this.sourceHeight=sourceHeight;
        this.targetWidth=targetWidth;
        this.targetHeight=targetHeight;
    }

    /**
     * A step needs a source size; when none was set the target size is used, so setSize(0, 0, 720,
     * 1280) gives steps sized 720x1280 on both sides.
     */
    private void ensureSize(){
        if(sourceWidth==0 || sourceHeight==0){
            sourceWidth=targetWidth;
            sourceHeight=targetHeight;
        }
    }

    /**
     * Each step renders the previous step's output; with no steps the input itself is the result,
     * and an input of -1 keeps the value from the last call.
     */
    private void applyValue(int inputTextureId){
        if(inputTextureId!=-1) {
            this.currentValue=inputTextureId;
            if (steps != null && steps.size() > 0) {
                for (int i = 0; i < steps.size(); i++) {
                    FilterStep step = steps.get(i);
                    step.render(this.currentValue);
                    this.currentValue = step.getOutputTextureId();
                }
            }
        }
    }

    @Override
    protected final void release() {
        // Setting steps to null makes the next in-range draw rebuild the chain.
        if (steps != null && steps.size() > 0) {
            for (FilterStep step : steps) {
                step.release();
            }
            steps.clear();
            steps =null;
        }
    }

    @Override
    public int draw(int inputTextureId, Layer parentLayer, long timeUs) {
        // Outside the range the input passes through untouched.
        if(!isInTimeRange(timeUs)){
            finished=false; // 不在时间范围内时重置。
            return inputTextureId;
        }

        if(steps==null){// 第一次初始化，以后不再循环初始化。
            if (steps!= null && steps.size() > 0) {
                for (FilterStep step : steps) {
                    step.release();
                }
                steps.clear();
                steps =null;
            }
            steps =new ArrayList<>();

            for(int i=0;i<filters.size();i++) {
                LanSongFilter filter=filters.get(i);
                // Blur filters are split into their two parts, each in its own step, rendered one
                // after the other.
                if (filter instanceof LanSongGaussianBlurFilter){
                    LanSongGaussianBlurFilter item= (LanSongGaussianBlurFilter) filter;
                    // 需要两个滤镜
                    if(steps!=null) {
                        if(item!=null){
                            ensureSize();
                            FilterStep step1 = new FilterStep(sourceWidth, sourceHeight, targetWidth, targetHeight);
                            step1.setFilter(item.getBlurBody1());
                            FilterStep step2 = new FilterStep(sourceWidth, sourceHeight, targetWidth, targetHeight);
                            step2.setFilter(item.getBlurBody2());
                            steps.add(step1);
                            steps.add(step2);
                        }
                    }
                }else if(filter instanceof LanSongBlurFilter){
                    LanSongBlurFilter item= (LanSongBlurFilter) filter;
                    // 需要两个滤镜
                    if(steps!=null) {
                        if(item!=null){
                            ensureSize();
                            FilterStep step1 = new FilterStep(sourceWidth, sourceHeight, targetWidth, targetHeight);
                            step1.setFilter(item.getBlurTime1());
                            FilterStep step2 = new FilterStep(sourceWidth, sourceHeight, targetWidth, targetHeight);
                            step2.setFilter(item.getBlurTime2());
                            steps.add(step1);
                            steps.add(step2);
                        }
                    }
                }else{
                    ensureSize();
                    FilterStep step=new FilterStep(sourceWidth,sourceHeight,targetWidth,targetHeight);
                    step.setFilter(filter);
                    steps.add(step);
                }
            }
        }

        // With startTimeUs 0 and durationUs 1000000, timeUs 500000 gives 0.5 and 960000 gives
        // 0.96; past 960000 finished is set and percent stays 1.0 until the range is left.
        float percent=1.0f;
        if(!finished && timeUs <= startTimeUs+ durationUs -40*1000){
            percent= (float)(timeUs-startTimeUs)/ durationUs;
            if(percent>1.0){ //预留40ms,大于百分百时取百分百。
                percent=1.0f;
            }
        }else{
            finished=true;
        }
        // The listener runs before the steps render and gets the caller's filters; for blur
        // filters the steps hold the parts from getBlurBody1/2 or getBlurTime1/2 instead.
        if(adjustListener!=null){
            adjustListener.onAdjustAnimation(filters,percent);
        }else{
            LSOLog.e("LSOAdjustAnimation is not OnLanSongSDKAdjustAnimationListener. MUST SET!!!");
        }

        applyValue(inputTextureId);
        return currentValue;
    }
}
