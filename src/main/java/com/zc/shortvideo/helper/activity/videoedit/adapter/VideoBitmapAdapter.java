/*
 * Renders a strip of video clips, one row per inner list of thumbnail bitmaps, and places
 * key-frame markers on the selected row. Each bind rebuilds the row's thumbnails, records its
 * RelativeLayout in rlVideoZoomList at that position, and styles it by whether it equals
 * selectedPos. Markers are ImageViews tagged with a boxed Long media time added to that recorded
 * layout; the add, find, cancel, delete, hide and show methods act on the selected row and match
 * markers by tag. refreshItem and cancelSelect move selectedPos and oldPos and request rebinds,
 * which is what toggles marker visibility.
 */
package com.zc.shortvideo.helper.activity.videoedit.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zc.shortvideo.helper.R;
import com.zz.ui.utils.MeasureUtil;
import com.zz.utils.DLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoBitmapAdapter extends RecyclerView.Adapter<VideoBitmapAdapter.ViewHolder> {
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Adapter position of the selected row, -1 when none; every key-frame method without a
     * position argument acts on this row.
     */
    private int selectedPos = -1;
    /**
     * Previously selected position, kept so refreshItem and cancelSelect can rebind the row that
     * lost selection.
     */
    private int oldPos = -1;
    private OnClickListener onClickListener;
    /**
     * One inner list per row; the outer size is the item count, so an empty inner list still
     * yields a row, just with no thumbnails.
     */
    private List<List<Bitmap>> bitmapList;

    /**
     * Row layouts are cached and indexed by adapter position; slots not currently bound hold null.
     */
    private List<RelativeLayout> rlVideoZoomList = new ArrayList<>();


    public VideoBitmapAdapter(Context mContext, List<List<Bitmap>> bitmapList) {
        this.mContext = mContext;
        this.bitmapList = bitmapList;
        // 实例化LayoutInflater
        inflater = LayoutInflater.from(mContext);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public List<List<Bitmap>> getBitmapList() {
        return bitmapList;
    }


    /***
     *  添加关键帧节点
     *  @param mediaTime
     *  @param xPos 位置
     *
     */
    public void addKeyFrameNode(long mediaTime, int xPos) {
        // A marker is added only while the selected row is bound, meaning its slot in
        // rlVideoZoomList holds a layout.
        if(selectedPos < 0) return;
        if (rlVideoZoomList.size() <= selectedPos || rlVideoZoomList.get(selectedPos) == null)
            return;
        RelativeLayout layout = rlVideoZoomList.get(selectedPos);
        ImageView imageKeyFrame = new ImageView(mContext);
        imageKeyFrame.setImageResource(R.drawable.ic_in_key_frame);
        // The tag is the media time autoboxed to Long; delete, find and cancel match on it, and
        // the hide, show and delete-all loops treat any tagged ImageView as a marker.
        imageKeyFrame.setTag(mediaTime);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(MeasureUtil.dip2px(mContext, 20), MeasureUtil.dip2px(mContext, 20));
        // The margin subtracts dip2px of 10, half the size given for width and height, so the
        // marker sits centred on xPos.
        rl.setMarginStart(xPos - MeasureUtil.dip2px(mContext, 10));
        rl.addRule(RelativeLayout.CENTER_VERTICAL);
        imageKeyFrame.setLayoutParams(rl);
        layout.addView(imageKeyFrame);
    }


    /***
     *  添加关键帧节点
     *  @param mediaTime
     *  @param xPos 位置
     *  @param position  哪个item （列表位置）
     *
     */

    public void resumeKeyFrame(int position,int xPos,long mediaTime) {
        // Restores a marker on an explicit row instead of the selected one, using the out-of-frame
        // drawable; position -1, a position past the cache, or an unbound row returns without
        // change.
        if (position == -1 ||position >= rlVideoZoomList.size() || rlVideoZoomList.get(position) == null)
            return;
        RelativeLayout layout = rlVideoZoomList.get(position);
        ImageView imageKeyFrameNo = new ImageView(mContext);
        imageKeyFrameNo.setImageResource(R.drawable.icon_out_key_frame);
        imageKeyFrameNo.setTag(mediaTime);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(MeasureUtil.dip2px(mContext, 20), MeasureUtil.dip2px(mContext, 20));
        rl.setMarginStart(xPos - MeasureUtil.dip2px(mContext, 10));
        rl.addRule(RelativeLayout.CENTER_VERTICAL);
        imageKeyFrameNo.setLayoutParams(rl);
        layout.addView(imageKeyFrameNo);
    }


    /***
     *  删除一个关键帧
     * */
    public void deleteKeyFrameNode(long mediaTime) {
        if(selectedPos < 0)
            return;
        if (rlVideoZoomList.size() <= selectedPos || rlVideoZoomList.get(selectedPos) == null)
            return;
        RelativeLayout layout = rlVideoZoomList.get(selectedPos);
        // Only the first marker whose tag equals mediaTime is removed; the break right after
        // removeView keeps the loop from walking children whose indices just shifted.
        if (layout.getChildCount() != 0) {
            for (int i = 0; i < layout.getChildCount(); i++) {
                if (layout.getChildAt(i) instanceof ImageView) {
                    ImageView imageView = (ImageView) layout.getChildAt(i);
                    // The cast unboxes the Long tag, so the comparison is by value.
                    if (imageView.getTag() != null && mediaTime == (long) imageView.getTag()) {
                        layout.removeView(imageView);
                        break;
                    }
                }
            }
        }
    }

    /***
     *  选中关键帧
     *
     * */
    public void findKeyFrameNode(long mediaTime) {
        if (selectedPos < 0)
            return;
        if (rlVideoZoomList.size() <= selectedPos || rlVideoZoomList.get(selectedPos) == null)
            return;
        RelativeLayout layout = rlVideoZoomList.get(selectedPos);
        if (layout.getChildCount() != 0) {
            for (int i = 0; i < layout.getChildCount(); i++) {
                if (layout.getChildAt(i) instanceof ImageView) {
                    ImageView imageView = (ImageView) layout.getChildAt(i);
                    if (imageView.getTag() != null && mediaTime == (long) imageView.getTag()) {
                        // Marks the matching marker with the in-key-frame drawable;
                        // cancelFindKeyFrameNode switches the same marker back.
                        imageView.setImageResource(R.drawable.ic_in_key_frame);
                        break;
                    }
                }
            }
        }
    }

    /***
     *  取消选中关键帧
     *
     */
    public void cancelFindKeyFrameNode(long mediaTime) {
        if (selectedPos < 0)
            return;
        if (rlVideoZoomList.size() <= selectedPos || rlVideoZoomList.get(selectedPos) == null)
            return;
        RelativeLayout layout = rlVideoZoomList.get(selectedPos);

        if (layout.getChildCount() != 0) {
            for (int i = 0; i < layout.getChildCount(); i++) {
                if (layout.getChildAt(i) instanceof ImageView) {
                    ImageView imageView = (ImageView) layout.getChildAt(i);
                    if (imageView.getTag() != null && mediaTime == (long) imageView.getTag()) {
                        // Reverts to the out-of-frame drawable, the same one resumeKeyFrame uses.
                        imageView.setImageResource(R.drawable.icon_out_key_frame);

                        break;
                    }
                }
            }
        }
    }


    /**
     * 隐藏所有帧
     */
    public void hideAllKeyFrame() {
        if (selectedPos < 0)
            return;
        if (rlVideoZoomList.size() <= selectedPos || rlVideoZoomList.get(selectedPos) == null)
            return;
        RelativeLayout layout = rlVideoZoomList.get(selectedPos);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof ImageView) {
                ImageView imageView = (ImageView) layout.getChildAt(i);
                // Only tagged ImageViews change visibility, so untagged children such as
                // thumbnails are left as they are.
                if (imageView.getTag() != null) {
                    imageView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 显示所有帧
     */
    public void showAllKeyFrame() {
        if (selectedPos < 0)
            return;
        if (rlVideoZoomList.size() <= selectedPos || rlVideoZoomList.get(selectedPos) == null)
            return;
        RelativeLayout layout = rlVideoZoomList.get(selectedPos);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof ImageView) {
                ImageView imageView = (ImageView) layout.getChildAt(i);
                if (imageView.getTag() != null) {
                    imageView.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * 删除指定视频的关键帧帧
     **/
    public void deleteVideoAllKeyFrame(int position) {

        if (position > -1 && position < rlVideoZoomList.size() && rlVideoZoomList.get(position) != null) {
            RelativeLayout layout = rlVideoZoomList.get(position);
            // Walking from the last child down means each removal never shifts an index still to
            // be visited.
            for (int i = layout.getChildCount() - 1; i >= 0; i--) {
                if (layout.getChildAt(i) instanceof ImageView) {
                    if (layout.getChildAt(i).getTag() != null) {
                        ImageView keyFrameImage = (ImageView) layout.getChildAt(i);
                        layout.removeView(keyFrameImage);
                    }
                }
            }
        }

    }

    /**
     * 删除所有帧
     */
    public void deleteAllKeyFrame() {
        for (RelativeLayout rel : rlVideoZoomList) {
            // Null slots belong to positions not bound right now and are skipped.
            if (rel == null)
                continue;
            for (int i = rel.getChildCount() - 1; i >= 0; i--) {
                if (rel.getChildAt(i) instanceof ImageView) {
                    ImageView imageView = (ImageView) rel.getChildAt(i);
                    if (imageView.getTag() != null) {
                        rel.removeView(imageView);
                    }
                }
            }
        }
    }

    /**
     * 清空缩放
     */
    public void clearZoomList() {
        // After clearing, every key-frame method returns early until rows are bound again and
        // re-register their layouts.
        if (rlVideoZoomList == null || rlVideoZoomList.size() == 0) {
            return;
        } else {
            rlVideoZoomList.clear();
        }
    }


    public void addVideoBitmapList() {
        // Appends an empty row without notifying the adapter.
        bitmapList.add(new ArrayList<>());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_video_pic, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Thumbnails are rebuilt from the list on every bind, which is how addBitmap and reverse
        // take effect through notifyItemChanged.
        if (holder.llVideoPic.getChildCount() != 0) {
            holder.llVideoPic.removeAllViews();
        }

        // Every row but the first gets a 10-dip start gap; row 0 resets it to 0, since a recycled
        // holder may still carry the gap.
        if (position != 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.llVideoPic.getLayoutParams();
            layoutParams.setMarginStart(MeasureUtil.dip2px(mContext, 10));
            holder.llVideoPic.setLayoutParams(layoutParams);
        } else if (position == 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.llVideoPic.getLayoutParams();
            layoutParams.setMarginStart(MeasureUtil.dip2px(mContext, 0));
            holder.llVideoPic.setLayoutParams(layoutParams);
        }

        for (int j = 0; j < bitmapList.get(position).size(); j++) {

            LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(linearLayout);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(bitmapList.get(position).get(j));
            holder.llVideoPic.addView(imageView);
        }

        // Stores the holder's layout at its position; a recycled holder's earlier slot is cleared.
        int oldIndex = rlVideoZoomList.indexOf(holder.rlVideoPic);
        // Without clearing the old slot, key-frame calls aimed at that old position would edit a
        // layout now showing another clip.
        if (oldIndex >= 0)
            rlVideoZoomList.set(oldIndex, null);
        // A holder recycled from row 2 to row 7 clears slot 2, pads slots up to 7 with null as
        // needed, then fills slot 7.
        while (rlVideoZoomList.size() <= position)
            rlVideoZoomList.add(null);
        rlVideoZoomList.set(position, holder.rlVideoPic);

        // Row 0 has no transitions button; each later row shows one.
        if (position != 0) {
            holder.ivTransitions.setVisibility(View.VISIBLE);
        } else {
            holder.ivTransitions.setVisibility(View.GONE);
        }

        if (selectedPos == position) {  //选中状态
            holder.llVideoPic.setBackgroundColor(mContext.getResources().getColor(R.color.yellow));
            // Children at index 0 and 1 are left alone; every later child, such as a marker, is
            // shown only on the selected row and hidden elsewhere.
            if (holder.rlVideoPic.getChildCount() > 2) {
                for (int i = 2; i < holder.rlVideoPic.getChildCount(); i++) {
                    holder.rlVideoPic.getChildAt(i).setVisibility(View.VISIBLE);
                }
            }
        } else {
            // 0x0DFFFFFF is white at alpha 0x0D, roughly 5 percent opacity.
            holder.llVideoPic.setBackgroundColor(0x0DFFFFFF);
            if (holder.rlVideoPic.getChildCount() > 2) {
                for (int i = 2; i < holder.rlVideoPic.getChildCount(); i++) {
                    holder.rlVideoPic.getChildAt(i).setVisibility(View.GONE);
                }
            }
        }


        holder.llVideoPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // Passes the position captured at bind and the tapped view, so the listener
                    // can tell a clip tap from a transitions tap.
                    onClickListener.onClickListener(position, holder.llVideoPic);
                }
            }
        });

        holder.ivTransitions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClickListener(position, holder.ivTransitions);
                }
            }
        });
    }

    public void addBitmap(int index, Bitmap bitmap) {
        // An out-of-range index or a null bitmap is logged and ignored instead of throwing.
        if (index < 0 || index >= bitmapList.size() || bitmap == null) {
            DLog.e("Lansong ", "VideoBitmapAdapter  addBitmap: index error  or bitmap is null");
            return;
        }
        // Appends one thumbnail and rebinds just that row.
        bitmapList.get(index).add(bitmap);
        notifyItemChanged(index);
    }

    public void deleteAll() {
        // Inner lists are emptied before the outer list, so any other holder of those inner lists
        // sees them empty; no notify call is made here.
        for (int i = 0; i < bitmapList.size(); i++) {
            List<Bitmap> tmpList = bitmapList.get(i);
            tmpList.clear();
        }
        bitmapList.clear();
    }

    public void reverse(int index) {
        if (index < 0 || index >= bitmapList.size())
            return;
        List<Bitmap> bitmaps = bitmapList.get(index);
        // Reverses that row's thumbnail order in place, then rebinds only that row.
        Collections.reverse(bitmaps);
        notifyItemChanged(index);
    }

    @Override
    public int getItemCount() {
        return bitmapList.size();
    }


    public void setBitmapList(List<List<Bitmap>> bitmapList) {
        // If the list passed in is the same object already held, this clear empties it before
        // assignment, leaving zero rows.
        if (this.bitmapList != null) {
            this.bitmapList.clear();
        }
        // The layout cache is reset because positions are reassigned; the rebind that follows
        // fills it again.
        rlVideoZoomList.clear();
        this.bitmapList = bitmapList;
        notifyDataSetChanged();


    }

    /**
     * Example: with row 1 selected, refreshItem(3) hides row 1's markers, sets oldPos 1 and
     * selectedPos 3, rebinds row 1, shows markers on row 3's cached layout, then rebinds row 3.
     * With nothing selected, a stale oldPos from earlier is still rebound.
     */
    public void refreshItem(int position) {
        if (selectedPos != -1) {
            hideAllKeyFrame();
            oldPos = selectedPos;
        }
        selectedPos = position;
        if (oldPos != -1) {
            notifyItemChanged(oldPos);
            showAllKeyFrame();
        }
        notifyItemChanged(selectedPos);

    }

    public void cancelSelect() {
        // Markers are hidden while selectedPos still points at the row; the later size check skips
        // the rebind when that row no longer exists.
        hideAllKeyFrame();
        oldPos = selectedPos;
        selectedPos = -1;
        if (oldPos >= getItemCount())
            return;
        if (oldPos != -1)
            notifyItemChanged(oldPos);

    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlVideoPic;
        LinearLayout llVideoPic;
        ImageView ivTransitions;


        ViewHolder(View itemView) {
            super(itemView);
            rlVideoPic = itemView.findViewById(R.id.rl_video_pic);
            llVideoPic = itemView.findViewById(R.id.ll_video_pic);
            ivTransitions = itemView.findViewById(R.id.iv_transitions);

        }
    }

    public interface OnClickListener {
        void onClickListener(int position, View view);
    }
}
