/*
 * Shows a horizontal strip of animation thumbnails with titles and reports taps to a listener.
 * setData builds a new adapter over the given list, and that adapter holds the highlighted index,
 * which setSelectPosition can also set from outside. Item 0 stands for no animation and is
 * reported as index 0 with null info. With more than 10 items the adapter moves the highlight
 * itself on tap; with 10 or fewer it only reports the tap and leaves the highlight to the caller.
 */
package com.zc.shortvideo.helper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.model.VideoAnimationInfo;
import com.zz.utils.DPUtils;

import java.util.List;

public class AnimationSelectView extends FrameLayout {
    private String TAG = "AnimationSelectView";
    private Context mContext;

    private RecyclerView rv_image;
    private AnimationAdapter imageAdapter;

    public AnimationSelectView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public AnimationSelectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnimationSelectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        this.mContext = context;
        // getLayoutId is called here from the constructor, so a subclass override runs before that
        // subclass's own fields are set; the layout must contain rv_image.
        inflate(context, getLayoutId(), this);
        rv_image = findViewById(R.id.rv_image);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_image.setLayoutManager(layoutManager);
    }

    public void setData(List<VideoAnimationInfo> videoAnimationInfos) {
        // Each call replaces the adapter, so the highlight goes back to -1 and nothing is shown as
        // selected.
        imageAdapter = new AnimationAdapter(videoAnimationInfos);
        rv_image.setAdapter(imageAdapter);
    }

    public void setSelectPosition(int position) {
        // Does nothing until setData has created an adapter; passing -1 clears the highlight.
        if (imageAdapter != null) {
            imageAdapter.setCurrentPosition(position);
        }
    }

    private OnAnimationSelectListener onAnimationSelectListener;

    public void setOnAnimationSelectListener(OnAnimationSelectListener onAnimationSelectListener) {
        this.onAnimationSelectListener = onAnimationSelectListener;
    }

    public int getLayoutId() {
        return R.layout.layout_image_selector;
    }

    private class AnimationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<VideoAnimationInfo> videoAnimationInfos;
        /**
         * -1 means no row is highlighted; any index that matches no position has the same effect.
         */
        private int currentPosition = -1;

        public AnimationAdapter(List<VideoAnimationInfo> videoAnimationInfos) {
            this.videoAnimationInfos = videoAnimationInfos;
        }

        public void setCurrentPosition(int currentPosition) {
            this.currentPosition = currentPosition;
            // Rebinds every row so the old highlight is hidden and the new one shown.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_video_animation, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            VideoAnimationInfo videoAnimationInfo = videoAnimationInfos.get(position);
            viewHolder.tv_title.setText(videoAnimationInfo.title);
            // Thumbnails are center-cropped first, then given 6dp rounded corners.
            Glide.with(mContext)
                    .load(videoAnimationInfo.imageRes)
                    .transform(new CenterCrop(), new RoundedCorners(DPUtils.dip2px(mContext, 6)))
                    .into(viewHolder.iv_image);
            viewHolder.view_selected.setVisibility(position == currentPosition ? View.VISIBLE : View.GONE);
            viewHolder.contentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Large lists keep their own selection: with 12 items, tapping 3 highlights it
                    // and reports (3, info), and tapping 3 again does nothing. A listener must be
                    // set before any tap.
                    if (getItemCount() > 10) {
                        if (position == 0) { //没有选中任何动画
                            // Tapping item 0 clears the highlight instead of highlighting that
                            // row.
                            currentPosition = -1;
                            notifyDataSetChanged();
                            onAnimationSelectListener.onAnimationSelect(0, null);
                        } else if (currentPosition != position) {
                            currentPosition = position;
                            notifyDataSetChanged();
                            onAnimationSelectListener.onAnimationSelect(currentPosition, videoAnimationInfo);
                        }
                    } else {
                        // Small lists report every tap, repeats included, and leave
                        // currentPosition unchanged.
                        if (position == 0) { //没有选中任何动画
                            onAnimationSelectListener.onAnimationSelect(0, null);
                        } else {
                            // Reports the clicked position together with its info.
                            onAnimationSelectListener.onAnimationSelect(position, videoAnimationInfo);
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return videoAnimationInfos.size();
        }

        @Override
        public long getItemId(int position) {
            // The id is the position itself, so it follows the item's place in the list rather
            // than its data.
            return position;
        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            private View contentView;
            private ImageView iv_image;
            private TextView tv_title;
            private View view_selected;

            private ViewHolder(@NonNull View itemView) {
                super(itemView);
                // content_view receives the click listener, and view_selected is shown only on the
                // highlighted row.
                contentView = itemView.findViewById(R.id.content_view);
                iv_image = itemView.findViewById(R.id.iv_image);
                tv_title = itemView.findViewById(R.id.tv_title);
                view_selected = itemView.findViewById(R.id.view_selected);
            }
        }
    }


    public interface OnAnimationSelectListener {
        /**
         * animationPosition is the adapter position; 0 with null info means no animation.
         */
        void onAnimationSelect(int animationPosition, VideoAnimationInfo videoAnimationInfo);
    }
}
