/*
 * Shows the images of an ArticleVideoInfo received under the "list" extra in a four-column grid
 * and lets the user edit them. The title button toggles a delete mode that is shared with the
 * adapter. While in that mode, the delete button removes the entries marked in the adapter. Back
 * first leaves delete mode if it is on; otherwise it returns the adapter's current list and sort
 * list as the result. Paths picked in another screen (request code 1001) are appended to the grid.
 */
package com.zc.shortvideo.helper.activity.videoedit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.adapter.SelectImageDetailAdapter;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.model.ArticleVideoInfo;
import com.zc.shortvideo.helper.model.MediaData;
import com.zz.utils.DLog;

import java.util.ArrayList;
import java.util.List;

public class SelectImageDetailActivity extends BaseFragmentActivity {
    /**
     * Read once from the intent and used only to build the adapter; later edits live in the
     * adapter.
     */
    private ArticleVideoInfo articleVideoInfo;
    private RecyclerView recyclerView;
    private TextView tv_delete;
    private SelectImageDetailAdapter adapter;
    /**
     * Title button whose selected state mirrors the adapter's delete mode; finishPage and the
     * click handler keep the two in step.
     */
    private TextView tv_function;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_img_detail);
    }

    @Override
    public void initViewAndEvent() {
        // initTitle runs first so tv_function is assigned before initData builds the adapter.
        initTitle();
        recyclerView = (RecyclerView) findViewById(R.id.select_detail_recycleview);
        tv_delete = (TextView) findViewById(R.id.select_detail_tv_delete);
        initData();
    }

    private void initData() {
        // Same key finishPage uses for its result, so a returned object has the shape this screen
        // reads.
        articleVideoInfo = getIntent().getParcelableExtra("list");
        if (articleVideoInfo != null) {
            DLog.d(TAG, "items size: " + articleVideoInfo.items.size());
            DLog.d(TAG, "selectItems size: " + articleVideoInfo.selectItems.size());
            initImageList();
        }
        // Acts on the entries the adapter has marked for deletion.
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.deleteSelectDate();
            }
        });
    }

    private void initImageList() {
        adapter = new SelectImageDetailAdapter(this, articleVideoInfo);
        // Four columns, so eight images fill two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(adapter);
    }

    private void initTitle() {
        // 返回按钮
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        // 界面标题
        TextView tv_title = (TextView) findViewById(R.id.tv_activity_title);

        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText(getString(R.string.video_edit_select_picture));

        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishPage();
            }
        });

        tv_function = (TextView) findViewById(R.id.btn_done);
        tv_function.setVisibility(View.VISIBLE);
        tv_function.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing in the grid, delete mode cannot be entered.
                if (adapter.getList().size() == 0) {
                    return;
                }
                // Not selected means normal mode: switch to delete mode and show the delete
                // button.
                if (!tv_function.isSelected()) {
                    tv_function.setSelected(true);
                    tv_function.setText("完成");
                    adapter.setDeletePage(true);
                    tv_delete.setVisibility(View.VISIBLE);
                } else {
                    tv_function.setSelected(false);
                    tv_function.setText(getString(R.string.xzselect_img_do));
                    adapter.setDeletePage(false);
                    // Leaving delete mode clears any marks so they do not carry into the next
                    // session.
                    adapter.cancelDeleteSelectItem();
                    tv_delete.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Back in delete mode only restores normal mode and stays on screen; a second back returns the
     * result.
     */
    private void finishPage() {
        if (adapter.isDeletePage()) {
            adapter.setDeletePage(false);
            adapter.cancelDeleteSelectItem();
            tv_function.setSelected(false);
            tv_function.setText(getString(R.string.xzselect_img_do));
            adapter.setDeletePage(false);
            adapter.cancelDeleteSelectItem();
            tv_delete.setVisibility(View.GONE);
        } else {
            // Builds a fresh object from the adapter so the result reflects deletions and
            // additions made here.
            ArticleVideoInfo list = new ArticleVideoInfo();
            list.items = adapter.getList();
            list.selectItems = adapter.getSortList();
            Intent intent = new Intent();
            intent.putExtra("list", (Parcelable) list);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finishPage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            // Under this request the "list" extra is a serializable list of MediaData, not an
            // ArticleVideoInfo.
            List<MediaData> list = (List<MediaData>) data.getSerializableExtra("list");
            if (list != null) {
                List<String> arrayList = new ArrayList<>();
                // Only each path is kept, e.g. two picked items give two path strings passed to
                // the adapter.
                for (MediaData mediaData : list) {
                    arrayList.add(mediaData.path);
                }
                adapter.addArrayListImage(arrayList);
            }
        }

    }
}
