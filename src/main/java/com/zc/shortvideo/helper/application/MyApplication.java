/*
 * An Application subclass whose onCreate resolves the distribution channel from manifest
 * meta-data, with HumeSDK overriding it for "toutiao1", and starts the OAID lookup. In the main
 * process only, onCreate also initialises the LanSong editor SDK and the ad slot data, and
 * registers an ad-report listener and a package-install receiver. Analytics and ad SDKs start only
 * when the final channel is "toutiao1". Through the static instance it acts as a process-wide
 * holder for user info, member and VIP lists, the task map and string-keyed feature flags.
 * adReport remembers the platform and type of the latest click so the receiver can send a
 * follow-up report when an app is installed. Every report needs an SDK token, which is obtained by
 * a login request before the report is retried.
 */
package com.zc.shortvideo.helper.application;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.bytedance.hume.readapk.HumeSDK;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.lansosdk.aex.LSOAexImage;
import com.lansosdk.box.LSOAexModule;
import com.lansosdk.videoeditor.LanSoEditor;
import com.liyan.encryp.EncrypUtils;
import com.qq.e.comm.managers.GDTADManager;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.zc.shortvideo.helper.ads.AdSlotConstants;
import com.zc.shortvideo.helper.ads.AdSlotUtils;
import com.zc.shortvideo.helper.ads.BaoBeiAdUtils;
import com.zc.shortvideo.helper.ads.GromoreAdManagerHolder;
import com.zc.shortvideo.helper.ads.LYAdReportListener;
import com.zc.shortvideo.helper.ads.TTAdManagerHolder;
import com.zc.shortvideo.helper.ads.WakeupAdInfo;
import com.zc.shortvideo.helper.model.MemberInfo;
import com.zc.shortvideo.helper.model.TaskInfo;
import com.zc.shortvideo.helper.model.UserInfo;
import com.zc.shortvideo.helper.model.VipInfo;
import com.zc.shortvideo.helper.stack.TaskStackHelper;
import com.zc.shortvideo.helper.utils.Constants;
import com.zc.shortvideo.helper.utils.MiitHelper;
import com.zc.shortvideo.helper.utils.SignUtils;
import com.zc.shortvideo.helper.utils.UserCacheUtils;
import com.zc.shortvideo.helper.web.request.BaseRequest;
import com.zc.shortvideo.helper.web.request.LYAdReportRequest;
import com.zc.shortvideo.helper.web.request.LYSDKLoginRequest;
import com.zc.shortvideo.helper.web.response.BaseResponse;
import com.zc.shortvideo.helper.web.response.LYSDKLoginResponse;
import com.zz.utils.DLog;
import com.zz.utils.PackageUtils;

