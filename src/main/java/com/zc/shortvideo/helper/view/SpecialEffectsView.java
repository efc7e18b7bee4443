/*
 * Shows a horizontal strip of special-effect thumbnails, each with a title and a JSON effect
 * description copied out of the app assets. setType picks the basic or film set, builds the
 * SpecialEffectsInfo list and installs a fresh adapter. Tapping a thumbnail passes its info to the
 * OnEffectsSelectListener. Nothing appears until setType is called.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.model.SpecialEffectsInfo;
import com.zz.utils.DPUtils;
import com.zz.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SpecialEffectsView extends FrameLayout {
    private String TAG = "SpecialEffectsView";
    private Context mContext;
    private RecyclerView rv_image;
    private EffectsAdapter imageAdapter;
    private OnEffectsSelectListener onEffectsSelectListener;

    public SpecialEffectsView(Context context) {
        super(context);
        init(context);
    }

    public SpecialEffectsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SpecialEffectsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called by every constructor; inflates the layout and sets up a horizontal list, leaving the
     * adapter to setType.
     */
    public void init(Context context) {
        mContext = context;
        View.inflate(mContext, getLayoutId(), this);
        rv_image = findViewById(R.id.rv_image);
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        llm.setOrientation(RecyclerView.HORIZONTAL);
        rv_image.setLayoutManager(llm);
    }

    /**
     * Type 1 selects the basic set and any other value selects the film set. Drawables and titles
     * are paired by index, so the string array must have at least as many entries as the drawable
     * array.
     */
    public void setType(int type) {
        int[] datas;
        String[] titles;
        if (type == 1) {
            datas = new int[]{R.drawable.basics_1, R.drawable.basics_2, R.drawable.basics_3, R.drawable.basics_4, R.drawable.basics_5, R.drawable.basics_6, R.drawable.basics_6};
            titles = mContext.getResources().getStringArray(R.array.effects_base);
        } else {
            datas = new int[]{R.drawable.film_1, R.drawable.film_2, R.drawable.film_3, R.drawable.film_4, R.drawable.film_5, R.drawable.film_6, R.drawable.film_7, R.drawable.film_8, R.drawable.film_9, R.drawable.film_10};
            titles = mContext.getResources().getStringArray(R.array.effects_film);
        }
        List<SpecialEffectsInfo> specialEffectsInfos = new ArrayList<>();
        // Each effect's JSON is copied from assets into the app files directory under the same
        // relative path. For example, type 1 at i = 0 copies effects/basics_1.json to
        // <filesDir>/effects/basics_1.json. effectsPath keeps whatever path copyAssetFile returns.
        for (int i = 0; i < datas.length; i++) {
            SpecialEffectsInfo specialEffectsInfo = new SpecialEffectsInfo();
            specialEffectsInfo.imageRes = datas[i];
            specialEffectsInfo.title = titles[i];
            String path = "";
            if (type == 1) {
                path = "effects/basics_" + (i + 1) + ".json";
            } else if (type == 2) {
                path = "effects/film_" + (i + 1) + ".json";
            }
            specialEffectsInfo.effectsPath = FileUtils.copyAssetFile(mContext, path, new File(mContext.getFilesDir(), path).getAbsolutePath());
            specialEffectsInfos.add(specialEffectsInfo);
        }

        // A new adapter replaces any earlier one, so calling setType again swaps the whole list.
        imageAdapter = new EffectsAdapter(specialEffectsInfos);
        rv_image.setAdapter(imageAdapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * Receives the tapped effect, including its copied effectsPath.
     */
    public interface OnEffectsSelectListener {
        void onEffectsSelect(SpecialEffectsInfo specialEffectsInfo);
    }

    public void setOnEffectsSelectListener(OnEffectsSelectListener onEffectsSelectListener) {
        this.onEffectsSelectListener = onEffectsSelectListener;
    }

    public int getLayoutId() {
        return R.layout.layout_image_selector;
    }

    /**
     * Binds effect tiles from the list that setType built.
     */
    private class EffectsAdapter extends RecyclerView.Adapter {

        private List<SpecialEffectsInfo> specialEffectsInfos;

        public EffectsAdapter(List<SpecialEffectsInfo> specialEffectsInfos) {
            this.specialEffectsInfos = specialEffectsInfos;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_special_effects, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            SpecialEffectsInfo specialEffectsInfo = specialEffectsInfos.get(position);
            viewHolder.tv_title.setText(specialEffectsInfo.title);
            RequestBuilder requestBuilder = Glide.with(mContext).load(specialEffectsInfo.imageRes);
            // Glide applies the transforms in order: first a center-crop to the view size, then 6
            // dp rounded corners, so the rounding lands on the final cropped image.
            requestBuilder = (RequestBuilder) requestBuilder.transform(new CenterCrop(), new RoundedCorners(DPUtils.dip2px(mContext, 6)));
            requestBuilder.into(viewHolder.iv_image);
            // A tap only forwards the bound item; while no listener is set, taps do nothing.
            viewHolder.contentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onEffectsSelectListener != null) {
                        onEffectsSelectListener.onEffectsSelect(specialEffectsInfo);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return specialEffectsInfos.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            private View contentView;
            private ImageView iv_image;
            private TextView tv_title;
            private View view_selected;

            private ViewHolder(View itemView) {
                super(itemView);
                contentView = itemView.findViewById(R.id.content_view);
                iv_image = itemView.findViewById(R.id.iv_image);
                tv_title = itemView.findViewById(R.id.tv_title);
                view_selected = itemView.findViewById(R.id.view_selected);
            }
        }
    }
}
