/*
 * Lists CreateItemInfo entries, each with a title, a check mark and a task count kept between 1
 * and 10 by plus and minus buttons. The check state and the count are both written straight onto
 * the items of the caller's list, so getSelectItem, which filters that list, reflects every tap. A
 * single listener hears onSelectedChanged(null) after each check toggle or count change, and
 * onSelectItem with the row position when the edit icon is tapped. Only when the type is "video"
 * does a row also get a horizontal image strip through a nested BatchCompileItemAdapter and a
 * visible count control.
 */
package com.zc.shortvideo.helper.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.util.SmartUtil;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.adapter.decoration.SpacesItemDecoration;
import com.zc.shortvideo.helper.model.CreateItemInfo;

import java.util.ArrayList;
import java.util.List;

public class BatchCompileAdapter extends RecyclerView.Adapter<BatchCompileAdapter.VH> {

    private LayoutInflater inflater;
    private OnItemSelectedChangedListener listener;

    private List<CreateItemInfo> list;
    /**
     * Compared only against "video"; null or any other value gives the text-only layout.
     */
    private String batch_type;

    public BatchCompileAdapter(Context context,String type, List<CreateItemInfo> list) {
        inflater = LayoutInflater.from(context);
        this.batch_type=type;
        this.list=list;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final View view = inflater.inflate(R.layout.item_bacth_compile, viewGroup, false);
        return new VH(view);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final VH holder, int i) {
        final CreateItemInfo createItemInfo = list.get(i);
        if (createItemInfo != null) {
            // The title falls back to content when it is null or empty, so an item whose title is
            // "" shows its content text.
            if(!TextUtils.isEmpty(createItemInfo.getVideoInfo().title)){
                holder.tv_item_title.setText(createItemInfo.getVideoInfo().title);
            }else {
                holder.tv_item_title.setText(createItemInfo.getVideoInfo().content);
            }
            holder.iv_checked.setSelected(createItemInfo.isSelect());
            holder.tv_count.setText(""+createItemInfo.getTaskNumber());
        }
        holder.cl_item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createItemInfo.setSelect(!createItemInfo.isSelect());
                holder.iv_checked.setSelected(createItemInfo.isSelect());
                if (listener!=null){
                    // The argument is always null here; a listener that needs the selected items
                    // must call getSelectItem.
                    listener.onSelectedChanged(null);
                }
            }
        });
        holder.iv_item_compile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    // getAdapterPosition gives the row's current position, which can differ from
                    // the bound index i if rows were inserted or removed since binding.
                    listener.onSelectItem(holder.getAdapterPosition());
                }
            }
        });
        if("video".equals(batch_type)){
            // The nested adapter takes an ArrayList, so the image addresses are copied into a new
            // one; this local list shadows the field of the same name.
            ArrayList<String> list=new ArrayList<>();
            for(int index=0;index<createItemInfo.getVideoInfo().imgs.size();index++){
                list.add(createItemInfo.getVideoInfo().imgs.get(index));
            }
            // A new layout manager and nested adapter are set on every bind, so a recycled row
            // shows only the current item's images.
            holder.rv_item_img.setLayoutManager(new LinearLayoutManager(inflater.getContext(),LinearLayoutManager.HORIZONTAL,false));
            holder.rv_item_img.setAdapter(new BatchCompileItemAdapter(inflater.getContext(),list));
            // recycled holders keep their decoration, so add it only once
            if (holder.rv_item_img.getItemDecorationCount() == 0) {
                holder.rv_item_img.addItemDecoration(new SpacesItemDecoration(SpacesItemDecoration.HORIZONTAL, SmartUtil.dp2px(6f)));
            }
            holder.layout_count.setVisibility(View.VISIBLE);
        }else {
            holder.rv_item_img.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the count control's space in the row.
            holder.layout_count.setVisibility(View.INVISIBLE);
        }

        holder.tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upper bound: at 10 the tap changes nothing and sends no callback, but the button
                // images are still refreshed.
                if(createItemInfo.getTaskNumber()<10){
                    createItemInfo.setTaskNumber(createItemInfo.getTaskNumber()+1);
                    holder.tv_count.setText(""+createItemInfo.getTaskNumber());
                    if (listener!=null){
                        listener.onSelectedChanged(null);
                    }
                }
                holder.changedBtnState(createItemInfo.getTaskNumber());
            }
        });
        holder.tv_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lower bound: a count of 2 drops to 1, and a further tap leaves it at 1 with no
                // callback.
                if(createItemInfo.getTaskNumber()>1){
                    createItemInfo.setTaskNumber(createItemInfo.getTaskNumber()-1);
                    holder.tv_count.setText(""+createItemInfo.getTaskNumber());
                    if (listener!=null){
                        listener.onSelectedChanged(null);
                    }
                }
                holder.changedBtnState(createItemInfo.getTaskNumber());
            }
        });
    }

    /**
     * A new list in the original order, holding the same item objects as the adapter's list.
     */
    public List<CreateItemInfo> getSelectItem(){
        List<CreateItemInfo> lists=new ArrayList<>();
        for(CreateItemInfo item:list){
            if(item.isSelect()){
                lists.add(item);
            }
        }
        return lists;
    }

    public void addOnItemSelectedChangedListener(OnItemSelectedChangedListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectedChangedListener {
        void onSelectedChanged(List<CreateItemInfo> selectedItems);
        void  onSelectItem(int position);
    }


    class VH extends RecyclerView.ViewHolder {
        TextView tv_item_title;
        RecyclerView rv_item_img;
        ImageView iv_checked;
        ImageView iv_item_compile;
        ImageView tv_add;
        ImageView tv_sub;
        TextView tv_count;
        ConstraintLayout cl_item_layout;
        private LinearLayout layout_count;

        public VH(View itemView) {
            super(itemView);
            tv_item_title = itemView.findViewById(R.id.tv_item_title);
            rv_item_img = itemView.findViewById(R.id.rv_item_img);
            iv_checked = itemView.findViewById(R.id.iv_checked);
            iv_item_compile = itemView.findViewById(R.id.iv_item_compile);
            tv_add=itemView.findViewById(R.id.tv_add);
            tv_sub=itemView.findViewById(R.id.tv_sub);
            tv_count=itemView.findViewById(R.id.tv_count);
            cl_item_layout=itemView.findViewById(R.id.cl_item_layout);
            layout_count=itemView.findViewById(R.id.ll_count_Layout);
        }

        /**
         * Shows the disabled image on the button that has hit its bound: 1 disables minus, 10
         * disables plus, and a count of 5 shows both as active.
         */
        public void changedBtnState(int taskNumber) {
            if(taskNumber==1){
                tv_sub.setBackgroundResource(R.mipmap.ic_subtract_none);
            }else {
                tv_sub.setBackgroundResource(R.mipmap.ic_subtract);
            }
            if(taskNumber==10){
                tv_add.setBackgroundResource(R.mipmap.ic_add_none);
            }else {
                tv_add.setBackgroundResource(R.mipmap.ic_add);
            }
        }
    }

}
