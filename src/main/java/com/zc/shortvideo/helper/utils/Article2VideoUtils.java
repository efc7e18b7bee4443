/*
 * Turns a web article, or text already in hand, into a narrated short video. analyUlr fetches page
 * source through WebViewUtils. parseArticle then picks a Jsoup extractor by the CSS classes
 * present on the page. loadFinishInfo condenses the text, flattens the sections into selectable
 * media items and caches the result per URL in a static map. article2Video splits the text into
 * sentences, synthesizes one clip per sentence and downloads the media, then makeVideoTaskTest
 * lays images, captions, titles, MV overlays and audio onto a DrawPadAllExecute2 timeline and
 * starts export; results reach callers through the listener interfaces at the end.
 */
package com.zc.shortvideo.helper.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.coder.ffmpeg.call.IFFmpegCallBack;
import com.coder.ffmpeg.jni.FFmpegCommand;
import com.coder.ffmpeg.utils.FFmpegUtils;
import com.lansosdk.box.AlphaAnimation;
import com.lansosdk.box.BitmapLayer;
import com.lansosdk.box.MoveAnimation;
import com.lansosdk.box.OnLanSongSDKCompletedListener;
import com.lansosdk.box.OnLanSongSDKErrorListener;
import com.lansosdk.box.OnLanSongSDKProgressListener;
import com.lansosdk.box.RotateAnimation;
import com.lansosdk.box.ScaleAnimation;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.js.WebViewUtils;
import com.zc.shortvideo.helper.model.ArticleTemplateInfo;
import com.zc.shortvideo.helper.model.ArticleVideoInfo;
import com.zc.shortvideo.helper.model.ArticleVideoItem;
import com.zc.shortvideo.helper.model.ArticleVideoSection;
import com.zc.shortvideo.helper.model.BaiduSmartPhotoUtils;
import com.zc.shortvideo.helper.model.CreateItemInfo;
import com.zc.shortvideo.helper.model.ModelConfig;
import com.zc.shortvideo.helper.model.TextAudioInfo;
import com.zc.shortvideo.helper.model.VoiceConfigInfo;
import com.zc.shortvideo.helper.tts.SpeechSynthesisUtils;
import com.zc.shortvideo.helper.tts.util.Auth;
import com.zz.ui.toast.ToastUtils;
import com.zz.ui.utils.ZZProgressDialog;
import com.zz.utils.ConfigUtils;
import com.zz.utils.DLog;
import com.zz.utils.DrawableUtils;
import com.zz.utils.FileUtils;
import com.zz.utils.HASH;
import com.zz.utils.ParserUtils;
import com.zz.utils.RxJavaUtil;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 文章的工具类
 */
public class Article2VideoUtils {
    private static final String TAG = "Article2VideoUtils";

    /**
     * Replaced on every analyUlr call that misses the cache; the field keeps the latest page
     * fetcher referenced while it loads.
     */
    private WebViewUtils webViewUtils;
    /**
     * Read lazily from the HOME_FIRST_VISIT setting at the start of article2Video and never reset
     * once true; while it is false, makeVideoTaskTest forces the video length to a fixed 1000000.
     */
    private boolean isFinishHint = false;//首次使用是否已经开启过
    private Activity mActivity;
    private Context mContext;
    /**
     * Rebuilt on each makeVideoTaskTest run; every layer helper below writes into whichever
     * instance is current, and release() frees only the most recent one.
     */
    private DrawPadAllExecute2 drawPadAllExecute2;


    /**
     * Static, so parse results are shared by every instance for the life of the process; keyed by
     * the URL from ParserUtils.getUrl, filled only by loadFinishInfo, and the first result stored
     * for a URL is kept.
     */
    private static HashMap<String, CreateItemInfo> cache_url = new HashMap<>();
    /**
     * Created on first use by getSmartPhotoUtils.
     */
    private BaiduSmartPhotoUtils smartPhotoUtils;
    /**
     * Created in the constructor because loadFinishInfo sends every parsed title and merged text
     * through it before a result is delivered.
     */
    private BaiduArticleSimpleUtils simpleUtils;

    /**
     * The context serves toasts, resources and helper objects; the activity is used only to anchor
     * the progress dialog.
     */
    public Article2VideoUtils(Context context, Activity activity) {
        this.mActivity = activity;
        this.mContext = context;
        simpleUtils = new BaiduArticleSimpleUtils(mContext);
    }


    /**
     * 解析URL链接
     *
     * @param address
     */
    public void analyUlr(String address, boolean isShow, AnalyUrlListener analyUrlListener) {
        // On an empty address the caller gets onError at once, with a toast only when isShow is
        // set; otherwise the page is served from cache_url or fetched and handed to parseArticle.
        // isShow controls only the dialog and toasts, never which callbacks fire.
        if (TextUtils.isEmpty(address)) {
            if (isShow) {
                ToastUtils.show(mContext, "文章地址为空");
            }
            if (analyUrlListener != null) {
                analyUrlListener.onError();
            }
            return;
        }
        // The normalized URL is both the fetch target and the cache key, so two addresses that
        // normalize to the same URL share one cached result.
        String url = ParserUtils.getUrl(address);
        if (isShow) {
            ZZProgressDialog.showMessage(mActivity, "解析中，请稍候");
        }
        if (cache_url.get(url) != null) {
            // The cached object is copied by serializing it to JSON and parsing it back, so the
            // caller can edit the returned CreateItemInfo (progress, selected items) without
            // changing what later cache hits receive.
            CreateItemInfo _CreateItemInfo = JSON.parseObject(JSON.toJSONString(cache_url.get(url)), CreateItemInfo.class);
            // The cache answers only when a listener exists; with a null listener the code falls
            // through and fetches the page again.
            if (analyUrlListener != null) {
                if (isShow) {
                    ZZProgressDialog.releaseDialog();
                    ToastUtils.show(mContext, "文章获取成功");
                }
                analyUrlListener.onCompleted(_CreateItemInfo);
                return;
            }
        }
        // onGetSourceSucceed hands the raw source to parseArticle, which also copes with an empty
        // source by fetching the URL itself; onGetSourceError ends the request with onError and,
        // when isShow is set, closes the dialog.
        webViewUtils = new WebViewUtils(mContext, new WebViewUtils.OnResultListener() {
            @Override
            public void onGetSourceSucceed(String source) {
                parseArticle(source, isShow, analyUrlListener, url);
            }

            @Override
            public void onGetSourceError() {
                if (isShow) {
                    ToastUtils.show(mContext, "文章解析失败");
                    ZZProgressDialog.releaseDialog();
                }
                if (analyUrlListener != null) {
                    analyUrlListener.onError();
                }
            }
        });
        webViewUtils.getSourceCode(url);
    }

