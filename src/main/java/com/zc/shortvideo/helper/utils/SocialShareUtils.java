/*
 * Builds share-target menus and sends content to social apps, either through the WeChat and QQ
 * SDKs or through Android share intents. An instance holds an Activity and a registered WeChat API
 * handle. Its instance methods fill a WeChat request or a QQ parameter Bundle and pass it to the
 * SDK. QQ results come back through the inner listener as a toast plus a SHARE_SUCCEED or
 * SHARE_FAIL broadcast. The static methods need only a Context: they build menu lists, or launch
 * intents aimed at a package, the system chooser or WeChat's timeline screen, turning file paths
 * into FileProvider, file or MediaStore URIs.
 */
package com.zc.shortvideo.helper.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.model.ShareModel;
import com.zz.ui.toast.ToastUtils;
import com.zz.utils.DLog;
import com.zz.utils.FileUtils;
import com.zz.utils.PackageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialShareUtils {

    /**
     * Package-name constants that fit sendFileToApp's packageName argument, which checks
     * installation and then restricts the send intent to that app.
     */
    public static final String package_kuaishou = "com.smile.gifmaker";
    public static final String package_douyin = "com.ss.android.ugc.aweme";

    /**
     * Created and registered in the constructor; both WeChat send methods deliver their requests
     * through it.
     */
    private IWXAPI api;

    /**
     * Share-target codes stored in ShareModel.type by the list builders; they must stay distinct
     * because getShareModelList filters by comparing against them.
     */
    public static final int share_type_moments = 1;
    public static final int share_type_friends = 2;
    public static final int share_type_qzone = 3;
    public static final int share_type_qq = 4;

    public static final int share_type_douyin = 5;
    public static final int share_type_kuaishou = 6;
    public static final int share_type_more = 7;

    /**
     * Kept well apart from the 1 to 7 range used by the social targets.
     */
    public static final int share_type_upload = 100;

    /**
     * Used to launch SDK share screens, read resources and show toasts; BaseUiListener callbacks
     * also read it when results arrive.
     */
    private Activity mContext;
    /**
     * Reassigned by each QQ share method just before use, so no QQ call relies on an instance left
     * by an earlier one.
     */
    private Tencent mTencent;

    /**
     * Walks three index-aligned arrays in order and keeps each entry unless a flag removes it.
     * With both flags false the result is moments, friends, QQ and Qzone, four of the eight
     * entries.
     */
    public static List<ShareModel> getShareModelList(boolean showUpload, boolean showThirdParty) {
        List<ShareModel> datas = new ArrayList<>();

        // The titles, icons and types arrays must keep the same length and order, because the loop
        // indexes all three by the bounds of titles.
        String[] titles = {"AI剪辑师", "朋友圈", "微信好友", "抖音", "快手", "QQ好友", "QQ空间", "更多"};
        int[] icons = {R.drawable.ic_share_pai, R.drawable.ic_share_moments, R.drawable.ic_share_friends, R.drawable.ic_share_douyin, R.drawable.ic_share_kuaishou, R.drawable.ic_share_qq, R.drawable.ic_share_zone, R.drawable.ic_share_more};
        int[] types = {share_type_upload, share_type_moments, share_type_friends, share_type_douyin, share_type_kuaishou, share_type_qq, share_type_qzone, share_type_more};
        for (int i = 0; i < titles.length; i++) {
            ShareModel model = new ShareModel();
            model.title = titles[i];
            model.icon = icons[i];
            model.type = types[i];
            if (model.type == share_type_upload && !showUpload) {
                continue;
            }
            // A false showThirdParty removes the two short-video targets and the generic "more"
            // entry.
            if (!showThirdParty && (model.type == share_type_more || model.type == share_type_douyin || model.type == share_type_kuaishou)) {
                continue;
            }
            datas.add(model);
        }
        return datas;
    }

    /**
     * A fixed four-entry menu for file sharing; it has no filters, so callers always receive
     * friends, the two short-video apps and QQ in that order.
     */
    public static List<ShareModel> getFileShareModelList() {
        List<ShareModel> datas = new ArrayList<>();

        String[] titles = {"微信好友", "抖音", "快手", "QQ好友"};
        int[] icons = {R.drawable.ic_share_friends, R.drawable.ic_share_douyin, R.drawable.ic_share_kuaishou, R.drawable.ic_share_qq};
        int[] types = {share_type_friends, share_type_douyin, share_type_kuaishou, share_type_qq};
        for (int i = 0; i < titles.length; i++) {
            ShareModel model = new ShareModel();
            model.title = titles[i];
            model.icon = icons[i];
            model.type = types[i];
            datas.add(model);
        }
        return datas;
    }

    public SocialShareUtils(Activity context) {
        this.mContext = context;

        // The third argument asks the SDK to check the app signature; registration must come
        // before any sendReq on this handle.
        api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * Makes a request tag by appending the current millisecond clock to the type, or uses the
     * clock value alone for a null type. For example, "webpage" becomes "webpage" followed by the
     * digits.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Returns true once the QQ group-join activity has been started and false if starting it
     * throws. True therefore means only that the launch was accepted, not that the user joined.
     */
    public static boolean joinQQGroup(Context context, String key) {
        Intent intent = new Intent();
        // The key is concatenated unencoded onto the end of an address whose query is already
        // percent-encoded.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            // NEW_TASK lets a non-Activity context, such as an application context, start the
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Shares a link card to a QQ chat: title, summary, target URL and remote image. The SDK
     * reports the outcome to a new BaseUiListener.
     */
    public void shareUrlToQQ(String title, String desc, String imageUrl, String clickUrl) {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, desc);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, clickUrl);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
        mTencent.shareToQQ(mContext, params, new BaseUiListener());
    }

    /**
     * Shares a file on the device as a pure image message to QQ; no title or link is attached.
     */
    public void shareLocalImageToQQ(String localPath) {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
        Bundle params = new Bundle();
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, localPath);
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
        mTencent.shareToQQ(mContext, params, new BaseUiListener());
    }

    /**
     * Shares a link card through shareToQQ with the Qzone auto-open flag, adding the app name from
     * resources.
     */
    public void shareUrlToQzone(String title, String desc, String imageUrl, String clickUrl) {
        Bundle params = new Bundle();
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, 1);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, mContext.getResources().getString(R.string.app_name));
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, desc);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, clickUrl);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
        mTencent.shareToQQ(mContext, params, new BaseUiListener());
    }

    /**
     * Sends a local image with the Qzone auto-open flag, labelled with the app name.
     */
    public void shareLocalImageToQzone(String imagePath) {
        Bundle params = new Bundle();
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, 5);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, mContext.getResources().getString(R.string.app_name));
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imagePath);
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
        mTencent.shareToQQ(mContext, params, new BaseUiListener());
    }

    /**
     * Sends a webpage card to a WeChat chat when isFriend is true, or to the timeline otherwise.
     * It picks a thumbnail from the bitmap passed in, else one loaded from share_logo, else the
     * launcher icon. Each thumbnail is compressed toward 20 KB.
     */
    public void sendURLToweixin(String share_title, String description, String share_logo, Bitmap shareBitmap, String webpageUrl, boolean isFriend) {
        DLog.d("ShareUtils", "sendURLToweixin: " + share_title + "_" + description + "_" + share_logo
                + "_" + webpageUrl + "_" + isFriend);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        // A timeline post uses the description as its title, while a chat card uses share_title.
        msg.title = isFriend ? share_title : description;
        msg.description = description;

        if (shareBitmap != null) {
            msg.thumbData = compressBitmap(shareBitmap, 20);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = isFriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
        } else {
            if (!TextUtils.isEmpty(share_logo)) {
                // Loading is asynchronous, so in this branch the request goes out from the Glide
                // callback after the method has returned. msg is final so the callback can fill
                // it.
                Glide.with(mContext).asBitmap().load(share_logo).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        msg.thumbData = compressBitmap(resource, 20);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        req.scene = isFriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                        api.sendReq(req);
                    }
                });
            } else {
                // Falls back to the app's launcher icon when neither a bitmap nor a logo URL is
                // given.
                msg.thumbData = compressBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher), 20);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = isFriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                api.sendReq(req);
            }
        }
    }

    /**
     * Shares a bitmap as a WeChat image message and recycles the caller's bitmap, so the caller
     * must not draw or reuse it afterwards. A null bitmap returns without sending.
     */
    public void shareLocalImageToWeixin(Bitmap shareBitmap, boolean isFriend) {
        if (shareBitmap == null) return;
        WXImageObject imgObj = new WXImageObject(shareBitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // The thumbnail and image object are built before recycle(), because a recycled bitmap can
        // no longer be compressed.
        msg.thumbData = compressBitmap(shareBitmap, 20);
        shareBitmap.recycle();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = isFriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    /**
     * Re-encodes the bitmap as JPEG, lowering quality until the output is at most desKb kilobytes.
     */
    private byte[] compressBitmap(Bitmap shareBitmap, float desKb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The first pass at quality 100 only measures the size; if it already fits, that
        // full-quality output is returned.
        shareBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 75;
        float kb = baos.toByteArray().length / 1024f;
        while (kb > desKb) {
            // The loop subtracts before encoding, so the qualities tried are 71, 67, 63 and so on
            // down to 3. The loop stops at the first one whose output fits.
            options -= 4;
            baos.reset();
            if (options <= 0) break;
            shareBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            kb = baos.toByteArray().length / 1024f;
        }
        return baos.toByteArray();
    }

    /**
     * Turns QQ SDK callbacks into toasts and broadcasts. Success requires a JSON response with ret
     * equal to 0; a non-zero ret produces neither a toast nor a broadcast.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            try {
                // A response that does not parse as JSON is only printed, and the user sees
                // nothing.
                doComplete(new JSONObject(response.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        protected void doComplete(JSONObject values) {
            if (values != null) {
                DLog.d("ShareUtils shareQQ", values.toString());
                int rst = values.optInt("ret");
                if (rst == 0) {
                    mContext.sendBroadcast(new Intent("SHARE_SUCCEED"));
                    ToastUtils.show(mContext, mContext.getString(R.string.shared_succeed));
                }
            }
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtils.show(mContext, mContext.getString(R.string.shared_fail));
            mContext.sendBroadcast(new Intent("SHARE_FAIL"));
        }

        @Override
        public void onCancel() {
            ToastUtils.show(mContext, mContext.getString(R.string.shared_cancel));
            mContext.sendBroadcast(new Intent("SHARE_FAIL"));
        }
    }

    /**
     * Sends one file to a named app's share screen through a chooser. If the package is missing it
     * shows a toast naming appName and returns. Any failure while building or launching the intent
     * is printed and ignored.
     */
    public static void sendFileToApp(Context context, String appName, String packageName, String path) {
        if (!PackageUtils.isInstall(context, packageName)) {
            ToastUtils.show(context, "'" + appName + "'未安装");
            return;
        }
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setPackage(packageName);
            // The authority is the app package plus ".fileprovider" and must match the provider
            // declared in the manifest. A path outside that provider's configured roots makes this
            // throw, which lands in the catch below.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Without the read grant the receiving app could not open the content URI.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType(FileUtils.getMIMEType(new File(path)));
            shareIntent.putExtra("android.intent.extra.SUBJECT", "分享视频");
            context.startActivity(Intent.createChooser(shareIntent, "分享视频"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the system chooser with a title and text, plus an image when localPath names an
     * existing regular file. Otherwise it falls back to plain text. All exceptions are printed and
     * swallowed.
     */
    public static void systemShare(Context context, String title, String txt, String localPath, String loadUrl) {
        try {
            Intent share_intent = new Intent();
            share_intent.setAction(Intent.ACTION_SEND);
            share_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = null;
            // The file check keeps a missing or directory path on the text-only branch.
            if (!TextUtils.isEmpty(localPath) && new File(localPath).exists() && new File(localPath).isFile()) {
                if (Build.VERSION.SDK_INT < 24) {
                    uri = Uri.fromFile(new File(localPath));
                } else {
                    try {
                        File file = new File(localPath);
                        uri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), ""));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (uri != null) {
                share_intent.putExtra(Intent.EXTRA_STREAM, uri);
                share_intent.setType("image/*");
            } else {
                share_intent.setType("text/plain");
            }
            share_intent.putExtra(Intent.EXTRA_SUBJECT, title);
            // With a URL the text becomes the message, a colon and a space, then the URL; an empty
            // URL leaves the text unchanged.
            if (TextUtils.isEmpty(loadUrl))
                share_intent.putExtra(Intent.EXTRA_TEXT, txt);
            else
                share_intent.putExtra(Intent.EXTRA_TEXT, txt + ": " + loadUrl);
            context.startActivity(Intent.createChooser(share_intent, context.getString(R.string.share_to)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like systemShare's image branch but without an existence check or a text extra. The chooser
     * opens even when the URI stays null because the gallery insert failed.
     */
    public void shareLocalImage(Context context, final String localPath) {
        Uri uri = null;
        if (Build.VERSION.SDK_INT < 24) {
            uri = Uri.fromFile(new File(localPath));
        } else {
            try {
                File file = new File(localPath);
                String inserted = MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), "");
                if (inserted != null) {
                    uri = Uri.parse(inserted);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);
        share_intent.putExtra(Intent.EXTRA_STREAM, uri);
        share_intent.setType("image/*");
        context.startActivity(Intent.createChooser(share_intent, context.getString(R.string.share_to)));
    }

    /**
     * Opens WeChat's timeline screen directly with the given images and a description. It shows a
     * toast and returns if WeChat is missing or no image path could be turned into a URI.
     */
    public static void share9PicsToWXCircle(Context context, String share_desc, List<String> imgList) {
        if (!PackageUtils.isInstall(context, "com.tencent.mm")) {
            ToastUtils.show(context, "您没有安装微信");
            return;
        }
        Intent intent = new Intent();
        // The explicit component skips the chooser, so the intent goes straight to WeChat's
        // timeline UI.
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        ArrayList<Uri> datas = new ArrayList<>();
        int code = PackageUtils.getAppVersion(context, "com.tencent.mm");
        DLog.d("ShareUtils", "wx version: " + code);
        // WeChat version codes below 1360 accept every image; newer ones receive only the first
        // image that converts successfully.
        boolean bOld = code < 1360;
        // Paths that do not exist or fail to insert are skipped without counting toward that
        // one-image limit.
        for (String path : imgList) {
            File f = new File(path);
            if (f.exists()) {
                if (Build.VERSION.SDK_INT < 24) {
                    datas.add(Uri.fromFile(f));
                } else {
                    try {
                        String inserted = MediaStore.Images.Media.insertImage(context.getContentResolver(), f.getAbsolutePath(), f.getName(), "");
                        if (inserted != null) {
                            datas.add(Uri.parse(inserted));
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
            // WeChat version 1360 and newer: stop after the first image
            if (!bOld && datas.size() == 1) {
                break;
            }
        }
        if (datas.size() == 0) {
            ToastUtils.show(context, "图片不存在");
            return;
        }
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, datas);
        // The caption travels in the "Kdescription" extra, which the WeChat timeline screen reads
        // for the post text.
        intent.putExtra("Kdescription", share_desc);
        context.startActivity(intent);
    }
}
