/*
 * Inflates item_all_edit_tools into an ItemHolder that binds no data. The constructor stores the
 * context first and then calls initLocalList, which creates the list and titles two EditAllModel
 * objects from string resources. getItemCount returns 0, so the RecyclerView creates and binds no
 * rows.
 */
package com.zc.shortvideo.helper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.model.EditAllModel;
import com.zc.shortvideo.helper.model.EditModel;

import java.util.ArrayList;
import java.util.List;

public class EditAllToolsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;

    private List<EditAllModel> list;

    public EditAllToolsAdapter(Context mContext) {
        this.mContext = mContext;
        // Must run after mContext is set, since initLocalList reads string resources through it.
        initLocalList();
    }

    private void initLocalList() {
        list=new ArrayList<>();
        EditAllModel model=new EditAllModel();
        model.setTitle(mContext.getString(R.string.text_hot_tools));
        getHotTools();


        model=new EditAllModel();
        model.setTitle(mContext.getString(R.string.text_other_tools));

    }

    private List<EditModel> getHotTools() {
        List<EditModel> spcials=new ArrayList<>();

        return null;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null parent the view is not attached here, and the layout parameters of the XML
        // root are not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_edit_tools, null);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
        }
    }


}
