/*
 * A profile tab that shows the signed-in user's avatar, name and membership badge above a list of
 * settings rows, each of which opens a screen or runs an action. The first onCreateView inflates
 * the layout once and runs initView. initView registers a broadcast receiver, builds the row list,
 * starts a background cache-size lookup and draws the header. Every later login, logout or
 * profile-change broadcast re-runs updateUI, which reads the shared user record from
 * MyApplication. The inner adapter binds each SettingsInfo row and sends taps either to the row's
 * Intent or to a name-matched action.
 */
package com.zc.shortvideo.helper.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.signature.ObjectKey;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.AboutActivity;
import com.zc.shortvideo.helper.activity.FeedbackActivity;
import com.zc.shortvideo.helper.activity.LoginActivity;
import com.zc.shortvideo.helper.activity.NewVipActivity;
import com.zc.shortvideo.helper.activity.UserInfoActivity;
import com.zc.shortvideo.helper.activity.VideoProductActivity;
import com.zc.shortvideo.helper.activity.VideoTaskActivity2;
import com.zc.shortvideo.helper.activity.aevideo.TemplateCollectListActivity;
import com.zc.shortvideo.helper.activity.videoedit.LibraryActivity;
import com.zc.shortvideo.helper.activity.videoedit.MyWorksActivity;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.base.BaseFragment;
import com.zc.shortvideo.helper.dialog.SettingWechatDialog;
import com.zc.shortvideo.helper.model.SettingsInfo;
import com.zc.shortvideo.helper.model.UserInfo;
import com.zc.shortvideo.helper.utils.AppUpdateUtils;
import com.zc.shortvideo.helper.utils.CacheUtils;
import com.zc.shortvideo.helper.utils.ClipBoardUtil;
import com.zc.shortvideo.helper.utils.UserCacheUtils;
import com.zz.ui.dialog.OnButtonClickListener;
import com.zz.ui.dialog.TipsDialog;
import com.zz.ui.toast.ToastUtils;
import com.zz.ui.utils.DesignUtils;
import com.zz.utils.DLog;
import com.zz.utils.DPUtils;
import com.zz.utils.PackageUtils;
import com.zz.utils.RxJavaUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Inflated once and reused, so the fragment keeps its widgets and list state when its view is
     * recreated.
     */
    private View view;
    /**
     * Set at the start of initView so that setup, including receiver registration, happens at most
     * once per fragment instance.
     */
    private boolean init = false;
    private SettingsAdapter settingsAdapter;
    private SettingWechatDialog settingWechatDialog;
    /**
     * Kept as a field so the background size lookup can write its result into this row after the
     * list has been built.
     */
    private SettingsInfo cacheSettingsInfo;
    private TextView tv_name;
    private TextView tv_vip_desc;
    private ImageView img_vip, iv_avatar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuse the cached view rather than inflate a fresh one each time the fragment is shown
        // again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_me, container, false);
        }
        // A view can only have one parent. Clearing the old parent's children detaches the cached
        // view so the new container can take it.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }
        if (!init) {
            initView();
        }
        return view;
    }

    /**
     * Builds the rows in display order. Rows flagged isLogin are sent to the login screen when
     * tapped by a signed-out user, and rows with an Intent open that screen.
     */
    private void initView() {
        init = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UPDATE_USER_UI");
        intentFilter.addAction("LOGIN_SUCCEED");
        intentFilter.addAction("LOGOUT_SUCCEED");
        // Registered on mContext and undone in onDestroy, so the header refreshes while the
        // fragment exists even when it is not visible.
        mContext.registerReceiver(mBroadcastReceiver, intentFilter);
        initVipView();
        ListView lv_settings = view.findViewById(R.id.lv_settings);
        List<SettingsInfo> settingsInfos = new ArrayList<>();
        // The library row is added only when DLog.EnableLog is on, so the row count and the
        // position of the last row vary with that flag.
        if (DLog.EnableLog) {
            SettingsInfo librarySettingsInfo = new SettingsInfo();
            librarySettingsInfo.name = getString(R.string.settings_my_library);
            librarySettingsInfo.icon = R.drawable.ic_list_library;
            librarySettingsInfo.intent = new Intent(mContext, LibraryActivity.class);
            settingsInfos.add(librarySettingsInfo);
        }
        SettingsInfo worksSettingsInfo = new SettingsInfo();
        worksSettingsInfo.name = getString(R.string.settings_my_works);
        worksSettingsInfo.icon = R.drawable.ic_list_works;
        worksSettingsInfo.intent = new Intent(mContext, MyWorksActivity.class);
        settingsInfos.add(worksSettingsInfo);

        SettingsInfo taskListSettingsInfo = new SettingsInfo();
        taskListSettingsInfo.name = getString(R.string.settings_my_task_list);
        taskListSettingsInfo.isLogin = true;
        taskListSettingsInfo.icon = R.drawable.ic_list_task;
        taskListSettingsInfo.intent = new Intent(mContext, VideoTaskActivity2.class);
        settingsInfos.add(taskListSettingsInfo);

        SettingsInfo productSettingsInfo = new SettingsInfo();
        productSettingsInfo.name = getString(R.string.settings_my_product);
        productSettingsInfo.isLogin = true;
        productSettingsInfo.icon = R.drawable.ic_list_draft;
        productSettingsInfo.intent = new Intent(mContext, VideoProductActivity.class);
        settingsInfos.add(productSettingsInfo);

        SettingsInfo collectSettingsInfo = new SettingsInfo();
        collectSettingsInfo.name = getString(R.string.settings_template_collect);
        collectSettingsInfo.icon = R.drawable.ic_list_collect;
        collectSettingsInfo.isLogin = true;
        collectSettingsInfo.intent = new Intent(mContext, TemplateCollectListActivity.class);
        settingsInfos.add(collectSettingsInfo);

        cacheSettingsInfo = new SettingsInfo();
        cacheSettingsInfo.name = getString(R.string.settings_clean_cache);
        cacheSettingsInfo.icon = R.drawable.ic_list_cache;
        // Placeholder shown until the background size lookup finishes. The same text is written
        // back after the cache is cleared.
        cacheSettingsInfo.value = "0.0B";
        settingsInfos.add(cacheSettingsInfo);

        SettingsInfo feedbackSettingsInfo = new SettingsInfo();
        feedbackSettingsInfo.name = getString(R.string.settings_feedback);
        feedbackSettingsInfo.icon = R.drawable.ic_list_feedback;
        feedbackSettingsInfo.intent = new Intent(mContext, FeedbackActivity.class);
        settingsInfos.add(feedbackSettingsInfo);
        SettingsInfo aboutSettingsInfo = new SettingsInfo();
        aboutSettingsInfo.name = getString(R.string.settings_about);
        aboutSettingsInfo.icon = R.drawable.ic_list_about;
        aboutSettingsInfo.intent = new Intent(mContext, AboutActivity.class);
        settingsInfos.add(aboutSettingsInfo);
        settingsAdapter = new SettingsAdapter(settingsInfos);
        lv_settings.setAdapter(settingsAdapter);
        // Measuring the cache happens off the calling thread. onFinish replaces the placeholder
        // value and asks the adapter to redraw, and a failed lookup leaves "0.0B" in place.
        RxJavaUtil.run(new RxJavaUtil.OnRxAndroidListener<String>() {
            @Override
            public String doInBackground() throws Throwable {
                return CacheUtils.getCacheSize();
            }

            @Override
            public void onFinish(String cacheSize) {
                cacheSettingsInfo.value = cacheSize;
                settingsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {

            }
        });
        // Draws the header once at setup. Later refreshes come only from the broadcast receiver.
        updateUI();
        initBaoBei();
    }

    /**
     * Looks up the header widgets and routes taps on the badge, the banner and the profile area to
     * onClick.
     */
    private void initVipView() {
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
        tv_vip_desc = (TextView) view.findViewById(R.id.tv_vip_desc);
        img_vip = (ImageView) view.findViewById(R.id.me_img_vip);
        tv_vip_desc.setOnClickListener(this);
        img_vip.setOnClickListener(this);
        view.findViewById(R.id.ll_me).setOnClickListener(this);
    }

    /**
     * Redraws the header from the current user record in two independent parts. The first sets
     * avatar, name and banner from login and VIP state. The second sets the badge text and colors
     * from VIP state and vipLevel.
     */
    private void updateUI() {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo();
        if (userInfo.isLogin) {
            if (!TextUtils.isEmpty(userInfo.avatar)) {
                // Loads the avatar URL as a Uri with rounded corners of 60dp converted to pixels.
                RequestBuilder<Drawable> requestBuilder = Glide.with(mContext).load(Uri.parse(userInfo.avatar));
                RequestBuilder<Drawable> apply = requestBuilder.transform(new RoundedCorners(DPUtils.dip2px(mContext, 60)))
                        .signature(new ObjectKey(UserCacheUtils.getUpdateTime(mContext)));
                apply.diskCacheStrategy(DiskCacheStrategy.NONE).into(iv_avatar);
            } else {
                // A logged-in user with an empty avatar string gets the bundled default image.
                iv_avatar.setImageResource(R.drawable.ic_avatar);
            }
            tv_name.setText(userInfo.user_name);
            if (userInfo.isVip) {
                img_vip.setBackgroundResource(R.drawable.vip_banner_more);
            } else
                img_vip.setBackgroundResource(R.drawable.vip_banner);
        } else {
            // Signed-out state: a tap-to-login prompt, the default avatar and the plain banner,
            // whatever the VIP flag says.
            tv_name.setText("点击登录");
            iv_avatar.setImageResource(R.drawable.ic_avatar);
            img_vip.setBackgroundResource(R.drawable.vip_banner);
        }

        // Non-VIP users get a grey badge whose label depends only on whether they are logged in.
        if (!userInfo.isVip) {
            if (userInfo.isLogin) {
                tv_vip_desc.setText("普通用户");
            } else {
                tv_vip_desc.setText("游客用户");
            }
            tv_vip_desc.setTextColor(mContext.getResources().getColor(R.color.white));
            tv_vip_desc.setBackground(DesignUtils.createGradientDrawable(mContext, getResources().getColor(R.color.grey_light), 10));
        } else {
            // Each of vipLevel 1 to 4 sets its own label, text color and left-to-right gradient,
            // with level 4 reusing level 3's colors. Any other level while isVip is true leaves
            // the badge exactly as the previous call drew it.
            if (userInfo.vipLevel == 3) {
                tv_vip_desc.setText("月卡会员");
                tv_vip_desc.setTextColor(mContext.getResources().getColor(R.color.member_month_text_color));
                tv_vip_desc.setBackground(DesignUtils.createGradientDrawable(mContext, GradientDrawable.Orientation.LEFT_RIGHT, 0x0FFEFFFB, 0xFFC4C9D9, 12));
            } else if (userInfo.vipLevel == 2) {
                tv_vip_desc.setText("季卡会员");
                tv_vip_desc.setTextColor(mContext.getResources().getColor(R.color.member_quarter_text_color));
                tv_vip_desc.setBackground(DesignUtils.createGradientDrawable(mContext, GradientDrawable.Orientation.LEFT_RIGHT, 0xFFF3EAE0, 0xFFE2BF93, 12));
            } else if (userInfo.vipLevel == 1) {
                tv_vip_desc.setText("年卡会员");
                tv_vip_desc.setTextColor(mContext.getResources().getColor(R.color.member_gold_text_color));
                tv_vip_desc.setBackground(DesignUtils.createGradientDrawable(mContext, GradientDrawable.Orientation.LEFT_RIGHT, 0xFF434445, 0xFF121212, 12));
            } else if (userInfo.vipLevel == 4) {//体验会员
                tv_vip_desc.setText("体验会员");
                tv_vip_desc.setTextColor(mContext.getResources().getColor(R.color.member_month_text_color));
                tv_vip_desc.setBackground(DesignUtils.createGradientDrawable(mContext, GradientDrawable.Orientation.LEFT_RIGHT, 0x0FFEFFFB, 0xFFC4C9D9, 12));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_me:
                if (!MyApplication.getInstance().getUserInfo().isLogin) {
                    LoginActivity.start(mContext);
                    return;
                }
                // Started for a result with request code 10001, which onActivityResult checks.
                startActivityForResult(new Intent(mContext, UserInfoActivity.class),10001);
                break;
            case R.id.me_img_vip:
            case R.id.tv_vip_desc:
                if (!MyApplication.getInstance().getUserInfo().isLogin) {
                    LoginActivity.start(mContext);
                    return;
                }
                NewVipActivity.start(mContext);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from the profile screen finishes the hosting activity, not just this
        // fragment. Any other code or result is ignored.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            mActivity.finish();
        }
    }

    private void initBaoBei() {


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiver != null) {
            try {
                mContext.unregisterReceiver(mBroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * All three actions lead to the same full redraw of the header from the current user record.
     * Other actions are ignored.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("UPDATE_USER_UI".equals(action)) {
                updateUI();
            }
            if ("LOGIN_SUCCEED".equals(action)) {
                updateUI();
            }
            if ("LOGOUT_SUCCEED".equals(action)) {
                updateUI();
            }
        }
    };

    /**
     * Binds the SettingsInfo list to the rows, recycling row views through a Holder kept in each
     * view's tag.
     */
    private class SettingsAdapter extends BaseAdapter {
        private LayoutInflater mLayoutInflater;
        private List<SettingsInfo> settingsInfos = new ArrayList<>();

        public SettingsAdapter(List<SettingsInfo> settingsInfos) {
            // Keeps the caller's list itself, so later changes to its items appear after
            // notifyDataSetChanged.
            this.settingsInfos = settingsInfos;
            mLayoutInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return settingsInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return settingsInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, since rows have no identity of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                // A recycled convertView skips inflation and the findViewById calls. Its holder is
                // read back from the tag set here.
                convertView = mLayoutInflater.inflate(R.layout.item_settings, null);
                holder = new Holder();
                holder.tv_name = convertView.findViewById(R.id.tv_name);
                holder.tv_remind = convertView.findViewById(R.id.tv_remind);
                holder.tv_value = convertView.findViewById(R.id.tv_value);
                holder.iv_icon = convertView.findViewById(R.id.iv_icon);
                holder.iv_icon_2 = convertView.findViewById(R.id.iv_icon_2);
                holder.divider = convertView.findViewById(R.id.divider);
                holder.divider_big = convertView.findViewById(R.id.divider_big);
                holder.content_view = convertView.findViewById(R.id.content_view);
                holder.iv_red_point = convertView.findViewById(R.id.iv_red_point);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            SettingsInfo settingsInfo = (SettingsInfo) getItem(position);
            // The last row never shows a divider. Other rows show the thick divider when
            // showBigLine is set, and the thin one otherwise. With eight rows, position 7 hides
            // both dividers, while positions 0 to 6 each show exactly one.
            if (position == settingsInfos.size() - 1) {
                holder.divider.setVisibility(View.GONE);
                holder.divider_big.setVisibility(View.GONE);
            } else {
                if (settingsInfo.showBigLine) {
                    holder.divider.setVisibility(View.GONE);
                    holder.divider_big.setVisibility(View.VISIBLE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                    holder.divider_big.setVisibility(View.GONE);
                }
            }
            holder.tv_name.setText(settingsInfo.name);
            holder.iv_icon.setImageResource(settingsInfo.icon);
            // An icon2 of 0 means the row has no second icon, so the view is hidden.
            if (settingsInfo.icon2 != 0) {
                holder.iv_icon_2.setImageResource(settingsInfo.icon2);
                holder.iv_icon_2.setVisibility(View.VISIBLE);
            } else {
                holder.iv_icon_2.setVisibility(View.GONE);
            }
            // Every optional view is set both ways. A recycled row would otherwise keep the remind
            // text, value or red dot of the row it showed before.
            if (!TextUtils.isEmpty(settingsInfo.remind)) {
                holder.tv_remind.setVisibility(View.VISIBLE);
                holder.tv_remind.setText(settingsInfo.remind);
            } else {
                holder.tv_remind.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(settingsInfo.value)) {
                holder.tv_value.setVisibility(View.VISIBLE);
                holder.tv_value.setText(settingsInfo.value);
            } else {
                holder.tv_value.setVisibility(View.GONE);
            }
            if (settingsInfo.showRedPoint) {
                holder.iv_red_point.setVisibility(View.VISIBLE);
            } else {
                holder.iv_red_point.setVisibility(View.GONE);
            }


            // A new listener is set on each bind and captures this position's SettingsInfo. A
            // recycled row therefore acts on the item it currently shows, not the item it was
            // first made for.
            holder.content_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The login check runs before any other dispatch. A signed-out tap on an
                    // isLogin row always goes to the login screen, even if the row has an Intent.
                    if (settingsInfo.isLogin && !MyApplication.getInstance().getUserInfo().isLogin) {
                        LoginActivity.start(mContext);
                        return;
                    }
                    if (settingsInfo.intent != null) {
                        // A failure to start the target activity is only printed, so a bad Intent
                        // does not end the tap handler with an exception.
                        try {
                            startActivity(settingsInfo.intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Rows without an Intent are told apart by comparing their display name
                        // with string resources. Renaming a row's string without matching it here
                        // stops its action from running.
                        if (mContext.getString(R.string.settings_update).equals(settingsInfo.name)) {
                            new AppUpdateUtils(mContext).checkUpdate(true);
                        } else if (mContext.getString(R.string.settings_clean_cache).equals(settingsInfo.name)) {
                            // Clearing the cache asks first. Only the right button clears it,
                            // resets the shown size and shows a toast.
                            TipsDialog tipsDialog = new TipsDialog(mContext, new OnButtonClickListener() {
                                @Override
                                public void onLeftButtonClick() {

                                }

                                @Override
                                public void onRightButtonClick() {
                                    CacheUtils.cleanCache();
                                    // Writes to the tapped row's own SettingsInfo, which is the
                                    // same object as cacheSettingsInfo, so the background size
                                    // lookup and this reset update one shared value.
                                    settingsInfo.value = "0.0B";
                                    settingsAdapter.notifyDataSetChanged();
                                    ToastUtils.show(mContext, "缓存已清除");
                                }
                            });
                            tipsDialog.setTitle(R.string.clean_cache);
                            tipsDialog.setMessage(R.string.clean_cache_tips);
                            tipsDialog.show();
                        } else if (settingsInfo.name.equals(mContext.getString(R.string.settings_wechate))) {
                            showWechatDialog();
                        } else if (settingsInfo.name.equals(mContext.getString(R.string.settings_douyin))) {
                            // Copies a fixed share text to the clipboard, then tries to open
                            // another app by its package name.
                            ClipBoardUtil.copy(mContext, "在抖音，记录美好生活！ https://v.douyin.com/ehFfNhP/");
                            PackageUtils.openApp(mContext, "com.ss.android.ugc.aweme");
                        }
                    }
                }
            });
            return convertView;
        }

        /**
         * Creates the dialog on first use and keeps it in a field of the enclosing fragment, so
         * later taps show the same instance.
         */
        private void showWechatDialog() {
            if (settingWechatDialog == null) {
                settingWechatDialog = new SettingWechatDialog(mContext);
            }
            settingWechatDialog.show();
        }

        /**
         * Per-row cache of child views, stored in the row's tag so recycled rows skip the lookups.
         */
        private class Holder {
            private TextView tv_name;
            private TextView tv_remind;
            private TextView tv_value;
            private ImageView iv_icon;
            private ImageView iv_icon_2;
            private CircleImageView iv_red_point;
            private View divider;
            private View divider_big;
            private View content_view;
        }
    }

}