import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MyApplication extends Application {

    /**
     * Assigned at the start of onCreate, so getInstance returns null before that.
     */
    public static MyApplication instance;
    private TaskStackHelper taskStackHelper;
    public LSOAexImage aexImage;
    public LSOAexModule mLsoAexModule;
    /**
     * This default survives only if the meta-data lookup throws NameNotFoundException; otherwise
     * the manifest value replaces it.
     */
    private String channel = "market";
    private String sign;
    private UserInfo mUserInfo = new UserInfo();
    /**
     * getTaskInfoMaps returns this map itself, so callers share and mutate one instance.
     */
    private HashMap<Integer, TaskInfo> taskCountHashMap = new HashMap<>();
    private List<MemberInfo> memberInfos;
    private List<VipInfo> vipInfos;
    private TTAdManager ttAdManager;

    private boolean isSupportOaid;
    /**
     * Stays null until the MiitHelper callback delivers the ids, unless setOAID is called first.
     */
    private String OAID;
    public List<WakeupAdInfo> wakeupAdInfos;
    public long webTime;
    private HashMap<String, Boolean> functions = new HashMap<>();
    /**
     * clickAdPlatform and clickAdType hold the latest click report and are cleared once the
     * install receiver has reported.
     */
    private String clickAdPlatform;
    private String clickAdType;
    private LYAdReportListener lyAdReportListener;

    public static synchronized MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        sign = SignUtils.getSign(this);
        SignUtils.check(sign);
        try {
            PackageManager pm = getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("UMENG_CHANNEL");
            DLog.v("MyApplication", "channel=" + channel);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A non-empty HumeSDK channel replaces "toutiao1". The later "toutiao1" check uses the
        // replaced value, so in that case the analytics and ad SDK block is skipped.
        if ("toutiao1".equals(channel)) {
            String data = HumeSDK.getChannel(this);
            if (!TextUtils.isEmpty(data)) {
                channel = data;
            }
        }
        if (DLog.EnableLog) {
            Debuger.enable(); // 调试开关
        } else {
            Debuger.disable();
        }
        EncrypUtils.checkSign(this, "");
        taskStackHelper = new TaskStackHelper();
        MiitHelper miitHelper = new MiitHelper(new MiitHelper.AppIdsUpdater() {

            @Override
            public void OnIdsAvalid(String ids) {
                OAID = ids;
                DLog.v("MyApplication", "OAID：" + ids);
            }
        });
        miitHelper.getDeviceIds(this);

        // Application.onCreate also runs in any secondary process, so the name is compared with
        // the package name to restrict SDK setup to the main process.
        String processName = PackageUtils.getProcessName(this);
        DLog.d("MyApplication", "processName：" + processName);
        String fileDir = Constants.FILEPATH + "/lansongBox/";
        // 制定SDK工作目录
        if (getPackageName().equals(processName)) { // 只在主进程中初始化此SDK
            LanSoEditor.setDebugInfoEnable(DLog.EnableLog);
            LanSoEditor.initSDK(getApplicationContext(), "ly_LanSongSDK_android4.key", fileDir);
            AdSlotUtils.update(this);
            BaoBeiAdUtils.update(this);
        }

        if (getPackageName().equals(processName)) {
            // The listener only forwards to adReport, so SDK callbacks share the same click
            // tracking and token handling.
            setLYAdReportListener(new LYAdReportListener() {
                @Override
                public void onAdReport(String ad_platform, String ad_type, int report_type) {
                    adReport(ad_platform, ad_type, report_type);
                }
            });

            IntentFilter intentFilter = new IntentFilter(); // 创建意图过滤器
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED); //添加动作,安装
            intentFilter.addDataScheme("package"); // 必须要有此行,否则无法收到广播
            try {
                // A failed registration is only printed, and install reports then never fire.
                registerReceiver(appListenerReceiver, intentFilter); // 注册广播接收者
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if ("toutiao1".equals(channel)) {
            UMConfigure.setLogEnabled(DLog.EnableLog);
            UMConfigure.init(this, "UMENG_APP_KEY_PLACEHOLDER", channel, UMConfigure.DEVICE_TYPE_PHONE, "");
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
            GromoreAdManagerHolder.init(this);
            TTAdManagerHolder.init(this, true);
            GDTADManager.getInstance().initWith(MyApplication.this, AdSlotUtils.getGdtAppId(this));
        }
    }

    public String getSign() {
        return sign;
    }

    public String getChannel() {
        return channel;
    }

    public TaskStackHelper getTaskStackHelper() {
        return taskStackHelper;
    }

    /**
     * Reloads from cache when the held object is null or not logged in. A logged-out object, made
     * by cleanUserInfo, is returned as-is, so the cache is not re-read until setUserInfo replaces
     * it.
     */
    public UserInfo getUserInfo() {
        if (mUserInfo == null) {
            mUserInfo = UserCacheUtils.getUserInfo(this);
        } else {
            if (mUserInfo.isLogout) {
                return mUserInfo;
            }
            if (!mUserInfo.isLogin) {
                // 如果没有登录就更新一下
                mUserInfo = UserCacheUtils.getUserInfo(this);
            }
        }
        return mUserInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.mUserInfo = userInfo;
        updateUserInfo();
    }

    public void cleanUserInfo() {
        // The isLogout flag on the fresh object stops getUserInfo from reloading the cleared
        // cache.
        mUserInfo = new UserInfo();
        mUserInfo.isLogout = true;
        UserCacheUtils.cleanUserInfo(this);
    }

    public void updateUserInfo() {
        UserCacheUtils.saveUserInfo(this, mUserInfo);
    }

    public void setMemberInfos(List<MemberInfo> memberInfos) {
        this.memberInfos = memberInfos;
    }

    public List<MemberInfo> getMemberInfos() {
        return memberInfos;
    }

    public List<VipInfo> getVipInfos() {
        return vipInfos;
    }

    public void setVipInfos(List<VipInfo> vipInfos) {
        this.vipInfos = vipInfos;
    }

    public TTAdManager getTtAdManager() {
        // Fetched lazily from TTAdManagerHolder on first use and then reused.
        if (ttAdManager == null) {
            ttAdManager = TTAdManagerHolder.get();
        }
        return ttAdManager;
    }

    public HashMap<Integer, TaskInfo> getTaskInfoMaps() {
        return taskCountHashMap;
    }

    public void setSupportOaid(boolean supportOaid) {
        isSupportOaid = supportOaid;
    }

    public boolean isSupportOaid() {
        return isSupportOaid;
    }

    public String getOAID() {
        return OAID;
    }

    public void setOAID(String OAID) {
        this.OAID = OAID;
    }

    BroadcastReceiver appListenerReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null)
                    DLog.i("MyApplication", "action: " + action);
                if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                    // The intent data has the form "package:<name>", so the scheme-specific part
                    // is the installed package name.
                    URI uri = URI.create(intent.getDataString());
                    String packageName = uri.getSchemeSpecificPart();
                    // A report goes out only when a click was recorded. Both fields are cleared
                    // afterwards, so one click yields at most one install report, and then the
                    // installed app is opened.
                    if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(clickAdPlatform) && !TextUtils.isEmpty(clickAdType)) {
                        // 上报类型3: 点击广告后安装了应用
                        DLog.d("MyApplication", "onAdReport: adPlatform=" + clickAdPlatform + "|adType=" + clickAdType
                                + "|reportType=" + AdSlotConstants.report_active
                                + "|packageName=" + packageName);
                        adReport(clickAdPlatform, clickAdType, AdSlotConstants.report_active);
                        clickAdPlatform = null;
                        clickAdType = null;
                        PackageUtils.openApp(context, packageName);
                    }
                }
            }
        }
    };

    public void openFuntions(String key) {
        functions.put(key, true);
    }

    public void closeFuntions(String key) {
        functions.put(key, false);
    }

    public boolean hasFunction(String key) {
        // An absent key gives null and therefore false, so only keys explicitly opened return
        // true.
        return functions.get(key) != null && functions.get(key);
    }

    /**
     * With a stored SDK token the report is sent directly. Otherwise a login request runs, and on
     * success with non-empty data the token is saved and adReport calls itself, now taking the
     * token path. A failed login or empty data drops the report.
     */
    public void adReport(final String ad_platform, final String ad_type, final int report_type) {
        DLog.d("MyApplication", "onAdReport: adPlatform=" + ad_platform
                + "|adType=" + ad_type
                + "|reportType=" + report_type);
        // 上报类型2: 点击广告，记下平台和类型以便安装后上报
        if (report_type == AdSlotConstants.report_click) {
            clickAdPlatform = ad_platform;
            clickAdType = ad_type;
        }
        String token = UserCacheUtils.getSDKToken(this);
        if (!TextUtils.isEmpty(token)) {
            LYAdReportRequest request = new LYAdReportRequest.Builder(this)
                    .setToken(token)
                    .setAd_platform(ad_platform)
                    .setAd_type(ad_type)
                    .setReport_type("" + report_type)
                    .build();
            // No listener is passed, so the report's outcome is not observed.
            request.request(null);
        } else {
            LYSDKLoginRequest request = new LYSDKLoginRequest.Builder(this).build();
            request.request(new BaseRequest.RequestListener() {
                @Override
                public void onPretreatment(BaseResponse response) {

                }

                @Override
                public void onResponse(BaseResponse response) {
                    if (response.isSuccess()) {
                        LYSDKLoginResponse loginResponse = (LYSDKLoginResponse) response;
                        if (!TextUtils.isEmpty(loginResponse.getData())) {
                            UserCacheUtils.setSDKToken(MyApplication.getInstance(), loginResponse.getData());
                            adReport(ad_platform, ad_type, report_type);
                        }
                    }
                }

                @Override
                public void onError(Exception ex) {

                }
            });
        }
    }

    public void setLYAdReportListener(LYAdReportListener lyAdReportListener) {
        this.lyAdReportListener = lyAdReportListener;
    }

    public LYAdReportListener getLYAdReportListener() {
        return lyAdReportListener;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so the secondary dex files are loaded before
        // any of the SDKs above are touched.
        MultiDex.install(this);
    }

    public boolean isHuaweiChannel() {
        return "huawei".endsWith(channel);
    }

    public boolean isMarketChannel() {
        String[] markerChannel = new String[]{"market", "huawei", "oppo", "vivo", "xiaomi", "baidu"};
        // Exact, case-sensitive match against the six names; a null channel gives false.
        return Arrays.asList(markerChannel).contains(channel);
    }
}
