/*
 * Hosts the task list: it sets the title and shows a coin-record button that opens
 * IncomeExpensesActivity. The list itself is a TaskFragment placed in the fragment container.
 */
package com.zc.shortvideo.helper.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.fragment.TaskFragment;
import com.zc.shortvideo.helper.utils.BannerUtils;

/**
 * 任务列表界面
 */

public class TaskListActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_task_list);

        BannerUtils.setTitle(mActivity, R.string.activity_task_list, true);
    }

    @Override
    public void initViewAndEvent() {

        findViewById(R.id.btn_coin_record).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_coin_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, IncomeExpensesActivity.class));
            }
        });

        // The fragment supplies the whole list; this activity only holds it in
        // R.id.fragmentContainer.
        TaskFragment fragment = new TaskFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragment).commit();
    }
}
