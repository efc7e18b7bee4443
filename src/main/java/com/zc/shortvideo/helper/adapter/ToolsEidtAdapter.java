/*
 * Builds a fixed catalog of video-editing tools grouped into titled sections and shows each
 * section as a title above a nested four-column grid. The constructor assembles the catalog once
 * through initDateList, so the section count does not change afterwards. Each ToolsInfo pairs a
 * section name with a list of EditModel entries, and onBindViewHolder hands that list to a
 * HomeFunctionSmallAdapter together with the activity. The sections appear in this order: an
 * optional app-recommendation section built from BaoBeiAdUtils entries, then hot tools, then other
 * tools. Which entries exist depends on the ad list and on the channel reported by MyApplication.
 */
package com.zc.shortvideo.helper.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.ads.BaoBeiAdInfo;
import com.zc.shortvideo.helper.ads.BaoBeiAdUtils;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.model.EditModel;
import com.zc.shortvideo.helper.model.ToolsInfo;

import java.util.ArrayList;
import java.util.List;

public class ToolsEidtAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private Activity activity;
    /**
     * Sections in display order. Only initDateList adds to this list.
     */
    private List<ToolsInfo> list;


    public class ViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private TextView tv_name;

        public ViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tools_item_tv_title);
            recyclerView = view.findViewById(R.id.tools_item_recyview);
        }
    }

    public ToolsEidtAdapter(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        list = new ArrayList<>();
        // Must run after list is assigned, because it appends sections to it.
        initDateList();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the inflater does not apply the XML root's layout
        // params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tool_functions, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ToolsInfo info = list.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.tv_name.setText(info.tool_name);
        RecyclerView recyclerView = viewHolder.recyclerView;
        // The layout manager and grid adapter are rebuilt on every bind, so a recycled holder
        // always shows the entries of the section at this position.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        // With nested scrolling off, the outer list scrolls as a whole while the inner grid stays
        // in place.
        recyclerView.setNestedScrollingEnabled(false);
        HomeFunctionSmallAdapter adapter = new HomeFunctionSmallAdapter(context, activity, info.list);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Appends sections in order. Each EditModel gets a type constant naming its tool, plus a
     * title, a description, an icon and, for some entries, isVip.
     */
    private void initDateList() {
        List<BaoBeiAdInfo> baoBeiAdInfoList = BaoBeiAdUtils.getList(context);
        // The recommendation section is added only for a non-null, non-empty ad list. Each ad
        // becomes an EditModel that carries only baoBeiAdInfo, with no title, icon or type set
        // here.
        if (baoBeiAdInfoList != null && baoBeiAdInfoList.size() > 0) {
            ToolsInfo toolsInfo = new ToolsInfo();
            List<EditModel> list_model = new ArrayList<>();
            toolsInfo.tool_name = "应用推荐";
            for (BaoBeiAdInfo info : baoBeiAdInfoList) {
                EditModel model= new EditModel();
                model.baoBeiAdInfo = info;
                list_model.add(model);
            }

            toolsInfo.list = list_model;
            list.add(toolsInfo);
        }

        // The hot-tools section has 4 entries on the toutiao1 channel and 3 on any other channel.
        ToolsInfo toolsInfo = new ToolsInfo();
        toolsInfo.tool_name = "热门工具";
        List<EditModel> list_model = new ArrayList<>();
        // This model is added only inside the channel branch. On other channels it is never added,
        // and the reference is replaced below.
        EditModel model = new EditModel();
        // With the literal first, a null channel makes equals return false instead of throwing.
        if ("toutiao1".equals(MyApplication.getInstance().getChannel())) {
            model.title = "擦除水印";
            model.icon = R.drawable.ic_editor_clear_mark;
            model.desc="擦除视频水印";
            model.type = EditModel.type_clear_mark;
            // In this catalog only clear mark, cut size, MD5 and audio extraction set isVip; the
            // other entries leave it unset here.
            model.isVip = true;
            list_model.add(model);

        }


        model = new EditModel();
        model.title = "裁剪尺寸";
        model.desc = "自由视频尺寸";
        model.isVip = true;
        model.type = EditModel.type_cut_size;
        model.icon = R.drawable.ic_editor_cut_size;
        list_model.add(model);

        model = new EditModel();
        model.title = "视频压缩";
        model.icon = R.drawable.ic_editor_compress_video;
        model.type = EditModel.type_compress_video;
        model.desc = "压缩文件大小";
        list_model.add(model);

        model = new EditModel();
        model.title = "视频变速";
        model.icon = R.drawable.ic_editor_speed;
        model.type = EditModel.type_speed_change;
        model.desc = "调整播放倍速";
        list_model.add(model);


        toolsInfo.list = list_model;
        list.add(toolsInfo);

        // The other-tools section has 11 entries, none depending on channel or ads.
        toolsInfo = new ToolsInfo();
        toolsInfo.tool_name = "其他工具";
        list_model = new ArrayList<>();
        model = new EditModel();
        model.type = EditModel.type_cut_time;
        model.title = "裁剪时长";
        model.desc = "调整视频时长";
        model.icon = R.drawable.ic_editor_cuttime;
        list_model.add(model);

        model = new EditModel();
        model.type = EditModel.type_reverse_video;
        model.title = "视频倒放";
        model.desc = "一键视频倒放";
        model.icon = R.drawable.ic_editor_reverse;
        list_model.add(model);

        model = new EditModel();
        model.type = EditModel.type_md5_encode;
        model.title = "MD5转码";
        model.desc = "视频无损MD5转码";
        model.icon = R.drawable.ic_editor_md5;
        model.isVip = true;
        list_model.add(model);

        model = new EditModel();
        model.type = EditModel.type_extract_audio;
        model.title = "音频提取";
        model.desc = "提取音频文件";
        model.isVip = true;
        model.icon = R.drawable.ic_editor_extract_audio;
        list_model.add(model);

        model = new EditModel();
        model.type = EditModel.type_add_mark;
        model.title = "添加水印";
        model.desc = "图片|文字|涂鸦";
        model.icon = R.drawable.ic_editor_add_mark;
        list_model.add(model);

        model = new EditModel();
        model.type = EditModel.type_video_together;
        model.title = "视频拼接";
        model.desc = "多个视频合一";
        model.icon = R.drawable.ic_editor_together;
        list_model.add(model);

        model = new EditModel();
        model.type = EditModel.type_muti_screen;
        model.title = "同屏播放";
        model.desc = "两个视频同屏";
        model.icon = R.drawable.ic_editor_multi_screen;
        list_model.add(model);

        model = new EditModel();
        model.type = EditModel.type_extract_video;
        model.title = "提取视频";
        model.desc = "去掉视频声音";
        model.icon = R.drawable.ic_editor_extract_video;
        list_model.add(model);

        model = new EditModel();
        model.type = EditModel.type_airticle_2_video;
        model.title = "文章转视频";
        model.desc = "素材生成视频";
        model.icon = R.drawable.ic_editor_article_video;
        list_model.add(model);

        model = new EditModel();
        model.type = EditModel.type_text_2_video;
        model.title = "文字转视频";
        model.desc = "文字生成视频";
        model.icon = R.drawable.ic_editor_text_video;
        list_model.add(model);

        model = new EditModel();
        model.type = EditModel.type_batch_ae_video;
        model.title = "批量生产视频";
        model.desc = "批量短视频";
        model.icon = R.drawable.ic_editor_batch_video;
        list_model.add(model);

        // In a four-column grid these 11 entries fill two rows and three cells of a third.
        toolsInfo.list = list_model;
        list.add(toolsInfo);
    }
}
