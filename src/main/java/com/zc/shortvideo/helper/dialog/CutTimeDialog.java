/*
 * Shows a bottom sheet for trimming the current layer to a time range. setCurrentLayerShow loads
 * the layer's display duration and thumbnail bitmaps, resets the range to the whole layer and
 * shows the dialog. Dragging the ThumbnailView borders turns their offsets into start and end
 * times in milliseconds, refreshes the labels and reports the range to OnCutTimeListener in
 * microseconds. The close and ok buttons both dismiss, and onDismissed uses the remembered clicked
 * view to choose between confirm and cancel. setCurrentLayerShow relies on the adapter and labels
 * created in customPanel, so the panel must be built first.
 */
package com.zc.shortvideo.helper.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lansosdk.box.LSOLayer;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.view.ThumbnailView;
import com.zz.ui.dialog.BaseDialog;
import com.zz.utils.DLog;
import com.zz.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class CutTimeDialog extends BaseDialog implements View.OnClickListener {

    private TextView tv_start_time,tv_end_time,tv_total_time;
    private GridView gv_thumb;
    private ThumbnailView mThumbnailView;

    private ThumbAdapter thumbAdapter;
    private OnCutTimeListener onCutTimeListener;

    /**
     * Button that triggered the last dismiss; onDismissed reads it to tell confirm from cancel,
     * then clears it.
     */
    private View view;

    /**
     * Trimmed range in milliseconds, reset to 0..duration for each new layer and multiplied by
     * 1000 whenever handed to the listener.
     */
    private long startTime;
    private long endTime;
    private LSOLayer currentLayer;//当前图层
    private long duration;//当前图层时长 ms

    public CutTimeDialog(Context context) {
        // Bottom-anchored, full-width and wrap-height panel on a transparent background.
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.BOTTOM,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, 0,
                true, R.color.transparent);
        //沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0及以上
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //去除状态栏部分的灰色背景
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            // Once the status bar is drawn transparently over the layout, the root stops padding
            // for system windows so the panel can extend under the bar.
            View decorView = findViewById(R.id.dialog_root_layout);
            if (decorView != null) {
                decorView.setFitsSystemWindows(false);
            }
        }
    }

    public void setOnCutTimeListener(OnCutTimeListener onCutTimeListener) {
        this.onCutTimeListener = onCutTimeListener;
    }

    @Override
    protected View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_cut_time, null);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.iv_ok).setOnClickListener(this);
        tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
        tv_total_time = (TextView) view.findViewById(R.id.tv_total_time);
        gv_thumb = (GridView) view.findViewById(R.id.gv_thumb);
        thumbAdapter = new ThumbAdapter();
        gv_thumb.setAdapter(thumbAdapter);
        mThumbnailView = view.findViewById(R.id.thumbView);
        this.mThumbnailView.setOnScrollBorderListener(new ThumbnailView.OnScrollBorderListener() {
            @Override
            public void OnScrollBorder(float x, float y, float distance) {
                // Border drags before a layer is loaded are ignored, since duration would still be
                // stale or zero.
                if (currentLayer != null){
                    // Each border offset becomes a fraction of the strip width scaled by the layer
                    // duration and truncated by the int cast; a left interval of 150 px on a 600
                    // px view with a 20 000 ms layer gives startTime 5 000 ms.
                    float leftPercent = mThumbnailView.getLeftInterval() / mThumbnailView.getWidth();
                    startTime = (int) (leftPercent * duration);
                    float rightPercent = mThumbnailView.getRightInterval() / mThumbnailView.getWidth();
                    endTime = (int) (rightPercent * duration);
                    changeTime();
                    // Fires on every drag step, so listeners see the range continuously while the
                    // finger moves.
                    if (onCutTimeListener != null) onCutTimeListener.onProgress(startTime * 1000, endTime * 1000);
                }
            }

            @Override
            public void onScrollStateChange() {
                // Reports the current range once the scroll state changes, passing the same values
                // as both the cut range and the preview range.
                if (onCutTimeListener != null) onCutTimeListener.onSuccess(startTime * 1000, endTime * 1000, startTime * 1000, endTime * 1000);
            }
        });
        this.mThumbnailView.setScrollEnable(true);
        return view;
    }

    /**
     * Needs a non-null layer; when thumbs is null the grid keeps whatever bitmaps it already had.
     */
    public void setCurrentLayerShow(LSOLayer currentLayer,List<Bitmap> thumbs) {
        this.currentLayer = currentLayer;
        // Layer duration arrives in microseconds; dividing by 1000 keeps every time here in
        // milliseconds, e.g. 15 500 000 us becomes 15 500 ms.
        duration = currentLayer.getDisplayDurationUs() / 1000;
        startTime = 0;
        endTime = duration;
        if (thumbs != null){
            thumbAdapter.addList(thumbs);
            thumbAdapter.notifyDataSetChanged();
        }
        changeTime();
        show();
    }

    private void changeTime(){
        DLog.d(TAG,"changeTime: startTime=" + startTime + ",endTime=" + endTime);
        // The start and end labels always show 0 and the full length; only the total label follows
        // the trim, e.g. 5 000..17 000 ms passes 12 whole seconds after integer division.
        tv_start_time.setText(DateUtils.parseSecond(0));
        tv_end_time.setText(DateUtils.parseSecond(duration / 1000));
        tv_total_time.setText(DateUtils.parseSecond((endTime - startTime) / 1000));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_close:
                // The view is stored before dismiss because onDismissed runs afterwards and has no
                // other way to know which button was pressed.
                this.view = v;
                dismiss();
                break;
            case R.id.iv_ok:
                this.view = v;
                dismiss();
                break;
        }
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();
        // Ok sends success and then onConfirm with the same microsecond range; any other dismiss
        // with a layer loaded sends onCancel with the untrimmed range 0..duration.
        if (view != null && view.getId() == R.id.iv_ok){
            onCutTimeListener.success(startTime * 1000,endTime * 1000);
            onCutTimeListener.onConfirm(startTime * 1000,endTime * 1000);
        } else if (onCutTimeListener != null && currentLayer != null) {
            onCutTimeListener.onCancel(0, duration * 1000);
        }
        // Reset so a later dismiss by another route is not taken as a confirm.
        view = null;
        if (currentLayer != null){
            currentLayer = null;
        }
    }

    /**
     * Every method has an empty default, so a listener overrides only the callbacks it needs; all
     * times passed are microseconds.
     */
    public interface OnCutTimeListener{
        default void success(long startTime,long endTime){}
        default void onProgress(long startTimeUs, long endTimeUs){}
        default void onSuccess(long startTimeUs, long endTimeUs, long previewStartTimeUs, long previewEndTimeUs){}
        default void onCancel(long startTimeUs, long endTimeUs){}
        default void onConfirm(long startTimeUs, long endTimeUs){}
    }

    private class ThumbAdapter extends BaseAdapter {

        private List<Bitmap> images = new ArrayList<>();

        private LayoutInflater mLayoutInflater;

        public ThumbAdapter() {
            mLayoutInflater = LayoutInflater.from(mContext);
        }


        /**
         * Appends one bitmap and refreshes the grid at once.
         */
        public void addItem(Bitmap image) {
            images.add(image);
            notifyDataSetChanged();
        }

        public void addList(List<Bitmap> images) {
            // Replaces the list with the caller's own list object rather than copying its items.
            this.images = images;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The grid never shows more than 15 cells, whatever the list size.
            return Math.min(images.size(), 15);
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Recycled cells reuse their holder; only a new cell is inflated and tagged.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.item_cut_time_video_thumb, null);
                holder = new Holder();
                holder.iv_image = convertView.findViewById(R.id.iv_image);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Every bind issues a fresh Glide load, so a recycled cell gets its image replaced
            // instead of keeping the old one.
            Glide.with(mContext)
                    .load(images.get(position))
                    .into(holder.iv_image);
            return convertView;
        }

        private class Holder {
            private ImageView iv_image;
        }
    }
}
