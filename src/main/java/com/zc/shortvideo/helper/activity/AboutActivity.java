/*
 * Builds a static settings page: onCreate sets the layout and banner title, and initViewAndEvent
 * fills the version line and wires four rows to the activity's own click handler. A click either
 * opens the in-app browser with url and title extras, starts an update check, or shows the service
 * dialog. Nothing is kept between clicks, so each tap builds its intent, updater or dialog afresh.
 */
package com.zc.shortvideo.helper.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.dialog.KeFuDialog;
import com.zc.shortvideo.helper.utils.AppUpdateUtils;
import com.zc.shortvideo.helper.utils.BannerUtils;
import com.zc.shortvideo.helper.utils.Constants;

/** About the app (MeFragment row): version, user agreement, privacy policy, update check, service. */
public class AboutActivity extends BaseFragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        BannerUtils.setTitle(mActivity, getString(R.string.settings_about));
    }

    @Override
    public void initViewAndEvent() {
        // Starts empty so a failed package lookup still leaves a usable string; with no version,
        // or a null versionName, the line shows just the app name followed by a space.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.app_name) + " " + (version == null ? "" : version));
        setRow(R.id.row_agreement, R.string.settings_agreement);
        setRow(R.id.row_privacy, R.string.settings_privacy);
        setRow(R.id.row_update, R.string.settings_update);
        setRow(R.id.row_kefu, R.string.account_kefu);
    }

    /**
     * Each row is a layout that has a child with the id tv_row_name, so the label is looked up
     * inside the row rather than on the activity; the whole row, not the label, gets the click.
     */
    private void setRow(int rowId, int name) {
        View row = findViewById(rowId);
        ((TextView) row.findViewById(R.id.tv_row_name)).setText(name);
        row.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.row_agreement:
            case R.id.row_privacy:
                // Agreement and privacy share one branch, and this flag picks both the url and the
                // title, e.g. tapping row_privacy sends getPrivacyUrl() with the settings_privacy
                // title.
                boolean agreement = v.getId() == R.id.row_agreement;
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("url", agreement ? Constants.getAgreementUrl() : Constants.getPrivacyUrl());
                intent.putExtra("title", getString(agreement ? R.string.settings_agreement : R.string.settings_privacy));
                startActivity(intent);
                break;
            case R.id.row_update:
                // A new AppUpdateUtils is made on every tap; no updater is kept on the activity.
                new AppUpdateUtils(mContext).checkUpdate(true);
                break;
            case R.id.row_kefu:
                new KeFuDialog(mContext).show();
                break;
        }
    }
}
