/*
 * Tests ShareAdapter on its own, on a plain Activity and Application. Three ShareModels are bound
 * into a RecyclerView laid out by hand, the second row's title and icon are checked, and a tap on
 * that title must report adapter position 1 through setOnItemClickResult.
 */
package com.zc.shortvideo.helper.activity.videoedit.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zc.shortvideo.helper.Finger;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.model.ShareModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareAdapterTest {

    @Test
    public void bindsEachShareTargetAndReportsTheClickedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<ShareModel> models = new ArrayList<>();
        for (String title : new String[]{"WeChat", "Moments", "QQ"}) {
            ShareModel model = new ShareModel();
            model.title = title;
            model.icon = R.drawable.layout_image_placeholder;
            models.add(model);
        }
        ShareAdapter adapter = new ShareAdapter(R.layout.item_share, models);
        // A one-element array so the lambda can write to it; -1 means no click was reported.
        final int[] clicked = {-1};
        adapter.setOnItemClickResult(pos -> clicked[0] = pos);
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        activity.setContentView(recyclerView);
        // Measures and lays out by hand at 1080x1920, so all three rows are bound and have holders
        // without running the looper.
        recyclerView.measure(1080, 1920);
        recyclerView.layout(0, 0, 1080, 1920);

        assertEquals(3, recyclerView.getChildCount());
        RecyclerView.ViewHolder second = recyclerView.findViewHolderForAdapterPosition(1);
        assertEquals("Moments", ((TextView) second.itemView.findViewById(R.id.tv_title)).getText().toString());
        assertNotNull(((ImageView) second.itemView.findViewById(R.id.iv_icon)).getDrawable());

        // The tap lands on the title view, not the row root, and must still reach the click
        // callback.
        Finger.tap(second.itemView.findViewById(R.id.tv_title));
        assertEquals(1, clicked[0]);
    }
}
