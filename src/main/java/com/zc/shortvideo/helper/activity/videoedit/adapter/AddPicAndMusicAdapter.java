/*
 * Lays out timeline rows beneath a video, one for each added sticker, remark, music, voice text,
 * subtitle, effect, MV or picture-in-picture item (types 1 to 8). Hand scrolling is turned off in
 * every row. Each row's position is set from outside through setScrollX and setStartTime, which
 * move the row's content and select layouts and write the offsets back into the bean. convert
 * appends each row's scroll view and two layouts to three parallel lists until they reach the data
 * size, and notifyData empties them before a full rebind. One index marks the selected row; a tap
 * highlights it and reports its position and type to the listener.
 */
package com.zc.shortvideo.helper.activity.videoedit.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.model.AddPicAndMusicBean;
import com.zc.shortvideo.helper.view.ObservableHorizontalScrollView;
import com.zc.shortvideo.helper.view.timeview.ThumbnailStrip;
import com.lansosdk.box.LSOLayer;
import com.zz.ui.utils.MeasureUtil;

import java.util.ArrayList;
import java.util.List;

public class AddPicAndMusicAdapter extends BaseQuickAdapter<AddPicAndMusicBean, BaseViewHolder> {
    /**
     * The same list object handed to the base adapter. setScrollX and setStartTime read and update
     * its startX and offsetX fields.
     */
    private List<AddPicAndMusicBean> dataList;
    /**
     * 每个item的滚动view
     */
    private List<ObservableHorizontalScrollView> observableHorizontalScrollViewList;

    /**
     * 每个item的内容布局
     */
    private List<RelativeLayout> rlContentList;
    /**
     * 每个item的选中布局
     */
    private List<RelativeLayout> rlSelectList;

    /**
     * 当前选中的item
     */
    private int selectedPos = -1;
    /**
     * 前一个选中的item
     */
    private int oldPos = -1;
    /**
     * 一张缩略图的宽度
     */
    private int mFrameWidth;
    /**
     * 视频总宽度
     */
    private int mVideoTotalWidth;
    /**
     * 视频总时长
     */
    private long mVideoTotalTime;

    /**
     * Receives the row position and item type when a row's content is tapped.
     */
    private onClickTimerShaftListener onClickTimerShaftListener;


    public AddPicAndMusicAdapter(int layoutResId, @Nullable List<AddPicAndMusicBean> data) {
        super(layoutResId, data);
        dataList = data;
        observableHorizontalScrollViewList = new ArrayList<>();
        rlContentList = new ArrayList<>();
        rlSelectList = new ArrayList<>();
    }

    /**
     * 画面滑动滚动后调用
     *
     * @param slidingOffset
     */
    public void setScrollX(int slidingOffset) {
        // Only rows already cached by convert are visited. A row whose startX is at or right of
        // the offset moves to the 180dp inset plus (startX − offset). For example, startX 300 and
        // offset 100 give a left of 180dp + 200px and offsetX 200. Rows whose startX is already
        // passed keep their last position.
        for (int i = 0; i < rlContentList.size(); i++) {
            if (slidingOffset <= dataList.get(i).startX) {
                int scrollPx = dataList.get(i).startX - slidingOffset;
                rlContentList.get(i).setLeft(MeasureUtil.dip2px(rlContentList.get(i).getContext(), 180) + scrollPx);
                rlSelectList.get(i).setLeft(MeasureUtil.dip2px(rlContentList.get(i).getContext(), 180) + scrollPx);
                dataList.get(i).offsetX = scrollPx;
            }
        }
    }


    /**
     * description ：开始出滚了多少视频部分到左边了（还有画面到中间之前多少是空白的）
     *
     * @param mFrameW
     * @param startTime
     * @param pos
     */
    public void setStartTime(float mFrameW, float startTime, int pos) {
        // The frame width is a sixth of the screen width, recomputed on each call. startTime
        // counts in frames, so a 1080px screen gives 180px frames, and a startTime of 2.5 moves
        // 450px.
        mFrameWidth = MeasureUtil.getScreenWidth(mContext) / 6;
        // With no row selected the call changes nothing.
        if (selectedPos >= 0) {
            //滚了多少px
            int scrollFrameWidth = (int) (startTime * mFrameWidth);
            // mFrameW only chooses the branch. At 0 the row is placed at inset + px and that px
            // becomes its startX. Otherwise px is subtracted from startX and that row's scroll
            // view is scrolled to px.
            if (mFrameW == 0) {
                //设置图片left
                rlContentList.get(pos).setLeft(MeasureUtil.dip2px(rlContentList.get(pos).getContext(), 180) + scrollFrameWidth);
                rlSelectList.get(pos).setLeft(MeasureUtil.dip2px(rlContentList.get(pos).getContext(), 180) + scrollFrameWidth);
                dataList.get(pos).startX = scrollFrameWidth;
            } else {
                int dataStartX = dataList.get(pos).startX - scrollFrameWidth;
                dataList.get(pos).startX = dataStartX;
                observableHorizontalScrollViewList.get(pos).scrollTo(scrollFrameWidth, 0);
            }
        }
    }

