/*
 * Lists locally stored drafts in a one-column RecyclerView and switches between the list and an
 * empty-state layout. The list is reloaded from ProductVideoDbUtils on every onResume. Tapping an
 * item opens one of two editors, chosen by the draft's isToVoice flag, passing the draft, an edit
 * flag and its position. The "more" button opens a dialog that can delete the draft or open the
 * same editor. Deleting removes the item from the adapter's list and writes the whole remaining
 * list back asynchronously. onResume also broadcasts an "unshow" action and commits a show event.
 */
package com.zc.shortvideo.helper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.videoedit.Article2VideoDetailActivity;
import com.zc.shortvideo.helper.activity.videoedit.EditArticleVoiceActivity;
import com.zc.shortvideo.helper.adapter.VideoTaskProductAdapter;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.dao.ProductVideoDbUtils;
import com.zc.shortvideo.helper.dialog.ProductItemDialog;
import com.zc.shortvideo.helper.model.CreateItemInfo;
import com.zc.shortvideo.helper.model.ProductUserInfo;
import com.zc.shortvideo.helper.model.VideoMaterialGroup;
import com.zc.shortvideo.helper.utils.BannerUtils;
import com.zc.shortvideo.helper.utils.EventCommitUtils;
import com.zc.shortvideo.helper.utils.ViewClickUtils;
import com.zc.shortvideo.helper.web.request.BaseRequest;
import com.zc.shortvideo.helper.web.request.VideoMaterialGroupRequest;
import com.zc.shortvideo.helper.web.request.VideoMaterialListRequest;
import com.zc.shortvideo.helper.web.response.BaseResponse;
import com.zc.shortvideo.helper.web.response.VideoMaterialGroupResponse;
import com.zc.shortvideo.helper.web.response.VideoMaterialListResponse;
import com.zz.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoProductActivity extends BaseFragmentActivity {

    private RecyclerView recyclerView;
    private VideoTaskProductAdapter adapter;

    private RelativeLayout layout_null, layout_db;
    private TextView tv_to_home;

    private List<VideoMaterialGroup> videoMaterialGroups = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_product);
        BannerUtils.setTitle(mActivity, getString(R.string.center_product_list), false);

    }

    @Override
    public void initViewAndEvent() {

        recyclerView = findViewById(R.id.product_recycleview);
        layout_null = findViewById(R.id.product_date_null);
        tv_to_home = findViewById(R.id.product_tv_to_home);
        layout_db = findViewById(R.id.product_layout_db);

        initData();
        initModelDB();

    }

    private void initModelDB() {
            // The panel starts hidden, but its three buttons are wired regardless, so showing it
            // makes them active at once.
            layout_db.setVisibility(View.GONE);
        findViewById(R.id.product_db_tv_to_content).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getStringList();
            }
        });
        findViewById(R.id.product_db_tv_delete).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ProductVideoDbUtils.getInstance(mActivity).deleteAllInfo();
            }
        });
        findViewById(R.id.product_db_tv_qurey).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ProductVideoDbUtils.getInstance(mActivity).query(null, null);
            }
        });
    }

    /**
     * 删除编辑器缓存目录下的文件
     */
    private void getStringList() {
        // Lists the files of a fixed folder on primary external storage and deletes them.
        FileUtils.deleteFileByList(FileUtils.getFileList(new File("/storage/emulated/0/.LYVEditor/ae")));
    }


    /**
     * 获取素材分组列表
     */
    private void getVideoMaterialGroupList() {
        VideoMaterialGroupRequest request = new VideoMaterialGroupRequest.Builder(mContext)
                .build();
        request.request(new BaseRequest.RequestListener() {
            @Override
            public void onPretreatment(BaseResponse response) {

            }

            @Override
            public void onResponse(BaseResponse response) {
                if (response.isSuccess()) {
                    VideoMaterialGroupResponse resp = (VideoMaterialGroupResponse) response;
                    if (resp.getListData() != null && resp.getListData().size() > 0) {
                        videoMaterialGroups = resp.getListData();

                        int size = videoMaterialGroups.size();

                    }
                }
            }

            @Override
            public void onError(Exception e) {

            }


        });
    }

    private void getVideoList(int groupId) {
        VideoMaterialListRequest request = new VideoMaterialListRequest.Builder(mContext)
                .setGroup_id(groupId)
                .setPage(1)
                .setSize(20)
                .build();
        request.request(new BaseRequest.RequestListener() {
            @Override
            public void onPretreatment(BaseResponse response) {

            }

            @Override
            public void onResponse(BaseResponse response) {

                if (response.isSuccess()) {
                    VideoMaterialListResponse resp = (VideoMaterialListResponse) response;
                    if (resp.getListData() != null) {
                        int size = resp.getListData().size();

                    }


                }
            }

            @Override
            public void onError(Exception e) {

            }


        });
    }

    private void initData() {
        // A span count of 1 makes the grid a plain vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        adapter = new VideoTaskProductAdapter(this);
        // This must run before setAdapter, because RecyclerView throws if stable ids are changed
        // once the adapter has observers.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        // The "more" button goes through the dialog, while a tap on the item itself goes straight
        // to the editor.
        adapter.setOnMoreListener(new VideoTaskProductAdapter.OnMoreListener() {
            @Override
            public void OnClick(int position) {
                showEditDialog(position);
            }
        });

        adapter.setItemClickListener(new VideoTaskProductAdapter.OnMoreListener() {
            @Override
            public void OnClick(int position) {
                toEditDetail(position);
            }
        });

        // Goes to the home screen with position 0 and closes this screen.
        tv_to_home.setOnClickListener(v -> {
            startActivity(new Intent(mContext, HomeActivity.class)
                    .putExtra("position", 0));
            finish();
        });
        // Decides visibility from whatever the adapter holds now. getLocalProductInfo repeats this
        // once stored data arrives.
        refreshLayout();
    }

    /**
     * 获取本地数据列表
     */
    private void getLocalProductInfo() {

        // The callback replaces the adapter contents and re-evaluates the empty state. On error
        // the previously shown list is left as it was.
        ProductVideoDbUtils.getInstance(mActivity)
                .getProductOrTaskList(true, new ProductVideoDbUtils.OnDbLinstener() {
                    @Override
                    public void onError() {

                    }

                    @Override
                    public void onCompleted(ProductUserInfo info) {
                        adapter.updateList(info.getList());
                        refreshLayout();
                    }

                });

    }


    /**
     * 弹出编辑对话框
     */
    private void showEditDialog(int position) {

        new ProductItemDialog(mContext, new ProductItemDialog.OnElementSelectListener() {
            @Override
            public void onDelete() {
                // Without this guard a quick double tap would call remove(position) twice. With
                // three drafts and position 2, the second call would throw, because only indices 0
                // and 1 remain.
                if (ViewClickUtils.isFastDoubleClick()) {
                    return;
                }
                // The row is removed from the shown list (sorted newest first), which is then
                // stored whole, so the draft touched is the one deleted.
                adapter.getList().remove(position);
                // A full refresh is used because the row indices of everything after the removed
                // item shift down by one.
                adapter.notifyDataSetChanged();
                refreshLayout();

                ProductVideoDbUtils.getInstance(mActivity)
                        .saveInfosOnAsyn(adapter.getList(), true, mContext);

            }

            @Override
            public void onEdit() {
                toEditDetail(position);
            }
        }).show();
    }

    /**
     * 跳转到素材编辑页面
     */
    private void toEditDetail(int position) {
        if (ViewClickUtils.isFastDoubleClick()) {
            return;
        }

        // Assumes every list entry is a CreateItemInfo. Any other type throws ClassCastException.
        CreateItemInfo info = (CreateItemInfo) adapter.getList().get(position);

        Intent intent;
        if (info.isToVoice()) {
            intent = new Intent(mContext, EditArticleVoiceActivity.class);
        } else {
            intent = new Intent(mContext, Article2VideoDetailActivity.class);
        }

        // The position indexes the adapter's current list, as loaded on the last onResume.
        intent.putExtra("info", info)
                .putExtra("isEdit", true)
                .putExtra("position", position);
        startActivity(intent);
    }

    /***
     * 判断是否显示空白空间
     */
    private void refreshLayout() {
        // An empty list shows the placeholder and hides the RecyclerView, and the reverse
        // otherwise. It runs after every load and delete.
        if (adapter.getList().size() == 0) {
            layout_null.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            layout_null.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume makes changes saved in the editors visible on return.
        getLocalProductInfo();
        sendPointCancel();
        EventCommitUtils.commitShowEvent(mContext, "展示：草稿箱");
    }

    /**
     * Sends an implicit broadcast with this action and an isshow extra of "unshow". Only receivers
     * registered for that action react to it.
     */
    public void sendPointCancel() {
        Intent intent = new Intent("ArticleCenterActivity.show");
        intent.putExtra("isshow", "unshow");
        sendBroadcast(intent);
    }


}
