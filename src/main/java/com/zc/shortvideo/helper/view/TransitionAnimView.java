/*
 * Shows a horizontal strip of transition-effect thumbnails and reports which one the user taps.
 * init inflates the layout and gives its RecyclerView a horizontal LinearLayoutManager. setType
 * then builds the items: a "cancel" entry first, then one entry per effect, each with a JSON file
 * copied from assets into app storage. The inner adapter keeps the highlighted index, rebinds all
 * rows on a tap and passes the choice to the listener set by setOnTransitionSelectListener.
 * setCurrentPosition does nothing until setType has created the adapter.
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
import com.zc.shortvideo.helper.model.TransitionAnimInfo;
import com.zz.utils.DPUtils;
import com.zz.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TransitionAnimView extends FrameLayout {

    private Context mContext;
    private RecyclerView rv_image;
    private String TAG = "TransitionAnimView";
    private TransitionAdapter imageAdapter;
    /**
     * The position passed here is the adapter index; index 0 is the cancel entry and comes with a
     * null info object.
     */
    public interface OnTransitionSelectListener{
        void onTransitionSelect(TransitionAnimInfo transitionAnimInfo,int position);
    }
    private OnTransitionSelectListener onTransitionSelectListener;

    public TransitionAnimView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TransitionAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TransitionAnimView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors call this. The layout is inflated with this view as its parent, so it
     * must contain a RecyclerView with id rv_image or later calls on rv_image fail.
     */
    public void init(Context context) {
        this.mContext = context;
        inflate(mContext, getLayoutId(), this);
        rv_image = (RecyclerView) findViewById(R.id.rv_image);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_image.setLayoutManager(layoutManager);
    }

    /**
     * 1 基础效果
     * 其他 遮罩效果
     * @param type
     */
    public void setType(int type){
        int[] imgResId;
        String[] titles;
        // Type 1 gives eight base thumbnails and any other value gives seven mask thumbnails. The
        // matching string array needs at least as many titles as there are images, or titles[i]
        // throws in the loop below.
        if(type==1){
            imgResId = new int[]{R.drawable.base_1, R.drawable.base_2, R.drawable.base_3,R.drawable.base_4,R.drawable.base_5,R.drawable.base_6,R.drawable.base_7,R.drawable.base_8};
            titles = mContext.getResources().getStringArray(R.array.transition_base);
        }else{
            imgResId = new int[]{R.drawable.mask_1, R.drawable.mask_2, R.drawable.mask_3,R.drawable.mask_4,R.drawable.mask_5,R.drawable.mask_6,R.drawable.mask_7};
            titles = mContext.getResources().getStringArray(R.array.transition_shade);
        }
        // The cancel entry takes index 0, so effect i of the arrays ends up at list position i +
        // 1.
        List<TransitionAnimInfo> list = new ArrayList<>();
        TransitionAnimInfo transitionAnimInfo = new TransitionAnimInfo();
        transitionAnimInfo.imageRes = R.drawable.ic_unselect;
        transitionAnimInfo.title = "取消";
        list.add(transitionAnimInfo);
        for (int i = 0; i < imgResId.length; i++) {
            TransitionAnimInfo e = new TransitionAnimInfo();
            e.imageRes = imgResId[i];
            e.title = titles[i];
            String path;
            if(type==1){
                // Asset names are numbered from 1, so i = 0 gives "transition/base_1.json" or
                // "transition/mask_1.json".
                path = "transition/base_"+(i+1)+".json";
            }else{
                path = "transition/mask_"+(i+1)+".json";
            }
            File destFile = new File(mContext.getFilesDir(), path);

            // The asset is copied to the same relative path under getFilesDir(), and the value the
            // helper returns is stored as the entry's maskPath.
            e.maskPath = FileUtils.copyAssetFile(mContext, path, destFile.getAbsolutePath());

            list.add(e);
        }

        // Each call makes a new adapter, so the highlight goes back to its default of 0, which is
        // the cancel entry.
        imageAdapter = new TransitionAdapter(list);
        rv_image.setAdapter(imageAdapter);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only the stored index changes and no rebind is requested, so the highlight updates when rows
     * are next bound.
     */
    public void setCurrentPosition(int position){
        if(imageAdapter!=null)
            imageAdapter.setCurrentPosition(position);
    }

    public void setOnTransitionSelectListener(OnTransitionSelectListener onTransitionSelectListener) {
        this.onTransitionSelectListener = onTransitionSelectListener;
    }

    public int getLayoutId() {
        return R.layout.layout_image_selector;
    }

    private class TransitionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<TransitionAnimInfo> transitionAnimInfos;

        public TransitionAdapter(List<TransitionAnimInfo> transitionAnimInfos) {
            this.transitionAnimInfos = transitionAnimInfos;
        }

        /**
         * Index of the highlighted row, where -1 means none. It starts at 0, so the cancel row is
         * marked until something else is chosen.
         */
        private int currentPosition;

        public void setCurrentPosition(int currentPosition) {
            this.currentPosition = currentPosition;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_transition,parent,false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder itemHolder = (ViewHolder) holder;
            TransitionAnimInfo transitionAnimInfo = transitionAnimInfos.get(position);

            itemHolder.tv_title.setText(transitionAnimInfo.title);

            Glide.with(mContext)
                    .load(transitionAnimInfo.imageRes)
                    .transform(new CenterCrop(), new RoundedCorners(DPUtils.dip2px(mContext,6)))
                    .into(itemHolder.iv_image);
            // Only the row whose index equals currentPosition shows the selection marker; every
            // other row hides it.
            itemHolder.view_selected.setVisibility(position==currentPosition?VISIBLE:GONE);

            // The listener keeps the position from this bind. The list never changes after
            // setType, so that index stays valid for the tap.
            itemHolder.contentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping cancel sets the index to -1, which leaves no row highlighted, and
                    // reports a null info with position 0.
                    if(position==0){
                        currentPosition = -1;
                        notifyDataSetChanged();
                        if(onTransitionSelectListener!=null){
                            onTransitionSelectListener.onTransitionSelect(null,position);
                        }
                    }else{
                        // notifyDataSetChanged rebinds every row, which hides the old marker and
                        // shows the new one.
                        currentPosition = position;
                        notifyDataSetChanged();
                        if(onTransitionSelectListener!=null){
                            onTransitionSelectListener.onTransitionSelect(transitionAnimInfo,position);
                        }
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            return transitionAnimInfos.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Holds the views of one item_transition row; contentView is the part that takes the tap.
         */
        private class ViewHolder extends RecyclerView.ViewHolder {
            private View contentView;
            private ImageView iv_image;
            private TextView tv_title;
            private View view_selected;

            private ViewHolder(View itemView) {
                super(itemView);
                contentView = itemView.findViewById(R.id.content_view);
                iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
                tv_title = (TextView) itemView.findViewById(R.id.tv_title);
                view_selected = (View) itemView.findViewById(R.id.view_selected);
            }
        }
    }
}