    public void setVideoTotalWidth(int mVideoTotalWidth) {

        // This is read as the spacer width in convert, so a new value only shows after the rows
        // are bound again.
        this.mVideoTotalWidth = mVideoTotalWidth;
    }

    /** A clip of the main track was trimmed: the rows are laid out again for the new total. */
    public void setLayer(LSOLayer lsoLayer, ThumbnailStrip thumbnailStrip, long totalDurationUs) {
        // The duration arrives in microseconds and is stored in milliseconds; for example,
        // 12,500,000 µs becomes 12,500 ms. notifyData then clears the caches and rebinds every
        // row.
        setVideoTotalTime(totalDurationUs / 1000);
        notifyData();
    }

    public void setVideoTotalTime(long mVideoTotalTime) {
        this.mVideoTotalTime = mVideoTotalTime;
    }

    @Override
    protected void convert(final BaseViewHolder helper, AddPicAndMusicBean item) {
        final ObservableHorizontalScrollView scrollView = helper.getView(R.id.scrollview);
        RelativeLayout rl_content = helper.getView(R.id.rl_content);
        RelativeLayout rl_select = helper.getView(R.id.rl_select);
        //不让手滑动了
        scrollView.setScroll(false);
        // The caches fill only until they match the data size, so rebinding a row does not add it
        // twice. Their indexes follow the order in which rows were first bound.
        if (observableHorizontalScrollViewList.size() < getData().size()) {
            observableHorizontalScrollViewList.add(scrollView);
            rlContentList.add(rl_content);
            rlSelectList.add(rl_select);
        }
        View iv_error = helper.getView(R.id.v_video_width);
        ViewGroup.LayoutParams layoutParams = iv_error.getLayoutParams();
        // The spacer is as wide as the whole video plus the item's start offset, so the row can
        // scroll far enough to line up with any point of the video.
        layoutParams.width = mVideoTotalWidth + item.startX;

        ImageView iv_view = helper.getView(R.id.iv_view);
        RelativeLayout.LayoutParams layoutParams_View = (RelativeLayout.LayoutParams) iv_view.getLayoutParams();
        layoutParams_View.width = (int) item.width;
        iv_view.setLayoutParams(layoutParams_View);

        ImageView iv_pic = helper.getView(R.id.iv_pic);
        TextView tv_description = helper.getView(R.id.tv_description);
        LinearLayout ll_voice_text = helper.getView(R.id.ll_voice_text);
        // Holders are reused, so voice-text views from an earlier bind are removed and hidden
        // before the type decides what to show.
        ll_voice_text.removeAllViews();
        ll_voice_text.setVisibility(View.GONE);
        // Types 1 and 2 show the item bitmap; the other types hide it. Type 4 sets no bar color
        // and instead adds one violet label for each word entry.
        if (item.type == 1) {
            iv_pic.setVisibility(View.VISIBLE);
            iv_pic.setImageBitmap(item.bitmap);
            helper.setBackgroundColor(R.id.iv_view, mContext.getResources().getColor(R.color.video_sticker));
            tv_description.setText(item.description);
        } else if (item.type == 2) {
            iv_pic.setVisibility(View.VISIBLE);
            iv_pic.setImageBitmap(item.bitmap);
            helper.setBackgroundColor(R.id.iv_view, mContext.getResources().getColor(R.color.video_remark));
            tv_description.setText(item.description);
        } else if (item.type == 3) {//音乐
            iv_pic.setVisibility(View.GONE);
            helper.setBackgroundColor(R.id.iv_view, mContext.getResources().getColor(R.color.video_music));
            tv_description.setText(item.description);
        } else if (item.type == 4) {//语音文字
            iv_pic.setVisibility(View.GONE);
            tv_description.setText(item.description);
            ll_voice_text.setVisibility(View.VISIBLE);
            for (int i = 0; i < item.wordsBeanList.size(); i++) {
                // Each word label is as wide as its entry, and every label after the first starts
                // 100px to the right of the one before.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) item.wordsBeanList.get(i).width, LinearLayout.LayoutParams.MATCH_PARENT);
                if (i != 0) {
                    params.setMargins(100, 0, 0, 0);
                }
                TextView textView = new TextView(mContext);
                textView.setLayoutParams(params);
                textView.setTextColor(mContext.getResources().getColor(R.color.white));
                textView.setTextSize(12);
                textView.setText(item.wordsBeanList.get(i).words.toString());
                textView.setBackgroundColor(mContext.getResources().getColor(R.color.violet));
                ll_voice_text.addView(textView);
            }

        } else if (item.type == 5) {//字幕
            iv_pic.setVisibility(View.GONE);
            helper.setBackgroundColor(R.id.iv_view, mContext.getResources().getColor(R.color.video_subtitle));
            tv_description.setText(item.description);
        } else if (item.type == 6) {//特效
            iv_pic.setVisibility(View.GONE);
            helper.setBackgroundColor(R.id.iv_view, mContext.getResources().getColor(R.color.video_effects));
            tv_description.setText(item.description);
        } else if (item.type == 7) {//MV
            iv_pic.setVisibility(View.GONE);
            helper.setBackgroundColor(R.id.iv_view, mContext.getResources().getColor(R.color.video_mv));
            tv_description.setText(item.description);
        } else if (item.type == 8) {//画中画
            iv_pic.setVisibility(View.GONE);
            helper.setBackgroundColor(R.id.iv_view, mContext.getResources().getColor(R.color.video_pip));
            tv_description.setText(item.description);
        }

        View v_select_view = helper.getView(R.id.v_select_view);

        RelativeLayout.LayoutParams layoutParams_select_View = (RelativeLayout.LayoutParams) v_select_view.getLayoutParams();
        // The select outline is 2dp wider than the bar so that it shows around it.
        layoutParams_select_View.width = (int) item.width + MeasureUtil.dip2px(mContext, 2);
        v_select_view.setLayoutParams(layoutParams_select_View);
        //选中的
        if (selectedPos == helper.getLayoutPosition()) {
            v_select_view.setVisibility(View.VISIBLE);
        } else {
            v_select_view.setVisibility(View.GONE);
        }
        //选中view
        helper.getView(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //刷新当前布局
                refreshItem(helper.getLayoutPosition());
                if (onClickTimerShaftListener != null) {
                    onClickTimerShaftListener.onClickTimerShaft(helper.getLayoutPosition(), item.type);
                }
            }
        });
    }

    public List<ObservableHorizontalScrollView> getObservableHorizontalScrollView() {
        return observableHorizontalScrollViewList;
    }

    /**
     * 数据变了重置所有的ArrayList长度
     */
    public void notifyData() {
        // Clearing the caches lets convert refill them in the new row order. Without it the size
        // check would stop new rows from being cached.
        observableHorizontalScrollViewList.clear();
        rlContentList.clear();
        rlSelectList.clear();
        notifyDataSetChanged();
    }

    /**
     * 当新增数据的时候只需要增加
     */
    public void notifyItemInsertData() {
        // Only the last position is announced, so this fits data that was appended to the end of
        // the list.
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * 刷新当前的选中item
     *
     * @param pos
     */
    public void refreshItem(int pos) {
        // The previous index is kept only while a selection exists. For example, selecting 2 and
        // then 5 sets oldPos to 2 and rebinds both rows. An oldPos left behind by cancelSelect
        // just causes one more rebind.
        if (selectedPos != -1) {
            oldPos = selectedPos;
        }
        selectedPos = pos;
        //不是首次选中
        if (oldPos != -1) {
            notifyItemChanged(oldPos);
        }
        notifyItemChanged(selectedPos);
    }

    /**
     * 取消选中状态
     */
    public void cancelSelect() {
        oldPos = selectedPos;
        selectedPos = -1;
        // If rows were removed and the old index is now past the end, it is not notified.
        if (oldPos >= getItemCount()) {
            return;
        }
        //刷新之前的
        if (oldPos != -1) {
            notifyItemChanged(oldPos);
        }
    }

    public void setOnClickTimerShaftListener(AddPicAndMusicAdapter.onClickTimerShaftListener onClickTimerShaftListener) {
        this.onClickTimerShaftListener = onClickTimerShaftListener;
    }


    public interface onClickTimerShaftListener {
        void onClickTimerShaft(int position, int type);
    }


}