    /**
     * 文字转视频
     *
     * @param item
     */
    public void article2Video(CreateItemInfo item, OnFirstProgressListener onFirstProgressListener, ExportVideoListener videoListener) {
        // Once the HOME_FIRST_VISIT flag has been seen as true, it is not read again for this
        // instance.
        if (!isFinishHint) {
            isFinishHint = ConfigUtils.getBoolean(mContext, "HOME_FIRST_VISIT");
        }
        //音频临时文件集合
        List<String> audioTmpItems = new ArrayList<>();
        // The section collects captions, audio and media paths in doInBackground for
        // makeVideoTaskTest; audioTmpItems is filled by text2Audio's success callback and is read
        // only by onFinish to merge a voice-only result.
        ArticleVideoSection videoSection = new ArticleVideoSection();

        // An exception thrown in doInBackground (a voice failure or a failed download) reaches
        // onError and is reported as code 1; makeVideoTaskTest catches its own exceptions and
        // reports them as code 2.
        RxJavaUtil.run(new RxJavaUtil.OnRxAndroidListener<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                // The chosen media items, as preselected by exchangeInfoDate (up to ten) or as
                // later changed by the caller.
                List<ArticleVideoItem> vItems = item.getVideoInfo().selectItems;
                // Progress restarts at 0 on every run of the same item.
                item.setProgress(0);
                ArticleTemplateInfo model = item.getTemplateInfo();
                // A template flagged as text-free skips narration entirely; a null template counts
                // as not text-free here.
                boolean textNull = model != null ? model.modelConfig.isTextNull() : false;
                if (!TextUtils.isEmpty(item.getVideoInfo().content) && !textNull) {
                    //文字内容转语音
                    List<String> texts = getDealContentArray(item.getVideoInfo().content);
                    if (texts.size() > 0) {
                        for (int i = 0; i < texts.size(); i++) {
                            String text = texts.get(i);
                            if (!TextUtils.isEmpty(text) && text.length() > 2) {
                                TextAudioInfo audioInfo = new TextAudioInfo();
                                audioInfo.text = text;
                                // Example items skip speech synthesis, so their TextAudioInfo has
                                // no audio path and makeVideoTaskTest uses the template's fixed
                                // text duration instead.
                                if (!item.isExample()) {
                                    if (!text2Audio(audioInfo, item.getVoiceConfigInfo(), audioTmpItems, null)) {
                                        DLog.e(TAG, "doInBackground 文字转语音内容content: " + text);
                                        throw new Exception(mContext.getString(R.string.center_task_error_voice_hint));
                                    }
                                }
                                // Stored on the info only; makeVideoTaskTest takes the rendered
                                // caption size from the template through setTextPictureFactory.
                                audioInfo.textSize = 120;
                                videoSection.textAudioInfos.add(audioInfo);
                            }
                            // Narration covers the first 30 percent of progress: with 10 pieces, i
                            // = 9 reports 9 * 30 / 10 = 27, so the loop ends just below 30.
                            int progress = i * 30 / texts.size();
                            item.setProgress(progress);
                            if (onFirstProgressListener != null) {
                                // Progress is labelled with the title, or with the whole content
                                // when there is no title.
                                String title = !TextUtils.isEmpty(item.getVideoInfo().title) ? item.getVideoInfo().title : item.getVideoInfo().content;
                                onFirstProgressListener.onProgress(progress, title);
                            }
                        }
                    }
                    // Voice-only jobs stop after synthesis and onFinish merges the clips; this
                    // return sits inside the text branch, so a voice-only job with no usable text
                    // goes on to download media and render.
                    if (item.isToVoice()) {
                        return true;
                    }
                }
                //下载图片或视频
                if (!item.isExample()) {
                    // Each selected item supplies one file: a remote image is downloaded unless a
                    // local path already exists, a local image is used as is, and otherwise a
                    // remote video is downloaded. Items with none of these are skipped, and any
                    // failed download aborts the whole job.
                    for (ArticleVideoItem vItem : vItems) {
                        if (!TextUtils.isEmpty(vItem.image)) {
                            //图片需要下载
                            if (TextUtils.isEmpty(vItem.imagePath) && !downloadImage(vItem)) {
                                throw new Exception("图片下载失败，请重试");
                            }
                            videoSection.imagePathList.add(vItem.imagePath);
                        } else if (!TextUtils.isEmpty(vItem.imagePath)) {//有图片显示
                            videoSection.imagePathList.add(vItem.imagePath);
                        } else if (!TextUtils.isEmpty(vItem.video)) {
                            //视频需要下载
                            if (TextUtils.isEmpty(vItem.videoPath) && !downloadVideo(vItem)) {
                                throw new Exception("视频下载失败，请重试");
                            }
                            videoSection.videoPathList.add(vItem.videoPath);
                        }
                    }
                    // 不超过10个数量
                    if (videoSection.imagePathList.size() + item.getVideoInfo().imgs.size() < 10) {
                        // Tops the picture count up toward 10 with images that getSmartPhotoUtils
                        // finds for the title, else the content, else the app name: with 3
                        // selected images and 2 article images it asks for 10 - 3 - 2 = 5 more.
                        // The extra URLs are appended to the article's imgs list, so they stay on
                        // the item.
                        String content = mContext.getString(R.string.app_name);
                        if (!TextUtils.isEmpty(item.getVideoInfo().title)) {
                            content = item.getVideoInfo().title;
                        } else if (!TextUtils.isEmpty(item.getVideoInfo().content)) {
                            content = item.getVideoInfo().content;
                        }
                        List<String> bImgs = getSmartPhotoUtils().contentToImage(content, 10 - videoSection.imagePathList.size() - item.getVideoInfo().imgs.size());
                        if (bImgs.size() > 0) {
                            item.getVideoInfo().imgs.addAll(bImgs);
                        }
                    }
                    //从文章中下载图片
                    for (String img : item.getVideoInfo().imgs) {
                        // Article image URLs are always downloaded into fresh items; their files
                        // follow the selected items in imagePathList, and that list order is the
                        // order of the pictures in the video.
                        if (!TextUtils.isEmpty(img)) {
                            ArticleVideoItem itemImg = new ArticleVideoItem();
                            itemImg.image = img;
                            if (!downloadImage(itemImg)) {
                                throw new Exception("图片下载失败，请重试");
                            }
                            videoSection.imagePathList.add(itemImg.imagePath);
                        }
                    }
                }
                // Rendering starts from the background step; its completion arrives later through
                // videoListener, not through onFinish.
                makeVideoTaskTest(videoSection, item, videoListener);
                return true;
            }

            @Override
            public void onFinish(Boolean isSuccess) {
                // Only voice-only jobs act here: the merged file name comes from the current time
                // in seconds, is stored on the item, and concatAudio reports the full path under
                // Constants.AUDIO_PATH.
                if (isSuccess && item.isToVoice()) {
                    //合并音频
                    String audioName = "voice-" + System.currentTimeMillis() / 1000 + ".mp3";
                    item.setComplete_voice_name(audioName);
                    concatAudio(audioTmpItems, Constants.AUDIO_PATH + audioName, videoListener);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Preparation failures are shown with their message and reported as code 1, apart
                // from rendering errors (2) and audio-merge errors (3).
                DLog.e(TAG, throwable.getMessage());
                ToastUtils.show(mContext, "视频转换失败，参数：0x002。详细错误内容：" + throwable.getMessage());
                DLog.e(TAG, "onError 视频转换失败，参数：0x002。详细错误内容: " + throwable.getMessage());
                //更新进度
                if (videoListener != null) {
                    videoListener.onError(1);
                }
            }
        });
    }

    /**
     * Builds the image helper lazily, so instances that never top up pictures never create it.
     */
    private BaiduSmartPhotoUtils getSmartPhotoUtils() {
        if (smartPhotoUtils == null) {
            smartPhotoUtils = new BaiduSmartPhotoUtils(mContext);
        }
        return smartPhotoUtils;
    }

    private List<String> getDealContentArray(String content) {
        // Splits at full-width and ASCII question marks, exclamation marks, full stops and
        // semicolons. A sentence under 60 characters is kept whole; a longer one is split at
        // full-width commas, and any piece still 60 or longer is cut to its first 60 characters.
        // Example: a 130-character sentence with its only comma at index 50 yields a 50-character
        // piece and the first 60 of the remaining 79.
        List<String> result = new ArrayList<>();
        String[] sentences = content.split("[？！。；?!;]");
        for (String sentence : sentences) {
            if (sentence.length() < 60) {
                result.add(sentence);
            } else {
                String[] texts = sentence.split("，");
                for (String text : texts) {
                    if (text.length() < 60) {
                        result.add(text);
                    } else {
                        result.add(text.substring(0, 60));
                    }
                }
            }
        }
        return result;
    }

    /**
     * 测试合成的方法
     */
    private void makeVideoTaskTest(ArticleVideoSection videoSection, CreateItemInfo item, ExportVideoListener videoListener) {
        // Builds the whole timeline on a new DrawPadAllExecute2 and starts export. Times use the
        // unit the audio step produces, metadata milliseconds times 1000, which is microseconds.
        // Any exception inside, including malformed colour strings rejected by Color.parseColor,
        // is caught and reported as error 2.
        if (videoSection != null) {
            try {
                //设置背景宽高和颜色
                ArticleTemplateInfo model = item.getTemplateInfo();
                DLog.e(TAG, "onFinish model: " + JSON.toJSONString(model));

                // imgTotalNum is the template's image cap (0 means no cap), imgDuration the length
                // of one image slot, and imgTotalTime that length times the number of images
                // actually shown.
                int imgTotalNum = 0;
                long imgDuration = 0;
                long imgTotalTime = 0;
                boolean imageHaveModel = !model.modelConfig.isImageNull()
                        && model.modelConfig.getImageModelList() != null && model.modelConfig.getImageModelList().size() > 0;
                if (imageHaveModel) {
                    // Only the first image model drives counts, timing, position, animations and
                    // effects; further models add only their background colour blocks in
                    // setVideoBackground.
                    imgTotalNum = model.modelConfig.getImageModelList().get(0).getImgMaxNumber();
                    imgDuration = model.modelConfig.getImageModelList().get(0).getImgDuration();
                    // Example: 8 images, cap 5 and a slot of 3000000 give 5 * 3000000 = 15000000.
                    imgTotalTime = getImageTotalTime(videoSection.imagePathList.size(), imgTotalNum, imgDuration);
                }
                long audioTotalTime = 0;
                //范例试用的效果
                if (item.isExample()) {
                    model.modelConfig.setTextVoiceNull(true);
                    model.modelConfig.setImageNull(true);
                    model.modelConfig.setTextNull(false);
                }
                //文字和声音
                if (!model.modelConfig.isTextNull() && videoSection.textAudioInfos.size() > 0) {
                    // Captions are laid end to end from 0: each starts where the previous one
                    // ended, and both videoSection.duration and audioTotalTime accumulate the sum.
                    videoSection.startTime = 0;
                    videoSection.duration = 0;
                    long startTime = 0;
                    for (TextAudioInfo textAudio : videoSection.textAudioInfos) {
                        if (!model.modelConfig.isTextVoiceNull()) {
                            //获取音频时长
                            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                            mediaMetadataRetriever.setDataSource(textAudio.audio);
                            // METADATA_KEY_DURATION is in milliseconds, so a clip reporting 2500
                            // gets a duration of 2500000.
                            String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            textAudio.duration = (Long.parseLong(duration) * 1000);
                        } else {
                            // Without narration, every caption lasts the first text model's fixed
                            // textDuration.
                            textAudio.duration = model.modelConfig.getContentTextList().get(0).getTextDuration();
                        }
                        textAudio.startTime = (startTime);
                        textAudio.endTime = (startTime + textAudio.duration);
                        startTime = textAudio.endTime;

                        videoSection.duration = videoSection.duration + textAudio.duration;
                        audioTotalTime = audioTotalTime + textAudio.duration;
                    }
                }
                // The video lasts as long as the longer of the picture run and the caption run:
                // 15000000 of pictures and 20000000 of captions give 20000000.
                long totalDuration = Math.max(imgTotalTime, audioTotalTime);
                if (!isFinishHint) {
                    // Replaces the computed length whenever the HOME_FIRST_VISIT flag was false;
                    // every later step that reads totalDuration uses this value.
                    totalDuration = 1000000L;
                }
                DLog.d(TAG, "视频总时长: " + totalDuration / 1000 + "毫秒");

                //设置基础参数，如分辨率等
                int width = model.modelConfig.getWidth();
                int height = model.modelConfig.getHeight();
                // The canvas is created with the final length, so it must be known before any
                // layer is added; every layer below is timed against it.
                drawPadAllExecute2 = new DrawPadAllExecute2(mContext, width, height, totalDuration);

                //设置背景色
                drawPadAllExecute2.setBackgroundColor(Color.parseColor(model.modelConfig.getBackgroundColor()));

                //是否需要显示背景
                if (!model.modelConfig.isImageNull() && videoSection.imagePathList.size() > 0) {
                    //配置
                    List<ModelConfig.ModelImageListDTO> imageModelList = model.modelConfig.getImageModelList();
                    // The background colour blocks are added first and span the whole length; one
                    // picture layer per shown image follows.
                    if (imageModelList != null && imageModelList.size() > 0) {
                        //填充背景
                        setVideoBackground(imageModelList, totalDuration);

                        // Images past the cap are skipped: with cap 5 and 8 images, indexes 5 to 7
                        // reach the break.
                        for (int i = 0; i < videoSection.imagePathList.size(); i++) {
                            //判断是否超过限制区间
                            if (imgTotalNum < videoSection.imagePathList.size() && imgTotalNum != 0 && i > imgTotalNum - 1) {
                                break;
                            }
                            // Each picture is decoded in full, paired with a blurred,
                            // centre-cropped copy when the model's isDim flag is set, then scaled
                            // by DrawableUtils.imageScaleMin to the model's image box.
                            Bitmap originalBitmap = BitmapFactory.decodeFile(videoSection.imagePathList.get(i));
                            ModelConfig.ModelImageListDTO imageModel = imageModelList.get(0);
                            if (imageModel != null) {
                                Bitmap blueImage = null;
                                if (imageModel.isDim()) {
                                    blueImage = getBitmapCenter(originalBitmap, imageModel);
                                }
                                Bitmap imageBitmap = DrawableUtils.imageScaleMin(originalBitmap, imageModel.getImgWidth(), imageModel.getImgHeight());
                                //总时长与图片总时长不一致时，重新平分每张图片的时长
                                if (totalDuration != imgTotalTime) {
                                    // When the two totals differ (captions outlast the pictures,
                                    // or the fixed length applies), the total is spread evenly
                                    // over the shown images: 20000000 over 4 images gives 5000000
                                    // each; with 8 images and cap 5 it is divided by 5.
                                    if (imgTotalNum < videoSection.imagePathList.size() && imgTotalNum != 0) {
                                        imgDuration = totalDuration / imgTotalNum;
                                    } else {
                                        imgDuration = totalDuration / videoSection.imagePathList.size();
                                    }
                                }

                                // setVideoLayout returns the picture layer, not the blur layer, so
                                // the position and animations below apply to the picture only.
                                BitmapLayer bitmapLayer = setVideoLayout(i, videoSection.imagePathList.size(), imageModel.isDim(), blueImage, imageBitmap, imgDuration, totalDuration);
                                //设置位置
                                if (bitmapLayer != null) {
                                    bitmapLayer.setPosition(imageModel.getImgPositionX(), imageModel.getImgPositionY());
                                    List<ModelConfig.ModelImageListDTO.AnimateInfo> animates = imageModel.getAnimates();
                                    if (animates != null && animates.size() > 0) {
                                        //按图片数量平均分配动画组
                                        int m = videoSection.imagePathList.size() / animates.size();
                                        int _i = m == 0 ? 0 : i / m;
                                        _i = _i >= animates.size() ? 0 : _i;
                                        initImageAnimation(animates.get(_i), i * imgDuration, (i + 1) * imgDuration, bitmapLayer);
                                    }
                                }
                                // The image MV effect is chosen by the same run rule and is timed
                                // inside this image's slot.
                                addMvEffct(imageModel, videoSection.imagePathList.size(), imgDuration, i);
                            }
                        }
                    }
                }

                //添加音频文字
                if (!model.modelConfig.isTextNull() && model.modelConfig.getContentTextList() != null && model.modelConfig.getContentTextList().size() > 0) {
                    // textPositionY carries the vertical position across iterations because tiled
                    // captions stack below the previous one; positionOld holds the previous
                    // layer's height.
                    int textPositionY = 0;
                    int positionOld = 0;//上一条文字的高度
                    for (int i = 0; i < videoSection.textAudioInfos.size(); i++) {
                        TextAudioInfo audioInfo = videoSection.textAudioInfos.get(i);

                        // Only the first text model is used, and a new text renderer is built from
                        // it for each caption.
                        ModelConfig.ContentTextListDTO contentTextDTO = model.modelConfig.getContentTextList().get(0);
                        TextPictureFactory textPicture = setTextPictureFactory(contentTextDTO);
                        //配置文字设置
                        Bitmap textBitmap = textPicture.textAsBitmap(audioInfo.text);
                        BitmapLayer bitmapLayer = null;
                        switch (contentTextDTO.getTextShowType()) {
                            case 0://跟随显示
                                // Follow mode: the caption shows only while its own audio plays,
                                // always at the template's Y.
                                bitmapLayer = drawPadAllExecute2.addBitmapLayer(textBitmap, audioInfo.startTime, audioInfo.endTime);
                                textPositionY = contentTextDTO.getTextContentPositionY();
                                break;
                            case 1://平铺显示
                                //控制最大显示的行数
                                long endTime = totalDuration;
                                if (contentTextDTO.getTextShowMaxLine() != 0) {
                                    long validDuration = contentTextDTO.getTextDuration() * contentTextDTO.getTextShowMaxLine();
                                    endTime = audioInfo.startTime + validDuration;
                                }
                                bitmapLayer = drawPadAllExecute2.addBitmapLayer(textBitmap, audioInfo.startTime, endTime);
                                //处理位置
                                if (i == 0) {
                                    textPositionY = bitmapLayer.getLayerHeight() / 2 + contentTextDTO.getTextContentPositionY();
                                } else {
                                    if (contentTextDTO.getTextShowMaxLine() == 0) {
                                        textPositionY = textPositionY + bitmapLayer.getLayerHeight() / 2 + positionOld / 2 + 10;
                                    }
                                }
                                positionOld = bitmapLayer.getLayerHeight();
                                // The template's text animation objects are rewritten in place
                                // with this caption's Y, so the start animation moves at a fixed
                                // height and the end animation starts from it; initTextAnimation
                                // reads these values below, and they stay changed on the template
                                // afterwards.
                                List<ModelConfig.ModelImageListDTO.AnimateInfo> texts = contentTextDTO.getTextAnimates();
                                //修改动画的纵向位置
                                for (ModelConfig.ModelImageListDTO.AnimateInfo animateInfo : texts) {
                                    if (animateInfo.getStarAnimate() != null) {
                                        //启动的动画
                                        animateInfo.getStarAnimate().setStartPositionY(textPositionY);
                                        animateInfo.getStarAnimate().setEndPositionY(textPositionY);
                                    }
                                    if (animateInfo.getEndAnimate() != null) {
                                        animateInfo.getEndAnimate().setStartPositionY(textPositionY);
                                    }
                                }
                                break;
                        }

                        //添加文字动画
                        if (model.modelConfig.getContentTextList().get(0).getTextAnimates() != null && model.modelConfig.getContentTextList().get(0).getTextAnimates().size() > 0) {
                            // A random animation group is picked for each caption and timed to its
                            // audio window, in tile mode as well.
                            initTextAnimation(model.modelConfig.getContentTextList().get(0).getTextAnimates(), audioInfo.startTime, audioInfo.endTime, bitmapLayer);
                        }

                        // Set after the animations are attached; in both modes the final position
                        // is the template X and the computed Y.
                        bitmapLayer.setPosition(contentTextDTO.getTextContentPositionX(), textPositionY);

                        // Each clip's narration starts at its caption's start time, which keeps
                        // audio and captions in step.
                        if (!model.modelConfig.isTextVoiceNull()) {
                            //设置声音
                            drawPadAllExecute2.addAudioLayer(audioInfo.audio, audioInfo.startTime);
                        }
                    }
                }
                //添加标题
                if (!TextUtils.isEmpty(item.getVideoInfo().title)) {
                    if (model.modelConfig.getTitleTextList() != null && model.modelConfig.getTitleTextList().size() > 0) {
                        // The title is split at newlines, carriage returns and tabs. Line i uses
                        // title config i, and lines beyond the config count reuse the last config:
                        // with 3 lines and 2 configs, the third line uses config 1. Each line
                        // shows from videoSection.startTime (set to 0 when captions exist) to the
                        // end.
                        String[] titles = item.getVideoInfo().title.split("\n|\r|\t");
                        if (titles.length > 0) {
                            List<ModelConfig.TitleTextDTO> titleConfigs = model.modelConfig.getTitleTextList();
                            for (int i = 0; i < titles.length; i++) {
                                ModelConfig.TitleTextDTO titleConfig = titleConfigs.get(i > (titleConfigs.size() - 1) ? (titleConfigs.size() - 1) : i);
                                addTitleConfig(titleConfig, titles[i], videoSection.startTime, totalDuration);
                            }
                        }
                    } else if (model.modelConfig.getTitleText() != null) {
                        // Without a title list, the single titleText config renders the whole
                        // title unsplit.
                        addTitleConfig(model.modelConfig.getTitleText(), item.getVideoInfo().title, videoSection.startTime, totalDuration);
                    }
                }

                //添加MV动画
                List<ModelConfig.MvEffct> mvEffctList = model.modelConfig.getMvEffctList();
                if (mvEffctList != null && mvEffctList.size() > 0) {
                    for (int i = 0; i < mvEffctList.size(); i++) {
                        // Template-wide MV effects are placed by index: effect i runs from its own
                        // duration times i to its duration times i + 1, so with 2000000 each the
                        // second runs from 2000000 to 4000000.
                        drawPadAllExecute2.addMVLayer(mvEffctList.get(i).getEffctColorPath(), mvEffctList.get(i).getEffctMaskPath(), mvEffctList.get(i).getEffctDuration() * i, mvEffctList.get(i).getEffctDuration() * (i + 1));
                    }
                }

                //是否需要设置背景音乐
                addMusic(model.modelConfig);

                // Listeners are attached before start(). Completion passes the exported file path,
                // progress passes the presentation timestamp and a percentage, and SDK errors
                // forward their code unchanged.
                drawPadAllExecute2.setOnLanSongSDKCompletedListener(new OnLanSongSDKCompletedListener() {
                    @Override
                    public void onLanSongSDKCompleted(String dstPath) {
                        DLog.d(TAG, "DrawPadAllExecute2 onLanSongSDKCompleted: " + dstPath);
                        //更新进度
                        if (videoListener != null) {
                            videoListener.onCompleted(dstPath);
                        }
                    }
                });
                drawPadAllExecute2.setOnLanSongSDKProgressListener(new OnLanSongSDKProgressListener() {
                    @Override
                    public void onLanSongSDKProgress(long ptsUs, int percent) {
                        DLog.d(TAG, "DrawPadAllExecute2 onLanSongSDKProgress: " + percent);
                        //更新进度
                        if (videoListener != null) {
                            videoListener.onProgress(ptsUs, percent);
                        }
                    }
                });
                drawPadAllExecute2.setOnLanSongSDKErrorListener(new OnLanSongSDKErrorListener() {
                    @Override
                    public void onLanSongSDKError(int errorCode) {
                        DLog.d(TAG, "DrawPadAllExecute2 onLanSongSDKError: " + errorCode);
                        //更新进度
                        if (videoListener != null) {
                            videoListener.onError(errorCode);
                        }
                    }
                });

                // 启动
                if (drawPadAllExecute2.start()) {
                    DLog.d(TAG, "DrawPadAllExecute2 startExport");
                } else {
                    // A false from start() is reported as error 2, the same code as an exception
                    // thrown during setup.
                    DLog.d(TAG, "DrawPadAllExecute2 执行导出失败");
                    //更新进度
                    if (videoListener != null) {
                        videoListener.onError(2);
                    }
                }
            } catch (Exception e) {
                //更新进度
                if (videoListener != null) {
                    videoListener.onError(2);
                }
                e.printStackTrace();
            }
        } else {
            //更新进度
            ToastUtils.show(mContext, "视频转换失败，参数：0x001");
            // A null section is reported as error 2 after the toast.
            if (videoListener != null) {
                videoListener.onError(2);
            }
        }
    }

    /**
     * 添加测试的mv效果
     *
     * @param modelConfig
     * @param totalDuration
     */
    private void addTestMv(ModelConfig modelConfig, long totalDuration) {
        // Uses the first MV effect of the first image model by name: copies name_color.mp4 and
        // name_mask.mp4 from the assets' video folder into Constants.VIDEO_PATH when they are
        // missing, then adds one MV layer spanning the whole video if both files exist.
        // drawPadAllExecute2 must already be built.
        if (modelConfig != null && modelConfig.getImageModelList() != null && modelConfig.getImageModelList().size() > 0 && modelConfig.getImageModelList().get(0).getImgMvEffctList() != null) {
            List<ModelConfig.MvEffct> mvEffctList = modelConfig.getImageModelList().get(0).getImgMvEffctList();
            if (mvEffctList.size() > 0) {
                ModelConfig.MvEffct effct = mvEffctList.get(0);
                if (!TextUtils.isEmpty(effct.getName())) {
                    String fileName = effct.name + "_color.mp4";
                    String mv_maskName = effct.name + "_mask.mp4";

                    String filePath = Constants.VIDEO_PATH + "/" + fileName;
                    String mv_maskPath = Constants.VIDEO_PATH + "/" + mv_maskName;
                    File file = new File(filePath);
                    if (!file.exists()) {
                        FileUtils.copyAssetFile(mContext, "video/" + fileName, filePath);
                    }
                    file = new File(mv_maskPath);
                    if (!file.exists()) {
                        FileUtils.copyAssetFile(mContext, "video/" + mv_maskName, mv_maskPath);
                    }

                    file = new File(filePath);
                    File maskFile = new File(mv_maskPath);
                    if (file.exists() && maskFile.exists()) {
                        drawPadAllExecute2.addMVLayer(filePath, mv_maskPath, 0L, totalDuration);
                    }
                }
            }
        }
    }

    /**
     * 添加背景音乐
     *
     * @param modelConfig
     */
    private void addMusic(ModelConfig modelConfig) {
        // Background music comes from the template path and is added once; nothing is added when
        // the path is empty.
        if (!TextUtils.isEmpty(modelConfig.getMusicPath())) {
            drawPadAllExecute2.addAudioLayer(modelConfig.getMusicPath(), true);
        }
    }

    /**
     * Maps one text model onto a TextPictureFactory. An empty colour value or "0" counts as not
     * set and leaves the factory default; any other value goes through Color.parseColor, which
     * throws on malformed strings. Stroke size and bold are applied only together with a stroke
     * colour, and the shadow colour is read from the model's title-shadow field.
     */
    private TextPictureFactory setTextPictureFactory(ModelConfig.ContentTextListDTO _contentTextDTO) {
        //配置文字设置
        TextPictureFactory textPicture = new TextPictureFactory();
        //设置背景颜色
        if (!TextUtils.isEmpty(_contentTextDTO.getTextContentBackgrondColor()) && !_contentTextDTO.getTextContentBackgrondColor().equals("0")) {
            textPicture.setBackgroundColor(Color.parseColor(_contentTextDTO.getTextContentBackgrondColor()));
        }
        //阴影颜色
        if (!TextUtils.isEmpty(_contentTextDTO.getTitleShadowColor())&& !_contentTextDTO.getTitleShadowColor().equals("0")) {
            textPicture.setShadowColor(Color.parseColor(_contentTextDTO.getTitleShadowColor()));
        }
        //文字大小
        textPicture.setTextSize(_contentTextDTO.getTextContentSize());
        if (!TextUtils.isEmpty(_contentTextDTO.getTextContentColor())&& !_contentTextDTO.getTextContentColor().equals("0")) {
            //文字颜色
            textPicture.setTextColor(Color.parseColor(_contentTextDTO.getTextContentColor()));
        }
        //粗体和描边色
        if (!TextUtils.isEmpty(_contentTextDTO.getTextContentBorderColor())&& !_contentTextDTO.getTextContentBorderColor().equals("0")) {
            textPicture.setBorderColor(Color.parseColor(_contentTextDTO.getTextContentBorderColor()));
            textPicture.setBorderSize((float) _contentTextDTO.getTextContentBorderSize());
            textPicture.setBold(_contentTextDTO.isContentBold());
        }
        //文字宽度
        if (_contentTextDTO.getMaxWidth() != 0) {
            // A zero maximum width leaves the factory default.
            textPicture.setMaxWidth(_contentTextDTO.getMaxWidth());
        }
        //字体设置
        if (!TextUtils.isEmpty(_contentTextDTO.getTextTypefacePath())) {
            // The font file is loaded again on every call; Typeface.createFromFile throws when no
            // font can be made from the path.
            Typeface typeface = Typeface.createFromFile(_contentTextDTO.getTextTypefacePath());
            textPicture.setTypeface(typeface);
        }
        return textPicture;
    }

    /**
     * 设置mv效果
     *
     * @param imageModel
     * @param length
     * @param imgDuration
     * @param i
     */
    private void addMvEffct(ModelConfig.ModelImageListDTO imageModel, int length, long imgDuration, int i) {
        // Divides the images into as many runs as there are effects: 6 images and 2 effects give
        // runs of 3, so image 4 uses effect 1. With fewer images than effects every image uses
        // effect 0, and an index past the end wraps to 0.
        List<ModelConfig.MvEffct> effctList = imageModel.getImgMvEffctList();
        if (effctList != null && effctList.size() > 0) {
            int mvAverage = length / effctList.size();

            int m = mvAverage == 0 ? 0 : (i) / (mvAverage);//获取属于第几个区间

            initImageMvEffect(imgDuration * (i), imgDuration * (i + 1), effctList.get(m >= effctList.size() ? 0 : m));
        }
    }

    /**
     * 获取图片层对象
     *
     * @param i
     * @param length
     * @param isDim
     * @param blueImage
     * @param imageBitmap
     * @param imgDuration
     * @param totalDuration 视频总时长
     * @return
     */
    private BitmapLayer setVideoLayout(int i, int length, boolean isDim, Bitmap blueImage, Bitmap imageBitmap, long imgDuration, long totalDuration) {
        // The last image, together with its blurred backing, stays on screen until totalDuration.
        // This fills any gap left by rounding when the durations were divided.
        BitmapLayer bitmapLayer = null;
        // Slot i runs from imgDuration * i to imgDuration * (i + 1): with 5000000 per slot, image
        // 2 shows from 10000000 to 15000000. When requested, the blurred copy is added just before
        // the picture with the same timing.
        if (i == length - 1) {
            if (isDim) {
                //最后一个模糊背景显示到结束
                drawPadAllExecute2.addBitmapLayer(blueImage, imgDuration * (i), totalDuration);
            }
            //最后一个图片显示到结束
            bitmapLayer = drawPadAllExecute2.addBitmapLayer(imageBitmap, imgDuration * (i), totalDuration);
        } else {
            if (isDim) {
                //模糊背景
                drawPadAllExecute2.addBitmapLayer(blueImage, imgDuration * (i), imgDuration * (i + 1));
            }
            //图片
            bitmapLayer = drawPadAllExecute2.addBitmapLayer(imageBitmap, imgDuration * (i), imgDuration * (i + 1));
        }
        return bitmapLayer;
    }

    /**
     * 获取模糊的背景图片
     *
     * @param originalBitmap
     * @param imageModel
     * @return
     */
    private Bitmap getBitmapCenter(Bitmap originalBitmap, ModelConfig.ModelImageListDTO imageModel) {
        // Crops the centre of the original to the model's image width and height and blurs the
        // crop with FastBlur.blurBitmapAll at 100f; the result backs the scaled picture when isDim
        // is set.
        Bitmap bitmapCut = DrawableUtils.imageCenterArea(originalBitmap, imageModel.getImgWidth(), imageModel.getImgHeight());
        Bitmap bitmapBg = FastBlur.blurBitmapAll(bitmapCut, mContext, 100f);
        return bitmapBg;
    }

    /**
     * 设置背景
     *
     * @param modes
     * @param totalDuration
     */
    private void setVideoBackground(List<ModelConfig.ModelImageListDTO> modes, long totalDuration) {
        // Splits the full length evenly among the image models, one solid colour block each, sized
        // and positioned like its model: 12000000 over 3 models gives blocks at 0-4000000,
        // 4000000-8000000 and 8000000-12000000. Integer division drops any remainder. The colour
        // comes from each model's video_background string.
        long mBgDuration = totalDuration / modes.size();
        long startTime = 0;
        long endTime = startTime + mBgDuration;
        for (int i = 0; i < modes.size(); i++) {
            ModelConfig.ModelImageListDTO imageModel = modes.get(i);
            Bitmap bitmapBg2 = Bitmap.createBitmap(imageModel.getImgWidth(), imageModel.getImgHeight(), Bitmap.Config.ARGB_8888);
            bitmapBg2.eraseColor(Color.parseColor(imageModel.getVideo_background()));
            drawPadAllExecute2.addBitmapLayer(bitmapBg2, startTime, endTime).setPosition(imageModel.getImgPositionX(), imageModel.getImgPositionY());
            startTime = startTime + mBgDuration;
            endTime = endTime + mBgDuration;
        }
    }

    /**
     * 提取title的配置
     *
     * @param titleConfig
     * @param title
     * @param titleStartTime
     * @param totalDuration
     */
    private void addTitleConfig(ModelConfig.TitleTextDTO titleConfig, String title, long titleStartTime, long totalDuration) {
        // Applies the same colour, stroke, width and font rules as setTextPictureFactory, but
        // reads the title fields; the rendered title stays from titleStartTime to totalDuration at
        // the configured position. A null config adds nothing.
        if (titleConfig != null) {
            //配置文字设置
            TextPictureFactory textPicture = new TextPictureFactory();
            //设置背景颜色
            if (!TextUtils.isEmpty(titleConfig.getTitleBackgrondColor()) && !titleConfig.getTitleBackgrondColor().equals("0")) {
                textPicture.setBackgroundColor(Color.parseColor(titleConfig.getTitleBackgrondColor()));
            }
            //阴影颜色
            if (!TextUtils.isEmpty(titleConfig.getTitleShadowColor())&& !titleConfig.getTitleShadowColor().equals("0")) {
                textPicture.setShadowColor(Color.parseColor(titleConfig.getTitleShadowColor()));
            }
            //文字大小
            textPicture.setTextSize(titleConfig.getTitleSize());
            if (!TextUtils.isEmpty(titleConfig.getTitleColor())&& !titleConfig.getTitleColor().equals("0")) {
                //文字颜色
                textPicture.setTextColor(Color.parseColor(titleConfig.getTitleColor()));
            }
            //粗体和描边色
            if (!TextUtils.isEmpty(titleConfig.getTitleBorderColor())&& !titleConfig.getTitleBorderColor().equals("0")) {
                textPicture.setBorderColor(Color.parseColor(titleConfig.getTitleBorderColor()));
                textPicture.setBorderSize((float) titleConfig.getTitleBorderSize());
                textPicture.setBold(titleConfig.isTitleBold());
            }
            //文字宽度
            if (titleConfig.getMaxWidth() != 0) {
                textPicture.setMaxWidth(titleConfig.getMaxWidth());
            }
            //字体设置
            if (!TextUtils.isEmpty(titleConfig.getTitleTypefacePath())) {
                Typeface typeface = Typeface.createFromFile(titleConfig.getTitleTypefacePath());
                textPicture.setTypeface(typeface);
            }
            //标题显示
            Bitmap bitmap = textPicture.textAsBitmap(title);
            drawPadAllExecute2.addBitmapLayer(bitmap, titleStartTime, totalDuration).setPosition(titleConfig.getTitlePositionX(), titleConfig.getTitlePositionY());
        }
    }

    public void release() {
        // Frees only the renderer built by the latest makeVideoTaskTest, since each run replaces
        // the field.
        if (drawPadAllExecute2 != null) {
            drawPadAllExecute2.release();
        }
    }

    /**
     * 图片MV的添加
     */
    private void initImageMvEffect(long timeStart, long timeEnd, ModelConfig.MvEffct mvEffct) {
        // Pins the effect to one end of the slot using the effect's own duration: for a slot of
        // 3000000-6000000 and a 1000000 effect, an end effect runs 5000000-6000000 and any other
        // runs 3000000-4000000. An effect longer than the slot reaches outside it.
        if (mvEffct.isEnd()) {
            timeStart = timeEnd - mvEffct.getEffctDuration();
        } else {
            timeEnd = mvEffct.getEffctDuration() + timeStart;
        }
        drawPadAllExecute2.addMVLayer(mvEffct.getEffctColorPath(), mvEffct.getEffctMaskPath(), timeStart, timeEnd);
    }

    /**
     * 字幕动画组，随机选择一组动画
     *
     * @param starAnimates
     * @param startTime
     * @param endTime
     * @param bitmapLayer
     */
    private void initTextAnimation(List<ModelConfig.ModelImageListDTO.AnimateInfo> starAnimates, long startTime, long endTime, BitmapLayer bitmapLayer) {
        // Picks one group uniformly at random: Math.random() times the size, truncated, gives an
        // index from 0 to size - 1. An empty list or a null group adds nothing.
        if (starAnimates.size() < 1) {
            return;
        }
        int minCount = 0;
        int maxCount = starAnimates.size() - 1;
        int randomSize = (minCount + (int) (Math.random() * ((maxCount - minCount) + 1)));
        ModelConfig.ModelImageListDTO.AnimateInfo animateInfo = starAnimates.get(randomSize);
        if (animateInfo == null) {
            return;
        }

        ModelConfig.ModelImageListDTO.AnimatesDTO animatesDTO_star = animateInfo.getStarAnimate();
        ModelConfig.ModelImageListDTO.AnimatesDTO animatesDTO_end = animateInfo.getEndAnimate();

        if (animatesDTO_star != null) {
            // The start animation begins with the caption and lasts its own duration.
            startAnimateConfig(animatesDTO_star, startTime, animatesDTO_star.getAnimationDuration(), bitmapLayer);
        }
        if (animatesDTO_end != null) {
            // The end animation is placed so that it finishes at endTime; when endTime is shorter
            // than its duration the start would be negative, so it begins at startTime instead
            // (endTime 500000 with a 1000000 animation starts at startTime).
            long endStartTime = endTime - animatesDTO_end.getAnimationDuration();
            endStartTime = endStartTime < 0 ? startTime : endStartTime;
            startAnimateConfig(animatesDTO_end, endStartTime, animatesDTO_end.getAnimationDuration(), bitmapLayer);
        }
    }

    /**
     * 开始视频的动画设置
     *
     * @param animatesDTO
     * @param startTime
     * @param duration
     * @param bitmapLayer
     */
    private void startAnimateConfig(ModelConfig.ModelImageListDTO.AnimatesDTO animatesDTO, long startTime, long duration, BitmapLayer bitmapLayer) {
        // Type codes: 0 and 1 move from the start point to the end point, 2 rotates by
        // rotationValue, 3 and 4 scale from startBody to endBody, 5 fades in from 0 to 1, and 6
        // fades out from 1 to 0; any other code adds nothing. Used for captions.
        switch (animatesDTO.getAnimationType()) {
            case 0:
            case 1:
                MoveAnimation moveAnimate = new MoveAnimation(startTime, duration, animatesDTO.getStartPositionX(), animatesDTO.getStartPositionY(), animatesDTO.getEndPositionX(), animatesDTO.getEndPositionY());
                bitmapLayer.addAnimationOLD(moveAnimate);
                break;
            case 2:
                bitmapLayer.addAnimationOLD(new RotateAnimation(startTime, duration, animatesDTO.getRotationValue()));
                break;
            case 3://放大
            case 4://缩小
                bitmapLayer.addAnimationOLD(new ScaleAnimation(startTime, duration, animatesDTO.getStartBody(), animatesDTO.getEndBody()));
                break;
            case 5:
                bitmapLayer.addAnimationOLD(new AlphaAnimation(startTime, duration, 0f, 1f));
                break;
            case 6:
                bitmapLayer.addAnimationOLD(new AlphaAnimation(startTime, duration, 1f, 0f));
                break;
            default:
                break;
        }
    }

    private void initImageAnimation(ModelConfig.ModelImageListDTO.AnimateInfo animateInfo, long startTime, long endTime, BitmapLayer bitmapLayer) {

        // The start animation opens the image slot and the end animation closes it, ending exactly
        // at endTime.
        if (animateInfo == null) {
            return;
        }
        if (animateInfo.getStarAnimate() != null) {
            // showTime is 0, so the start animation lasts exactly its own duration.
            long showTime = 0;
            addAnimate(startTime, animateInfo.getStarAnimate().getAnimationDuration() + showTime, animateInfo.getStarAnimate(), bitmapLayer);
        }
        if (animateInfo.getEndAnimate() != null) {
            addAnimate(endTime - animateInfo.getEndAnimate().getAnimationDuration(), animateInfo.getEndAnimate().getAnimationDuration(), animateInfo.getEndAnimate(), bitmapLayer);
        }
    }

    private void addAnimate(long startTime, long animateDuring, ModelConfig.ModelImageListDTO.AnimatesDTO animatesDTO, BitmapLayer bitmapLayer) {
        // Uses the same type codes as startAnimateConfig, except that 5 and 6 take both alpha
        // values from the model instead of fixed fades. Used for images.
        switch (animatesDTO.getAnimationType()) {
            case 0:
            case 1:
                MoveAnimation moveAnimate = new MoveAnimation(startTime, animateDuring, animatesDTO.getStartPositionX(), animatesDTO.getStartPositionY(), animatesDTO.getEndPositionX(), animatesDTO.getEndPositionY());
                bitmapLayer.addAnimationOLD(moveAnimate);
                break;
            case 2:
                bitmapLayer.addAnimationOLD(new RotateAnimation(startTime, animateDuring, animatesDTO.getRotationValue()));
                break;
            case 3://放大
            case 4://缩小
                bitmapLayer.addAnimationOLD(new ScaleAnimation(startTime, animateDuring, animatesDTO.getStartBody(), animatesDTO.getEndBody()));
                break;
            case 5:
            case 6:
                bitmapLayer.addAnimationOLD(new AlphaAnimation(startTime, animateDuring, animatesDTO.getStartAlpha(), animatesDTO.getEndAlpha()));
                break;
            default:
                break;
        }
    }

    /**
     * 计算图片的总时长
     *
     * @param imageListSize
     * @param maxNumber
     * @param imgDuration
     * @return
     */
    private long getImageTotalTime(int imageListSize, int maxNumber, long imgDuration) {
        // Counts the smaller of cap and images, with 0 meaning no cap: 8 images with cap 5 count
        // 5, with cap 0 they count 8, and 3 images with cap 5 count 3.
        long imagesSize = maxNumber < imageListSize && maxNumber != 0 ? maxNumber : imageListSize;
        return imgDuration * imagesSize;
    }

    /**
     * 获取所有的文章文字
     *
     * @param articleVideoInfo
     * @return
     */
    public String getAllArticle(ArticleVideoInfo articleVideoInfo) {
        // Joins the text of every item in every section, in order and without separators; media
        // items add nothing. loadFinishInfo calls this before exchangeInfoDate clears the
        // sections.
        String content = "";
        for (int i = 0; i < articleVideoInfo.sections.size(); i++) {
            for (int j = 0; j < articleVideoInfo.sections.get(i).items.size(); j++) {
                ArticleVideoItem videoItem = articleVideoInfo.sections.get(i).items.get(j);
                if (!TextUtils.isEmpty(videoItem.text)) {
                    content += videoItem.text;
                }
            }
        }
        return content;
    }

    /**
     * 转换对应的关系
     *
     * @param articleVideoInfo
     */
    public List<ArticleVideoItem> exchangeInfoDate(ArticleVideoInfo articleVideoInfo) {
        // Keeps only items without text, which are the images and videos, from all sections in
        // document order.
        List<ArticleVideoItem> items = new ArrayList<>();
        for (int i = 0; i < articleVideoInfo.sections.size(); i++) {
            for (int j = 0; j < articleVideoInfo.sections.get(i).items.size(); j++) {
                //只图片和视频的内容
                if (TextUtils.isEmpty(articleVideoInfo.sections.get(i).items.get(j).text)) {
                    items.add(articleVideoInfo.sections.get(i).items.get(j));
                }
            }
        }
        //所有条目
        articleVideoInfo.sections.clear();
        // With the sections cleared, getAllArticle on this info now returns an empty string; the
        // text survives only in info.content.
        articleVideoInfo.items = items;
        articleVideoInfo.selectItems = new ArrayList<>();
        ArticleVideoItem vItem;
        // Preselects the first ten media items: item i gets locationSort i + 1 (1 to 10), and
        // later items get 0 and stay out of selectItems.
        int count = 10;
        for (int i = 0; i < articleVideoInfo.items.size(); i++) {
            vItem = articleVideoInfo.items.get(i);
            vItem.locationSort = 0;
            if (articleVideoInfo.selectItems.size() < count) {
                vItem.locationSort = i + 1;
                articleVideoInfo.selectItems.add(vItem);
            }
        }
        //选择集合
        return items;
    }

    /***
     * 解析HTML
     */
    private void parseArticle(final String htmlSource, boolean isShow, AnalyUrlListener analyUrlListener, final String url) {
        // The extractor is chosen by the first marker class found in the body, tested in a fixed
        // order, so a page carrying several markers goes to the earliest branch. Any exception
        // from an extractor, such as get(0) on a missing node, ends in onError.
        RxJavaUtil.run(new RxJavaUtil.OnRxAndroidListener<ArticleVideoInfo>() {
            @Override
            public ArticleVideoInfo doInBackground() throws Throwable {
                Document document;
                if (TextUtils.isEmpty(htmlSource)) {
                    // An empty source falls back to fetching the URL directly, with a 10000 ms
                    // timeout.
                    document = Jsoup.parse(new URL(url), 10000);
                } else {
                    document = Jsoup.parse(htmlSource);
                }
                if (document != null) {
                    if (document.body() != null) {
                        Element body = document.body();
                        // The body is written out through DLog.write on every parse.
                        DLog.write("/sdcard/body1.txt", body.toString());
                        //百度文章
                        Elements elements_baidu = body.getElementsByClass("mainContent");
                        if (elements_baidu != null && elements_baidu.size() > 0) {
                            return analyBaiduArticle(elements_baidu, body);
                        } else {
                            // Both markers lead to the same extractor with a different title
                            // source: the first takes the title from the marker itself, the second
                            // from the first element of class title.
                            Elements elements_toutiao = body.getElementsByClass("article__title");
                            Elements elements_toutiao2 = body.getElementsByClass("article-content");
                            if (elements_toutiao != null && elements_toutiao.size() > 0) {
                                DLog.d(TAG, "找到 elements_toutiao");
                                return analyTouTiaoArticle(elements_toutiao, body, true);
                            } else if (elements_toutiao2 != null && elements_toutiao2.size() > 0) {
                                DLog.d(TAG, "找到 elements_toutiao2");
                                return analyTouTiaoArticle(elements_toutiao2, body, false);
                            } else if (url.contains("m.toutiao")) {
                                DLog.d(TAG, "找到 url 包含 m.toutiao");
                                return analyTouTiaoArticle(null, body, false);
                            } else {
                                Elements elements_wangYi = body.getElementsByClass("header-title");
                                if (elements_wangYi != null && elements_wangYi.size() > 0) {
                                    DLog.d(TAG, "找到 elements_wangYi");
                                    return analyWangYiArticle(elements_wangYi, body);
                                } else {
                                    Elements elements_hobit = body.getElementsByClass("list-title");
                                    if (elements_hobit != null && elements_hobit.size() > 0) {
                                        DLog.d(TAG, "找到 elements_hobit");
                                        return analyHobitPage(elements_hobit, body);
                                    } else {
                                        Elements elements_qq_fish = body.getElementsByClass("article");
                                        if (elements_qq_fish != null && elements_qq_fish.size() > 0) {
                                            DLog.d(TAG, "找到 elements_qq_fish");
                                            return analyQQWithFishArticle(elements_qq_fish, body);
                                        } else {
                                            Elements elements_wechat = body.getElementsByClass("rich_media_title");
                                            if (elements_wechat != null && elements_wechat.size() > 0) {
                                                DLog.d(TAG, "找到 elements_wechat");
                                                return analyWechatArticle(elements_wechat, body);
                                            }
                                            //解析商品的内容
                                            else {
                                                //淘宝地址
                                                Elements elements_taobao = body.getElementsByClass("tpl-wrapper");
                                                if (elements_taobao != null && elements_taobao.size() > 0) {
                                                    DLog.d(TAG, "找到 elements_taobao");
                                                    return analyTaoBaoArticle(elements_taobao, body);
                                                } else {
                                                    Elements elements_jingdong = body.getElementsByClass("fn_text_wrap");
                                                    if (elements_jingdong != null && elements_jingdong.size() > 0) {
                                                        DLog.d(TAG, "找到 elements_jingdong");
                                                        return analyJingDongPage(elements_jingdong, body);
                                                    } else {
                                                        Elements elements_pingDuoDuo = body.getElementsByClass("enable-select");
                                                        if (elements_pingDuoDuo != null && elements_pingDuoDuo.size() > 0) {
                                                            DLog.d(TAG, "找到 elements_pingDuoDuo");
                                                            return analyPingDuoDuoPage(elements_pingDuoDuo, body);
                                                        } else {
                                                            Elements elements_suNing = body.getElementsByClass("product-name");
                                                            if (elements_suNing != null && elements_suNing.size() > 0) {
                                                                DLog.d(TAG, "找到 elements_suNing");
                                                                return analySuNingPage(elements_suNing, body);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // No marker matched: the listener gets onError here, and the null result makes
                // onFinish close only the dialog.
                if (analyUrlListener != null) {
                    analyUrlListener.onError();
                }
                return null;
            }

            @Override
            public void onFinish(ArticleVideoInfo articleVideoInfo) {
                // A null result has reported its error already.
                if (articleVideoInfo == null) {
                    if (isShow) {
                        ZZProgressDialog.releaseDialog();
                    }
                    return;
                }
                // loadFinishInfo delivers the result to the listener itself through its summary
                // callback; the success toast here is independent of that outcome.
                loadFinishInfo(articleVideoInfo, url, analyUrlListener);
                if (isShow) {
                    ZZProgressDialog.releaseDialog();
                    ToastUtils.show(mContext, "文章解析成功");
                }
            }

            @Override
            public void onError(Throwable throwable) {
                DLog.e(TAG, "onError: " + throwable.getMessage());
                if (isShow) {
                    ZZProgressDialog.releaseDialog();
                    ToastUtils.show(mContext, "该类文章解析正在开发中，敬请期待^_^");
                }
                if (analyUrlListener != null) {
                    analyUrlListener.onError();
                }
            }
        });
    }

    /***
     * 解析模版的HTML的
     */
    public ArticleVideoInfo analyseHtmlAndToSimple(String htmlStr) {
        // Synchronous variant for HTML already in hand: the images and the full text come from the
        // first article-content element. An empty input returns an info with neither field set,
        // and a document lacking that class makes get(0) throw.
        ArticleVideoInfo info = new ArticleVideoInfo();
        if (TextUtils.isEmpty(htmlStr)) {
            return info;
        }
        Document document = Jsoup.parse(htmlStr);
        if (document != null) {
            if (document.body() != null) {
                Element body = document.body();
                DLog.write("/sdcard/body1.txt", body.toString());
                Elements elements = body.getElementsByClass("article-content");
                info.imgs = getImageWithElements(elements);
                info.content = getContentWithElements(elements);
            }
        }
        return info;
    }

    /**
     * 淘宝返回的内容
     *
     * @param elements
     * @param body
     * @return
     */
    private ArticleVideoInfo analyTaoBaoArticle(Elements elements, Element body) {
        // The title comes from the element with id titleSection; the images come from the first
        // siema-wrapper and then the first detail-desc, each becoming its own section through
        // getSectionWithSrc. No text item is produced, so getAllArticle returns an empty string
        // for this page.
        ArticleVideoInfo articleVideoInfo = new ArticleVideoInfo();
        List<ArticleVideoSection> allSection = new ArrayList<>();
        Element element_title = body.getElementById("titleSection");
        if (!TextUtils.isEmpty(element_title.text())) {
            articleVideoInfo.title = element_title.text();
        }
        Elements elements_ = body.getElementsByClass("siema-wrapper");
        Elements elements_ImageList = elements_.get(0).getAllElements();
        List<ArticleVideoSection> sections = getSectionWithSrc(elements_ImageList);
        allSection.addAll(sections);

        // detail-desc
        Elements elements_2 = body.getElementsByClass("detail-desc");
        Elements elements_ImageList_2 = elements_2.get(0).getAllElements();
        List<ArticleVideoSection> sections_2 = getSectionWithSrc(elements_ImageList_2);
        allSection.addAll(sections_2);
        articleVideoInfo.sections = allSection;
        return articleVideoInfo;
    }

    /**
     * 百科返回的内容
     *
     * @param elements
     * @param body
     */
    private ArticleVideoInfo analyHobitPage(Elements elements, Element body) {
        // The title comes from the first list-title element; the first content element yields one
        // merged paragraph section, followed by one section per image.
        ArticleVideoInfo articleVideoInfo = new ArticleVideoInfo();
        if (!TextUtils.isEmpty(elements.get(0).text())) {
            articleVideoInfo.title = elements.get(0).text();
        }
        Elements elements2 = body.getElementsByClass("content");
        Elements elements_ImageList = elements2.get(0).getAllElements();
        articleVideoInfo.sections.addAll(getSectionWord(elements_ImageList));
        articleVideoInfo.sections.addAll(getSectionWithSrc(elements_ImageList));
        return articleVideoInfo;
    }

    /**
     * 苏宁返回的内容
     *
     * @param elements
     * @param body
     * @return
     */
    private ArticleVideoInfo analySuNingPage(Elements elements, Element body) {
        // The title is the first marker element with non-empty text; the images come from the
        // first swiper-wrapper.
        ArticleVideoInfo articleVideoInfo = new ArticleVideoInfo();
        for (int i = 0; i < elements.size(); i++) {
            Element element = elements.get(i);
            if (element != null && !TextUtils.isEmpty(element.text())) {
                articleVideoInfo.title = element.text();
                DLog.e(TAG, "analyPingDuoDuoPage: " + element.text());
                break;
            }
        }
        Elements elements2 = body.getElementsByClass("swiper-wrapper");
        Elements elements_ImageList = elements2.get(0).getAllElements();
        List<ArticleVideoSection> sections = getSectionWithSrc(elements_ImageList);
        articleVideoInfo.sections.addAll(sections);
        return articleVideoInfo;
    }

    /**
     * 拼多多返回的内容
     *
     * @param elements
     * @param body
     * @return
     */
    private ArticleVideoInfo analyPingDuoDuoPage(Elements elements, Element body) {
        // The title is taken as in analySuNingPage; images come from the first islider-outer
        // through src, then from the first element of the second class named here through
        // getSectionWithSrcData, which also accepts data-src.
        ArticleVideoInfo articleVideoInfo = new ArticleVideoInfo();
        for (int i = 0; i < elements.size(); i++) {
            Element element = elements.get(i);
            if (element != null && !TextUtils.isEmpty(element.text())) {
                articleVideoInfo.title = element.text();
                DLog.e(TAG, "analyPingDuoDuoPage: " + element.text());
                break;
            }
        }
        Elements elements_ImageList = body.getElementsByClass("islider-outer").get(0).getAllElements();
        List<ArticleVideoSection> sections = getSectionWithSrc(elements_ImageList);
        articleVideoInfo.sections.addAll(sections);
        elements_ImageList = body.getElementsByClass("_386c1C8A").get(0).getAllElements();
        sections = getSectionWithSrcData(elements_ImageList);
        articleVideoInfo.sections.addAll(sections);
        return articleVideoInfo;
    }

    /**
     * 京东返回的内容
     *
     * @param elements_jingdong
     * @param body
     * @return
     */
    private ArticleVideoInfo analyJingDongPage(Elements elements_jingdong, Element body) {
        // The title is the first marker element with non-empty text; the images come from the
        // first pic_list through getToolbarSectionWithBodyClass.
        ArticleVideoInfo articleVideoInfo = new ArticleVideoInfo();
        for (int i = 0; i < elements_jingdong.size(); i++) {
            Element element = elements_jingdong.get(i);
            if (element != null && !TextUtils.isEmpty(element.text())) {
                articleVideoInfo.title = element.text();
                break;
            }
        }
        Elements elements3 = body.getElementsByClass("pic_list");
        articleVideoInfo.sections = getToolbarSectionWithBodyClass(elements3);
        return articleVideoInfo;
    }

    /**
     * 微信公众号
     *
     * @param elements
     * @param body
     */
    private ArticleVideoInfo analyWechatArticle(Elements elements, Element body) {
        // Span text across the first rich_media_content is merged into one item, and each img with
        // a data-src becomes its own section; the list returned holds the image sections in
        // document order, then the single text section. getAllElements visits an element and all
        // its descendants, so text in nested spans is appended once for each level.
        ArticleVideoInfo videoInfo = new ArticleVideoInfo();
        List<ArticleVideoSection> sections = new ArrayList<>();
        if (elements != null && elements.size() > 0) {
            videoInfo.title = elements.get(0).text();
        }
        Elements elements_wechat_img = body.getElementsByClass("rich_media_content");
        Elements elements_content = elements_wechat_img.get(0).getAllElements();
        ArticleVideoItem videoItem = new ArticleVideoItem();
        if (elements_content != null) {
            for (int i = 0; i < elements_content.size(); i++) {
                Element element = elements_content.get(i);
                String tagName = element.tagName();
                if (tagName.contains("span")) {
                    if (!TextUtils.isEmpty(element.text())) {
                        // Each new piece of text is added after the earlier ones, so the
                        // combined text keeps document order.
                        videoItem.text = videoItem.text + element.text();
                    }
                }
                //图片单独作为一段
                if (tagName.contains("img")) {
                    if (element.attr("data-src") != null && !TextUtils.isEmpty(element.attr("data-src"))) {
                        ArticleVideoSection videoSection = new ArticleVideoSection();
                        ArticleVideoItem imageItem = new ArticleVideoItem();
                        imageItem.image = element.attr("data-src");
                        videoSection.items.add(imageItem);
                        // The section also goes into videoInfo.sections, but that list is replaced
                        // by the local list at the end, so only the local list counts.
                        videoInfo.sections.add(videoSection);
                        sections.add(videoSection);
                    }
                }
            }

            ArticleVideoSection _videoSection = new ArticleVideoSection();
            _videoSection.items.add(videoItem);
            sections.add(_videoSection);

        }
        videoInfo.sections = sections;
        return videoInfo;
    }

    /**
     * 加入网易的文章
     *
     * @param elements_wangYi
     * @param body
     */
    private ArticleVideoInfo analyWangYiArticle(Elements elements_wangYi, Element body) {
        // The title comes from the first header-title element; the text comes from getSectionWord
        // over the content container when one is found, and no images are taken.
        ArticleVideoInfo videoInfo = new ArticleVideoInfo();
        videoInfo.title = elements_wangYi.get(0).text();
        Elements elements_wangYi2 = body.getElementsByClass("article-box-content n-platform-android");
        if (elements_wangYi2 != null && elements_wangYi2.size() > 0) {
            Elements elements = elements_wangYi2.get(0).getAllElements();
            videoInfo.sections.addAll(getSectionWord(elements));
        }
        return videoInfo;
    }

    /**
     * 将所有页面的文字合并起来,作为一段
     *
     * @param elements
     * @return
     */
    private List<ArticleVideoSection> getSectionWord(Elements elements) {
        // Merges the text of every element whose tag name contains p (a substring test that also
        // matches span and similar tags) into one item in one section. Because getAllElements
        // lists parents and their descendants, nested matching tags add their text again. Non-null
        // input always yields exactly one section, even with no text; null input yields an empty
        // list.
        ArticleVideoItem videoItem = new ArticleVideoItem();
        List<ArticleVideoSection> sections = new ArrayList<>();
        if (elements != null) {
            for (int i = 0; i < elements.size(); i++) {
                Element element = elements.get(i);
                if (element.tagName().contains("p")) {
                    if (!TextUtils.isEmpty(element.text())) {
                        videoItem.text = videoItem.text + element.text();
                    }
                }
            }
            ArticleVideoSection section = new ArticleVideoSection();
            section.items.add(videoItem);
            sections.add(section);
        }
        return sections;
    }


    /**
     * 解析QQ的数据
     *
     * @param elements
     * @param body
     * @return
     */
    private ArticleVideoInfo analyQQWithFishArticle(Elements elements, Element body) {
        // The title comes from the first title element; the text of tags containing p in the first
        // marker element is merged into one item, each img with a src becomes its own section, and
        // the text section comes last.
        ArticleVideoInfo videoInfo = new ArticleVideoInfo();
        List<ArticleVideoSection> sections = new ArrayList<>();
        //获取标题
        Elements elements_title = body.getElementsByClass("title");
        if (elements_title != null && elements_title.size() > 0) {
            videoInfo.title = elements_title.get(0).text();
        }
        Elements elements_qq = elements.get(0).getAllElements();
        ArticleVideoItem videoItem = new ArticleVideoItem();
        if (elements_qq != null) {
            for (int i = 0; i < elements_qq.size(); i++) {
                Element element = elements_qq.get(i);
                String tagName = element.tagName();
                if (tagName.contains("p")) {
                    if (!TextUtils.isEmpty(element.text())) {
                        videoItem.text = videoItem.text + element.text();
                    }
                }
                //图片单独作为一段
                if (tagName.contains("img")) {
                    if (element.attr("src") != null && !TextUtils.isEmpty(element.attr("src"))) {
                        ArticleVideoSection videoSection = new ArticleVideoSection();
                        ArticleVideoItem imageItem = new ArticleVideoItem();
                        imageItem.image = element.attr("src");
                        videoSection.items.add(imageItem);
                        videoInfo.sections.add(videoSection);
                        sections.add(videoSection);
                    }
                }
            }
            ArticleVideoSection _videoSection = new ArticleVideoSection();
            _videoSection.items.add(videoItem);
            sections.add(_videoSection);
        }
        videoInfo.sections = sections;
        return videoInfo;
    }

    private List<ArticleVideoSection> getToolbarSectionWithBodyClass(Elements elements) {
        List<ArticleVideoSection> sections = new ArrayList<>();
        Elements elements_ = elements.get(0).getAllElements();
        if (elements_ != null) {
            for (int i = 0; i < elements_.size(); i++) {
                Element element = elements_.get(i);
                if (!TextUtils.isEmpty(element.tagName()) && element.tagName().contains("img")) {
                    if (element == null || element.attr("src") == null || TextUtils.isEmpty(element.attr("src"))) {
                        continue;
                    }
                    ArticleVideoSection videoSection = new ArticleVideoSection();
                    ArticleVideoItem videoItem = new ArticleVideoItem();
                    String imgurl = element.attr("src");
                    if (imgurl.startsWith("//img12")) {
                        imgurl = element.attr("back_src");
                    }
                    if (imgurl.contains("https")) {
                        videoItem.image = imgurl;
                    } else {
                        videoItem.image = "https:" + imgurl;
                    }
                    DLog.e(TAG, "getSectionWithBodyClass img: " + videoItem.image);
                    videoSection.items.add(videoItem);
                    sections.add(videoSection);
                }
            }
        }

        return sections;
    }

    /**
     * One section per img whose src is non-empty and not the literal string null; a URL lacking
     * https: gets it prefixed.
     */
    private List<ArticleVideoSection> getSectionWithSrc(Elements elements_ImageList) {
        List<ArticleVideoSection> sections = new ArrayList<>();
        if (elements_ImageList != null && elements_ImageList.size() > 0) {
            for (int i = 0; i < elements_ImageList.size(); i++) {
                Element element = elements_ImageList.get(i);
                if (!TextUtils.isEmpty(element.tagName()) && element.tagName().contains("img")) {
                    if (element == null || element.attr("src") == null || TextUtils.isEmpty(element.attr("src"))) {
                        continue;
                    }
                    ArticleVideoSection videoSection = new ArticleVideoSection();
                    ArticleVideoItem videoItem = new ArticleVideoItem();
                    String imgurl = element.attr("src");
                    String data = element.attr("data-src");
                    if (!TextUtils.isEmpty(imgurl) && !imgurl.equals("null")) {
                        if (!imgurl.contains("https:")) {
                            imgurl = "https:" + imgurl;
                        }
                        videoItem.image = imgurl;
                        DLog.e(TAG, "getSectionWithSrc image: " + videoItem.image);
                        videoSection.items.add(videoItem);
                        sections.add(videoSection);
                    }
                }
            }
        }

        return sections;
    }

    /**
     * Like getSectionWithSrc, except that an img with an empty src falls back to its data-src,
     * with the same null-string check and https: prefix.
     */
    private List<ArticleVideoSection> getSectionWithSrcData(Elements elements_ImageList) {
        List<ArticleVideoSection> sections = new ArrayList<>();
        if (elements_ImageList != null && elements_ImageList.size() > 0) {
            for (int i = 0; i < elements_ImageList.size(); i++) {
                Element element = elements_ImageList.get(i);
                if (!TextUtils.isEmpty(element.tagName()) && element.tagName().contains("img")) {
                    ArticleVideoSection videoSection = new ArticleVideoSection();
                    ArticleVideoItem videoItem = new ArticleVideoItem();
                    if (element.attr("src") != null && !TextUtils.isEmpty(element.attr("src"))) {
                        String imgurl = element.attr("src");
                        if (!imgurl.equals("null")) {
                            if (!imgurl.contains("https:")) {
                                imgurl = "https:" + imgurl;
                            }
                            videoItem.image = imgurl;
                            DLog.e(TAG, "getSectionWithSrc image: " + videoItem.image);
                            videoSection.items.add(videoItem);
                            sections.add(videoSection);
                        }
                    } else {
                        String data = element.attr("data-src");
                        if (!TextUtils.isEmpty(data) && !data.equals("null")) {
                            if (!data.contains("https:")) {
                                data = "https:" + data;
                            }
                            videoItem.image = data;
                            DLog.e(TAG, "getSectionWithSrc image2: " + videoItem.image);
                            videoSection.items.add(videoItem);
                            sections.add(videoSection);
                        }
                    }
                }
            }
        }

        return sections;
    }

    /**
     * 加载完成
     *
     * @param info
     * @param finalAddress
     * @param analyUrlListener
     */
    private void loadFinishInfo(ArticleVideoInfo info, String finalAddress, AnalyUrlListener analyUrlListener) {
        // Text over 3000 characters is cut to its first 2998 before summarizing; the simplified
        // text then replaces info.content, and only after that are the sections flattened to media
        // items.
        String content = getAllArticle(info);
        if (!TextUtils.isEmpty(content) && content.length() > 3000) {
            content = content.substring(0, 2998);
        }
        simpleUtils.ArticleToSimple(info.title, content, new BaiduArticleSimpleUtils.Linstener() {
            @Override
            public void complete(String simpleContent) {
                info.content = simpleContent;
                List<ArticleVideoItem> items = exchangeInfoDate(info);

                // The result is cached only when a listener exists, and a URL already cached keeps
                // its first result; the caller receives the very object stored in the cache, while
                // later hits in analyUlr hand out JSON copies.
                CreateItemInfo createVideoInfo = new CreateItemInfo();
                createVideoInfo.setVideoInfo(info);
                createVideoInfo.setUrl(finalAddress);
                if (analyUrlListener != null) {
                    if (cache_url.get(finalAddress) == null) {
                        cache_url.put(finalAddress, createVideoInfo);
                    }
                    analyUrlListener.onCompleted(createVideoInfo);
                }
            }

            @Override
            public void error() {
                // A failed summary reports onError and caches nothing.
                if (analyUrlListener != null) {
                    analyUrlListener.onError();
                }
            }
        });


    }


    /**
     * 解析QQ的数据
     *
     * @param elements
     * @param body
     * @return
     */
    private ArticleVideoInfo analyQQArticle(Elements elements, Element body) {
        // Logs the articleContent attribute of every script tag. The title is the last non-empty
        // h1 inside the first marker element, because each match overwrites it. Text of tags
        // containing p is merged into one item, each img becomes its own section, and the text
        // section comes last.
        ArticleVideoInfo videoInfo = new ArticleVideoInfo();
        List<ArticleVideoSection> sections = new ArrayList<>();
        Elements allElements = body.getAllElements();
        for (int i = 0; i < allElements.size(); i++) {
            Element element = allElements.get(i);
            String tagName = element.tagName();
            if (!TextUtils.isEmpty(tagName)) {
                if (tagName.contains("script")) {
                    DLog.e(TAG, "analyQQArticle: " + element.attr("articleContent"));
                }
            }
        }
        if (elements != null && elements.size() > 0) {
            Elements elements_qq = elements.get(0).getAllElements();
            ArticleVideoItem videoItem = new ArticleVideoItem();
            if (elements_qq != null) {
                for (int i = 0; i < elements_qq.size(); i++) {
                    Element element = elements_qq.get(i);
                    String tagName = element.tagName();
                    if (tagName.contains("h1")) {
                        if (!TextUtils.isEmpty(element.text())) {
                            videoInfo.title = element.text();
                        }
                    }
                }
            }
        }

        Elements elements_title = body.getElementsByClass("at-header");
        Elements elements_qq = elements.get(0).getAllElements();
        ArticleVideoItem videoItem = new ArticleVideoItem();
        if (elements_qq != null) {
            for (int i = 0; i < elements_qq.size(); i++) {
                Element element = elements_qq.get(i);
                String tagName = element.tagName();
                if (tagName.contains("p")) {
                    if (!TextUtils.isEmpty(element.text())) {
                        videoItem.text = videoItem.text + element.text();
                    }
                }
                //图片单独作为一段
                if (tagName.contains("img")) {
                    DLog.e(TAG, "url doInBackground img1: " + element.toString());
                    if (!TextUtils.isEmpty(element.attr("src")) || element.attr("src") != null) {
                        ArticleVideoSection videoSection = new ArticleVideoSection();
                        ArticleVideoItem imageItem = new ArticleVideoItem();
                        imageItem.image = element.attr("src");
                        videoSection.items.add(imageItem);
                        videoInfo.sections.add(videoSection);
                        sections.add(videoSection);
                    }
                }
            }

            ArticleVideoSection _videoSection = new ArticleVideoSection();
            _videoSection.items.add(videoItem);
            sections.add(_videoSection);

        }
        videoInfo.sections = sections;
        return videoInfo;
    }


    /**
     * 加入头条的文章
     *
     * @param elements_toutiao
     * @param body
     * @param isUrl            为true时标题取自elements_toutiao，否则取自title节点
     * @return
     */
    private ArticleVideoInfo analyTouTiaoArticle(Elements elements_toutiao, Element body, boolean isUrl) {
        // With no markers passed, the title is the first h1 inside the first header element.
        // Content comes only from the first article element.
        ArticleVideoInfo videoInfo = new ArticleVideoInfo();
        List<ArticleVideoSection> sectionList = new ArrayList<>();
        if (elements_toutiao != null && elements_toutiao.size() > 0) {
            if (isUrl) {
                videoInfo.title = elements_toutiao.get(0).text();
            } else {
                videoInfo.title = body.getElementsByClass("title").get(0).text();
            }
        } else {
            //获取标题
            Elements elements_title = body.getElementsByTag("header");
            if (elements_title != null && elements_title.size() > 0) {
                Elements allElements = elements_title.get(0).getAllElements();
                for (int i = 0; i < allElements.size(); i++) {
                    Element element = allElements.get(i);
                    if (element.tagName().equals("h1")) {
                        videoInfo.title = element.text();
                        break;
                    }
                }
            }
        }
        Elements elements_article = body.getElementsByTag("article");
        if (elements_article != null && elements_article.size() > 0) {
            Elements allElements = elements_article.get(0).getAllElements();
            ArticleVideoItem videoItem = new ArticleVideoItem();
            //已包含的文字不再重复添加
            if (allElements != null && allElements.size() > 0) {
                for (int i = 0; i < allElements.size(); i++) {
                    Element allElement = allElements.get(i);
                    String tagName = allElement.tagName();
                    // Each img takes the first non-empty value among data-src, data-original and
                    // src, and becomes its own section.
                    if (tagName.contains("img")) {
                        //图片单独作为一段
                        if (allElement.attr("data-src") != null && !TextUtils.isEmpty(allElement.attr("data-src"))) {
                            ArticleVideoSection videoSection = new ArticleVideoSection();
                            ArticleVideoItem imageItem = new ArticleVideoItem();
                            imageItem.image = allElement.attr("data-src");
                            videoSection.items.add(imageItem);
                            videoInfo.sections.add(videoSection);
                            sectionList.add(videoSection);
                        } else if (allElement.attr("data-original") != null && !TextUtils.isEmpty(allElement.attr("data-original"))) {
                            ArticleVideoSection videoSection = new ArticleVideoSection();
                            ArticleVideoItem imageItem = new ArticleVideoItem();
                            imageItem.image = allElement.attr("data-original");
                            videoSection.items.add(imageItem);
                            videoInfo.sections.add(videoSection);
                            sectionList.add(videoSection);
                        } else if (allElement.attr("src") != null && !TextUtils.isEmpty(allElement.attr("src"))) {
                            ArticleVideoSection videoSection = new ArticleVideoSection();
                            ArticleVideoItem imageItem = new ArticleVideoItem();
                            imageItem.image = allElement.attr("src");
                            videoSection.items.add(imageItem);
                            videoInfo.sections.add(videoSection);
                            sectionList.add(videoSection);
                        }
                    }
                    // The first text piece starts the item, and later span or p pieces are
                    // appended only if the text does not already contain them: a parent p "AB" is
                    // added, then its child span "B" is skipped.
                    if (tagName.contains("span")) {
                        if (!TextUtils.isEmpty(allElement.text())) {
                            if (TextUtils.isEmpty(videoItem.text)) {
                                videoItem.text = allElement.text() + videoItem.text;
                                DLog.e(TAG, "analyTouTiaoArticle i: " + i + "value:" + allElement.text());
                            } else {
                                if (!videoItem.text.contains(allElement.text())) {
                                    videoItem.text = videoItem.text + allElement.text();
                                }
                            }
                        }
                    } else if (tagName.contains("p")) {
                        if (!TextUtils.isEmpty(allElement.text())) {
                            if (TextUtils.isEmpty(videoItem.text)) {
                                videoItem.text = allElement.text() + videoItem.text;
                            } else {
                                if (!videoItem.text.contains(allElement.text())) {
                                    videoItem.text = videoItem.text + allElement.text();
                                }
                            }

                        }
                    }
                }

                ArticleVideoSection _videoSection = new ArticleVideoSection();
                _videoSection.items.add(videoItem);
                sectionList.add(_videoSection);

            }
        }
        videoInfo.sections = sectionList;
        if (videoInfo.sections.size() > 0) {
            return videoInfo;
        }
        // A page with no article node and no images is reported as a parse error.
        throw new IllegalStateException("no article content");
    }

    /**
     * 提取elements中的图片
     *
     * @param elements_toutiao
     * @return
     */
    private List<String> getImageWithElements(Elements elements_toutiao) {
        // Scans the first element and its descendants for img tags with a usable src, prefixing
        // https: when it is absent; the literal string null is skipped.
        Elements allElements = elements_toutiao.get(0).getAllElements();
        List<String> imgs = new ArrayList<>();
        for (Element allElement : allElements) {
            String tagName = allElement.tagName();
            if (!TextUtils.isEmpty(tagName)) {
                if (tagName.contains("img")) {
                    if (allElement != null && allElement.attr("src") != null && !TextUtils.isEmpty(allElement.attr("src"))) {
                        String imgurl = allElement.attr("src");
                        if (!TextUtils.isEmpty(imgurl) && !imgurl.equals("null")) {
                            if (!imgurl.contains("https:")) {
                                imgs.add("https:" + imgurl);
                            } else {
                                imgs.add(imgurl);
                            }
                        }
                    }
                }
            }
        }
        return imgs;
    }

    /**
     * 提取elements中的内容
     *
     * @param elements_toutiao
     * @return
     */
    private String getContentWithElements(Elements elements_toutiao) {
        // Returns the first element's whole text, descendants included, as Jsoup's text() joins
        // it.
        String content = elements_toutiao.get(0).text();
        Log.e(TAG, "getContentWithElements: " + content);
        return content;
    }

    /**
     * 百度文章
     *
     * @param elements_baidu
     * @param body
     * @return
     */
    private ArticleVideoInfo analyBaiduArticle(Elements elements_baidu, Element body) {
        // The title comes from the first titleTxt element; span text from the first mainContent
        // element is merged into one item, each img with a src becomes its own section, and the
        // text section comes last.
        ArticleVideoInfo videoInfo = new ArticleVideoInfo();
        List<ArticleVideoSection> sections = new ArrayList<>();
        //获取标题
        Elements elements_title = body.getElementsByClass("titleTxt");
        if (elements_title != null && elements_title.size() > 0) {
            videoInfo.title = elements_title.get(0).text();
        }
        Elements elements_baidu2 = elements_baidu.get(0).getAllElements();
        ArticleVideoItem videoItem = new ArticleVideoItem();
        if (elements_baidu2 != null) {
            for (int i = 0; i < elements_baidu2.size(); i++) {
                Element element = elements_baidu2.get(i);
                String tagName = element.tagName();
                if (tagName.contains("span")) {
                    if (!TextUtils.isEmpty(element.text())) {
                        videoItem.text = videoItem.text + element.text();
                    }
                }
                //图片单独作为一段
                if (tagName.contains("img")) {
                    if (element.attr("src") != null && !TextUtils.isEmpty(element.attr("src"))) {
                        ArticleVideoSection videoSection = new ArticleVideoSection();
                        ArticleVideoItem imageItem = new ArticleVideoItem();
                        imageItem.image = element.attr("src");
                        videoSection.items.add(imageItem);
                        videoInfo.sections.add(videoSection);
                        sections.add(videoSection);
                    }
                }
            }

            ArticleVideoSection _videoSection = new ArticleVideoSection();
            _videoSection.items.add(videoItem);
            sections.add(_videoSection);

        }
        videoInfo.sections = sections;
        return videoInfo;
    }


    /**
     * 文字转语音
     *
     * @param audioInfo
     * @param voiceConfigInfo
     * @param audioListener
     */
    public boolean text2Audio(TextAudioInfo audioInfo, VoiceConfigInfo voiceConfigInfo, List<String> audioTmpItems, OnLanSongSDKCompletedListener audioListener) {
        //长度是否超过了60
        if (!TextUtils.isEmpty(audioInfo.text) && audioInfo.text.length() > 60) {
            // Blocks the caller until synthesis reports back. Text over 60 characters is first cut
            // to 58, which changes audioInfo.text, the same string later drawn as the caption. On
            // success the clip path is stored on audioInfo, passed to audioListener and appended
            // to audioTmpItems; the result is true only when success was recorded.
            audioInfo.text = audioInfo.text.substring(0, 58);
        }
        // A one-element array lets the callback record success, since an anonymous class can
        // capture only effectively final locals.
        boolean[] finish = {false};
        try {
            String appId = Auth.getInstance(MyApplication.getInstance()).getAppId();
            DLog.e(TAG, "SpeechSynthesisUtils appId: " + appId);
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            // The second argument is HASH.md5 of the text, so equal sentences pass equal values.
            SpeechSynthesisUtils.getInstance(MyApplication.getInstance()).synthesize(audioInfo.text, HASH.md5(audioInfo.text), voiceConfigInfo, new SpeechSynthesisUtils.OnResultListener() {
                @Override
                public void onSucceed(String path) {
                    DLog.d(TAG, "文字转声音成功：" + audioInfo.text + "_" + path);
                    finish[0] = true;
                    audioInfo.audio = path;
                    if (audioListener != null) {
                        audioListener.onLanSongSDKCompleted(path);
                    }
                    if (audioTmpItems != null) {
                        audioTmpItems.add(path);
                    }
                    countDownLatch.countDown();

                }

                @Override
                public void onError(String message) {
                    DLog.d(TAG, "文字转语音失败：" + message);
                    countDownLatch.countDown();
                }
            });
            // Waits without a timeout; one of the two callbacks must fire for this call to return.
            // If interrupted, the call returns whatever success state was recorded.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return finish[0];
    }

    /**
     * 音频拼接
     */
    public void concatAudio(List<String> audioPathItems, String outPath, ExportVideoListener exportListener) {
        // An empty list returns without any callback. Otherwise FFmpegUtils.concatAudio builds the
        // command and FFmpegCommand.runAsync runs it; completion reports outPath, failure reports
        // code 3, and progress arrives with a fixed first argument of 2.
        if (audioPathItems.size() < 1) {
            return;
        }
        FFmpegCommand.runAsync(FFmpegUtils.concatAudio(audioPathItems, outPath), new IFFmpegCallBack() {
            @Override
            public void onCancel() {
                DLog.d(TAG, "concatAudio onCancel");
            }

            @Override
            public void onComplete() {
                DLog.d(TAG, "concatAudio onComplete");
                //更新进度
                if (exportListener != null) {
                    exportListener.onCompleted(outPath);
                }
            }

            @Override
            public void onError(Throwable e) {
                DLog.d(TAG, "concatAudio onError: " + e.getMessage());
                //更新进度
                if (exportListener != null) {
                    exportListener.onError(3);
                }
            }

            @Override
            public void onProgress(int progress) {
                DLog.d(TAG, "concatAudio onProgress: " + progress);
                //更新进度
                if (exportListener != null) {
                    exportListener.onProgress(2, progress);
                }
            }

            @Override
            public void onStart() {
                DLog.d(TAG, "concatAudio onStart");
            }
        });
    }


    /**
     * 下载图片
     *
     * @param vItem
     */
    private boolean downloadImage(ArticleVideoItem vItem) {
        //如果路径为空进行下载
        if (TextUtils.isEmpty(vItem.imagePath) && !TextUtils.isEmpty(vItem.image)) {
            // Downloads only when no local path exists and a URL does; success requires
            // ImageDownLoader to return the path of an existing file, which is then stored on the
            // item. An item that already has an imagePath returns false, so callers test imagePath
            // first.
            String loadPath = ImageDownLoader.downloadImage(vItem.image);
            if (!TextUtils.isEmpty(loadPath) && new File(loadPath).exists()) {
                DLog.d(TAG, "图片下载成功：" + vItem.image + "，文件位置: " + loadPath);
                vItem.imagePath = loadPath;
                return true;
            }
        }
        return false;
    }

    /**
     * 下载视频
     *
     * @param vItem
     */
    private boolean downloadVideo(ArticleVideoItem vItem) {
        //如果路径为空进行下载
        if (TextUtils.isEmpty(vItem.videoPath)) {
            // Same contract as downloadImage, for video, except that the video URL is not checked
            // for emptiness before the download is attempted.
            String loadPath = ImageDownLoader.downloadVideo(vItem.video);
            if (!TextUtils.isEmpty(loadPath) && new File(loadPath).exists()) {
                DLog.d(TAG, "视频下载成功：" + vItem.video + "，文件位置: " + loadPath);
                vItem.videoPath = loadPath;
                return true;
            }
        }
        return false;
    }


    /**
     * 解析结束的回调，返回数据
     */
    public interface AnalyUrlListener {
        /**
         * onCompleted carries the parsed article with its content already summarized and its media
         * preselected; onError carries no reason.
         */
        void onCompleted(CreateItemInfo createVideoInfo);

        void onError();
    }


    /**
     * 首次默认内容显示
     */
    public interface OnFirstProgressListener {
        /**
         * Receives narration progress from 0 up to just under 30, labelled with the title or the
         * content.
         */
        void onProgress(int progress, String title);
    }

    /**
     * 视频导出
     */
    public interface ExportVideoListener {
        /**
         * Receives the exported video path, or the merged audio path for voice-only jobs.
         */
        void onCompleted(String path);

        /**
         * Codes set here: 1 when preparation failed, 2 when rendering could not start, 3 when the
         * audio merge failed; any other value is forwarded from the rendering SDK.
         */
        void onError(int what);

        /**
         * For rendering, index is the presentation timestamp; for the audio merge it is always 2.
         */
        void onProgress(long index, int progress);
    }
}
