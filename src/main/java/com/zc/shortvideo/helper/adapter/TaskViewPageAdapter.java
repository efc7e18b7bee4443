/*
 * Drives a pager with two fixed task pages, each an item_tasks layout holding a three-column grid
 * and an empty-state layout. Page 0 is the in-progress page and page 1 the finished page. Callers
 * push lists through updataDoingTask and updataDoneTask, which store an empty-or-not flag per page
 * and call notifyDataSetChanged. The next bind uses those flags to show or hide layout_null. Each
 * page's inner grid adapter is created on that page's first bind and kept in a field. Finished
 * items reach that adapter directly, or through doneList when they arrive before it exists.
 */
package com.zc.shortvideo.helper.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.videoedit.ArticleCenterActivity;
import com.zc.shortvideo.helper.model.CreateItemInfo;

import java.util.ArrayList;
import java.util.List;

public class TaskViewPageAdapter  extends RecyclerView.Adapter<TaskViewPageAdapter.VH> {
    private LayoutInflater inflater;
    /**
     * Stays null until page 0 is first bound; after that, setup for this page is skipped.
     */
    private TaskLoadingAdapter taskLoadingAdapter;
    private TaskPorfromAdapter porfromAdapter;
    /**
     * Read only when porfromAdapter is created, so only its value at that moment reaches the
     * finished grid.
     */
    private boolean isBatchable=false;
    /**
     * Empty-state flags read in onBindViewHolder; true shows layout_null on that page.
     */
    private boolean isDoingNull=false;
    private boolean isDoneNull=false;
    /**
     * Last finished list received, replayed into porfromAdapter when that adapter is created.
     */
    private List<CreateItemInfo> doneList;
    public TaskViewPageAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_tasks,parent,false);
        // Replaces the inflated root's params so each page fills the parent in both directions.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH holder, final int position) {
        // The listener is set again on every bind and captures the bound position, so the extra is
        // 0 from the in-progress page and 1 from the finished page.
        holder.tv_to_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inflater.getContext().startActivity(new Intent(inflater.getContext(), ArticleCenterActivity.class).putExtra("position",position));
            }
        });
        // getItemCount returns 2, so every position other than 0 is the finished page.
        if (position==0){
            if(taskLoadingAdapter==null){
                holder.rv_task_items.setLayoutManager(new GridLayoutManager(inflater.getContext(),3));
                taskLoadingAdapter = new TaskLoadingAdapter(inflater.getContext());
                holder.rv_task_items.setAdapter(taskLoadingAdapter);
            }
            if (isDoingNull){
                holder.layout_null.setVisibility(View.VISIBLE);
            }else {
                holder.layout_null.setVisibility(View.GONE);
            }
        }else {
            if(porfromAdapter==null){
                holder.rv_task_items.setLayoutManager(new GridLayoutManager(inflater.getContext(),3));
                // For example, if setBatchable(true) ran before this first bind, the grid is built
                // in batch mode.
                porfromAdapter = new TaskPorfromAdapter(inflater.getContext(),isBatchable);
                holder.rv_task_items.setAdapter(porfromAdapter);
                if (doneList!=null) porfromAdapter.updateList(doneList);
            }
            if (isDoneNull){
                holder.layout_null.setVisibility(View.VISIBLE);
            }else {
                holder.layout_null.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stores the flag and rebinds both pages. It affects the grid only if porfromAdapter has not
     * been created yet.
     */
    public void setBatchable(boolean isbatch){
        this.isBatchable=isbatch ;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return 2;
    }

    /**
     * Only the list's size is used here, and its items are not passed on. A null or empty list
     * shows the empty layout on page 0, and one or more items hide it.
     */
    public void updataDoingTask(List<CreateItemInfo> loadingList) {
        if (loadingList==null)loadingList=new ArrayList<>();
        if (loadingList.size()>0){
            showDoingNullLayout(false);
        }else {
            showDoingNullLayout(true);
        }
    }

    /**
     * A null list becomes an empty list, so it is stored, pushed to the grid and shows page 1's
     * empty layout.
     */
    public void updataDoneTask(List<CreateItemInfo> loadingList) {
        if (loadingList==null)loadingList=new ArrayList<>();
        // Before page 1 has been bound, porfromAdapter is still null. In that case the list is
        // kept and handed over when the adapter is created.
        doneList=loadingList;
        if (porfromAdapter!=null)
        porfromAdapter.updateList(loadingList);
        if (loadingList.size()>0){
            showDoneNullLayout(false);
        }else {
            showDoneNullLayout(true);
        }
    }

    /**
     * Views are looked up once per inflated page. rv_task_items hosts the grid, layout_null is the
     * empty-state view, and tv_to_url opens ArticleCenterActivity.
     */
    class VH extends RecyclerView.ViewHolder{
        private LinearLayout layout_null;
        private TextView tv_to_url;
        RecyclerView rv_task_items;
        public VH(View itemView) {
            super(itemView);
            rv_task_items=itemView.findViewById(R.id.rv_task_items);
            layout_null=itemView.findViewById(R.id.task_layout_null);
            tv_to_url=itemView.findViewById(R.id.task_tv_to_url);
        }
    }
    /**
     * Every call rebinds both pages, even when the flag is unchanged.
     */
    private void showDoingNullLayout(boolean b){
        isDoingNull=b;
        notifyDataSetChanged();
    }
    private void showDoneNullLayout(boolean b){
        isDoneNull=b;
        notifyDataSetChanged();
    }
    OnItemSelecteChangedListener mListener;
    public void setOnItemSelecteChangedListener(OnItemSelecteChangedListener l){
        mListener=l;
    }
    public interface OnItemSelecteChangedListener{
        void onChanged(ArrayList<String> checked);
    }

}
