/*
 * Runs queued video-making jobs one at a time as a foreground service. Start intents carry new
 * items, which are appended to the static pending list and saved through ProductVideoDbUtils.
 * checkTask then picks the first runnable item and stores its index in currentPosition. startTask
 * prepares that item on a background thread, makes sure its template resources are unzipped or
 * downloaded, and hands it to articleToVideo for rendering. Progress, completion and failure go
 * out as broadcasts and notifications; a finished item moves to the completed list, and the
 * service stops itself 20 seconds after nothing is left to run.
 */
package com.zc.shortvideo.helper.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zc.shortvideo.helper.adapter.ArticleStyleAdpter;
import com.zc.shortvideo.helper.dao.ProductVideoDbUtils;
import com.zc.shortvideo.helper.model.ArticleTemplateInfo;
import com.zc.shortvideo.helper.model.ArticleVideoInfo;
import com.zc.shortvideo.helper.model.ArticleVideoItem;
import com.zc.shortvideo.helper.model.CreateItemInfo;
import com.zc.shortvideo.helper.model.CreateVideoInfo;
import com.zc.shortvideo.helper.model.ModelConfig;
import com.zc.shortvideo.helper.model.ModelGroupInfo;
import com.zc.shortvideo.helper.notification.NotificationVideoTask;
import com.zc.shortvideo.helper.notify.NotificationCenter;
import com.zc.shortvideo.helper.utils.Article2VideoUtils;
import com.zc.shortvideo.helper.utils.BaiduArticleSimpleUtils;
import com.zc.shortvideo.helper.utils.Constants;
import com.zc.shortvideo.helper.utils.DefaultHandler;
import com.zc.shortvideo.helper.utils.ModelConfigUtils;
import com.zc.shortvideo.helper.utils.ModelDownloadUtils;
import com.zc.shortvideo.helper.utils.TemplateSmartUtils;
import com.zc.shortvideo.helper.web.request.VideoTemplateGroupRequest;
import com.zc.shortvideo.helper.web.response.BaseResponse;
import com.zz.utils.ConfigUtils;
import com.zz.utils.FileUtils;
import com.zz.utils.RxJavaUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CreateVideoService extends Service {
    private static final String TAG = "CreateVideoService";
    private Context mContext;
    /**
     * Broadcast sent whenever the pending queue changes; its boolean extra action_name_change is
     * always true.
     */
    public static final String ACTION_CHANGED = "CreateVideoService.changed";
    public static final String action_name_change = "isChanged";
    /**
     * Extra that carries currentPosition in progress broadcasts, so receivers can tell which queue
     * row the percentage belongs to.
     */
    public static final String action_value_position = "error_position";
    /**
     * One action with two payloads: sendProgressChangedIntent puts an int progress, and
     * sendProgressCompleteIntent puts the completed flag plus the output path.
     */
    public static final String ACTION_CHANGED_PROGRESS = "CreateVideoService.changed.progress";
    public static final String action_progress_change = "isChangedProgress";
    public static final String action_progress_completed = "isProgressCompleted";
    public static final String action_progress_completed_path = "isProgressCompletedPath";

    public static final String ACTION_ERROR = "CreateVideoService.error";
    public static final String ACTION_COMPLETE = "CreateVideoService.complete";
    /**
     * Sent by sendNoTaskIntent only, and only while the HOME_FIRST_VISIT setting is still false.
     */
    public static final String ACTION_COMPLETE_ALL = "CreateVideoService.complete.all";
    /**
     * Pending queue, static so other code can read and edit it through the static helpers below.
     * It is appended to on the main thread and persisted after each change.
     */
    public static List<CreateItemInfo> listVideoInfo = new ArrayList<>();
    /**
     * Finished items, each holding the copied output path; checkExistDoneList drops entries whose
     * file has disappeared.
     */
    public static List<CreateItemInfo> listVideoInfo_complete = new ArrayList<>();
    /**
     * Index into listVideoInfo of the running item. It is read from worker and callback threads,
     * and deleteListDoing shifts it when an earlier or equal index is removed.
     */
    private static volatile int currentPosition;
    private BaiduArticleSimpleUtils articleSimpleUtils;
    /**
     * Used here only to run saveCompleteVideo, so the blocking file copy stays off the main
     * thread.
     */
    private ExecutorService fixedThread = Executors.newFixedThreadPool(5);
    private NotificationVideoTask notificationVideoTask;
    private Vibrator vibrator;

    private Article2VideoUtils article2VideoUtils;
    private ModelDownloadUtils modelDownloadUtils;
    /**
     * Set when checkTask launches an item and cleared on failure or completion. While it is true,
     * start requests queue items without launching a second job.
     */
    private  boolean isStarTask  = false;// todo 正在执行任务

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created here so it exists before onStartCommand reaches checkTask, which posts and
        // cancels the delayed stop message through it.
        handler=new ServiceHandler(this,this);
    }

    /**
     * Handles only the delayed stop request. It skips the message when the service passed to
     * handleMessage is null.
     */
    public class ServiceHandler extends DefaultHandler<CreateVideoService> {

        public ServiceHandler(Context context, CreateVideoService modelDialog) {
            super(context, modelDialog);
        }

        @Override
        public void handleMessage(Message msg, CreateVideoService activity) {
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case Stop_Self_Type:
                    activity.stopSelf();
                    break;
            }
        }
    }

    private ServiceHandler handler;
    /**
     * Posted with a 20 second delay whenever checkTask finds an empty or all-failed queue.
     * checkTask cancels it with removeCallbacksAndMessages(null) before scanning for work.
     */
    private final static int Stop_Self_Type=1000;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand runs for every start request, so the helpers are built lazily once and
        // reused by later requests.
        if (notificationVideoTask == null) {
            notificationVideoTask = new NotificationVideoTask();
        }
        mContext = this;
        if (article2VideoUtils == null) {
            article2VideoUtils = new Article2VideoUtils(this, null);
        }
        if (articleSimpleUtils == null) {
            articleSimpleUtils = new BaiduArticleSimpleUtils(this);
        }
        analyseIntent(intent);
        // Promotes the service with notification id 1 after the intent is handled. The return
        // value 1 is START_STICKY, so a restart may deliver a null intent, which analyseIntent
        // ignores.
        startForeground(1, NotificationCenter.getForeroundNotify(mContext, 1));
        return 1;
    }

    private void analyseIntent(Intent intent) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            // "info" carries a single item and "infos" a batch; a request may hold both.
            CreateItemInfo mCreateInfo = (CreateItemInfo) extras.getSerializable("info");
            CreateVideoInfo mVideoInfo = (CreateVideoInfo) extras.getSerializable("infos");
            if (mVideoInfo != null && mVideoInfo.getList() != null && mVideoInfo.getList().size() > 0) {
                listVideoInfo.addAll(mVideoInfo.getList());

                saveAndStartTaskInfo();
            }
            // A reStart request adds nothing new. It saves the current lists and resumes the queue
            // if idle; otherwise the single "info" item is appended and started.
            if (intent.getBooleanExtra("reStart",false)){
                ProductVideoDbUtils.getInstance(this).saveInfosOnAsyn(listVideoInfo, listVideoInfo_complete, false,mContext);
                if (!isStarTask){
                    checkTask();
                }
            }else if (mCreateInfo != null && mCreateInfo.getVideoInfo() != null) {
                listVideoInfo.add(mCreateInfo);
                saveAndStartTaskInfo();
            }
        }
    }

    /**
     * Saves before launching so the stored queue includes the new items, then tells listeners the
     * list changed.
     */
    private void saveAndStartTaskInfo() {
        ProductVideoDbUtils.getInstance(this).saveInfosOnAsyn(listVideoInfo, listVideoInfo_complete, false,mContext);
        if (!isStarTask){
            checkTask();
        }
        sendIntentListChanged();
    }

    /**
     * Scans in queue order for the first item that is not done, still waiting and not failed.
     * Example: with [failed, waiting, waiting] it sets currentPosition to 1 and starts that item.
     * If no item qualifies, nothing starts, and the pending stop message has already been
     * cancelled.
     */
    private void checkTask() {
        if (listVideoInfo.size() == 0) {
            handler.sendEmptyMessageDelayed(Stop_Self_Type,20*1000);
            isStarTask=false;
            sendNoTaskIntent();
            return;
        }
   //todo  这里每次检测 如果全部任务执行（失败的任务），视为任务完成，发送任务结束的指定。
        if (isAllErrorTask()){
            isStarTask=false;
            handler.sendEmptyMessageDelayed(Stop_Self_Type,20*1000);
            sendNoTaskIntent();
            return ;
        }
        handler.removeCallbacksAndMessages(null);
        for (int i = 0; i < listVideoInfo.size(); i++) {
            if (!listVideoInfo.get(i).isDone() && listVideoInfo.get(i).isWait()&&!listVideoInfo.get(i).isError()) {
                isStarTask = true;
                currentPosition = i;
                startTask(listVideoInfo.get(currentPosition));
                break;
            }
        }
    }
    private  boolean isCompleteGuide;
    /**
     * Caches the setting once it reads true, so later calls skip the lookup and never broadcast
     * again.
     */
    private void sendNoTaskIntent() {
        if (!isCompleteGuide)
        isCompleteGuide= (ConfigUtils.getBoolean(mContext, "HOME_FIRST_VISIT"));
        if (isCompleteGuide){

            return;
        }
        Intent intent=new Intent(ACTION_COMPLETE_ALL);
        mContext.sendBroadcast(intent);
    }

    /**
     * True when every queued item is marked failed. Example: two items, both failed, gives 2 == 2.
     * checkTask calls it only after ruling out an empty list.
     */
    private boolean isAllErrorTask() {
        int currentErrorNumber=0;
        int allNumber=listVideoInfo.size();
        for (int i = 0; i <listVideoInfo.size(); i++) {
            if (listVideoInfo.get(i).isError()){
                currentErrorNumber++;
            }
        }
        return allNumber==currentErrorNumber;
    }

    /**
     * Builds one single-job item per template, copying title, content, the same selectItems list
     * object, voice config and the example flag from the source item. The image items and HTML
     * source are not copied.
     */
    private void addTaskWithTemplate(List<ArticleTemplateInfo> oldList, CreateItemInfo oldInfo) {
        if (oldList.size() <= 0) {
            return;
        }
        List<CreateItemInfo> list = new ArrayList<>();
        for (ArticleTemplateInfo info : oldList) {
            CreateItemInfo createItemInfo = new CreateItemInfo();
            ArticleVideoInfo videoInfo = new ArticleVideoInfo();
            videoInfo.selectItems = oldInfo.getVideoInfo().selectItems;
            videoInfo.content = oldInfo.getVideoInfo().content;
            videoInfo.title = oldInfo.getVideoInfo().title;
            createItemInfo.setVideoInfo(videoInfo);
            createItemInfo.setBatch(false);
            createItemInfo.setTaskNumber(1);
            createItemInfo.setVoiceConfigInfo(oldInfo.getVoiceConfigInfo());
            createItemInfo.setTemplateInfo(info);
            createItemInfo.setExample(oldInfo.isExample());
            list.add(createItemInfo);
        }
        // Runs on the worker thread; the queue itself is changed on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listVideoInfo.addAll(list);
                ProductVideoDbUtils.getInstance(mContext).saveInfosOnAsyn(listVideoInfo, listVideoInfo_complete, false,mContext);
                sendIntentListChanged();
            }
        });
    }

    private void startTask(CreateItemInfo createItemInfo) {
        RxJavaUtil.run(new RxJavaUtil.OnRxAndroidListener<CreateItemInfo>() {
            @Override
            public CreateItemInfo doInBackground() throws Throwable {
                // Runs only for items that came from HTML and have no text yet: the page is
                // parsed, its text simplified, and each image becomes an item.
                if (!TextUtils.isEmpty(createItemInfo.getHtmlSource()) && TextUtils.isEmpty(createItemInfo.getVideoInfo().content)) {
                    ArticleVideoInfo info = article2VideoUtils.analyseHtmlAndToSimple(createItemInfo.getHtmlSource());
                    String content = articleSimpleUtils.ArticleToSimple("", info.content);
                    createItemInfo.getVideoInfo().content = content;
                    if (info.imgs.size()> 0) {
                        List<ArticleVideoItem> mData = new ArrayList<>();
                        for (String img : info.imgs) {
                            ArticleVideoItem item = new ArticleVideoItem();
                            item.image = img;
                            mData.add(item);
                        }
                        createItemInfo.getVideoInfo().items = mData;
                        createItemInfo.getVideoInfo().selectItems = new ArrayList<>();
                        // The first ten images are selected with locationSort 1 to 10, and the
                        // rest stay at 0. Example: 12 images give sorts 1 to 10 for indices 0 to
                        // 9, while indices 10 and 11 are not selected.
                        for (int i = 0; i < createItemInfo.getVideoInfo().items.size(); i++) {
                            ArticleVideoItem item = createItemInfo.getVideoInfo().items.get(i);
                            item.locationSort = 0;
                            if (createItemInfo.getVideoInfo().selectItems.size() < 10) {
                                item.locationSort = i + 1;
                                createItemInfo.getVideoInfo().selectItems.add(item);
                            }
                        }
                    }
                }

                // Voice-only items skip template handling and only get a timestamp. Video items
                // have an empty template created when none is present.
                if (!createItemInfo.isToVoice()) {
                    if (createItemInfo.getTemplateInfo() == null) {
                        createItemInfo.setTemplateInfo(new ArticleTemplateInfo());
                    }
                    // isMatch is set before the server request, so a restarted item is not matched
                    // again unless reMatchTask clears the flag. The pick order is the user's first
                    // selected template, then a random server template, then the first config from
                    // TemplateSmartUtils.
                    if (!createItemInfo.isMatch() && createItemInfo.getTemplateInfo().modelConfig == null) {
                        createItemInfo.setMatch(true);
                        List<ArticleTemplateInfo> list = getvideoTemplateGroup(createItemInfo);
                        if (createItemInfo.getTemplateSelect() != null && createItemInfo.getTemplateSelect().size() > 0) {
                            createItemInfo.setTemplateInfo(createItemInfo.getTemplateSelect().get(0));
                        } else if (list.size() > 0) {
                            createItemInfo.setTemplateInfo(list.get((int) (Math.random() * list.size())));
                        } else {
                            createItemInfo.getTemplateInfo().modelConfig = TemplateSmartUtils.getTemplate(1, createItemInfo).get(0);
                        }
                        addOtherTask(createItemInfo, list);
                    }
                    // Reset here as well, so an item that was already matched spawns no extra
                    // copies when it runs again.
                    createItemInfo.setTaskNumber(1);
                    createItemInfo.setTemplateSelect(null);
                } else {
                    createItemInfo.setComplete_time(System.currentTimeMillis());
                }
                // isDoing marks the running item; getCurrentTaskItem and getTaskProgress look for
                // this flag.
                createItemInfo.setDoing(true);
                return createItemInfo;
            }

            @Override
            public void onFinish(CreateItemInfo result) {
                ArticleTemplateInfo templateInfo = result.getTemplateInfo();

                // A template that already has a modelConfig, or none at all, is rendered at once.
                // Otherwise its resources are unzipped if already downloaded, or downloaded first,
                // and the callback's template replaces the item's before rendering.
                if (templateInfo == null || templateInfo.modelConfig != null) {
                    articleToVideo(result);
                    return;
                }
                if (ModelConfigUtils.isDownload(templateInfo)) {
                    getModelDownloadUtils().unzipSource(mContext, templateInfo, new ArticleStyleAdpter.OnSelectInfo() {
                        @Override
                        public void onSelect(ArticleTemplateInfo items) {
                            result.setTemplateInfo(items);
                            articleToVideo(result);
                        }
                    });
                } else {
                    getModelDownloadUtils().downloadSource(mContext, templateInfo, new ArticleStyleAdpter.OnSelectInfo() {
                        @Override
                        public void onSelect(ArticleTemplateInfo items) {
                            result.setTemplateInfo(items);
                            articleToVideo(result);
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable e) {
                // Any exception from the background step, including a failed template request,
                // marks the current item failed and moves on.
                setErrorInfo();
            }
        });
    }

    /**
     * Queues extra jobs for the rest of the requested count, since the current item already took
     * one template. Examples: count 3 with no selection gives 2 random server templates; selection
     * [A,B] with count 4 gives 2 random plus B; selection [A] with count 3 gives 2 random;
     * selection [A,B,C] with count 2 gives all of [B,C].
     */
    private void addOtherTask(CreateItemInfo createItemInfo, List<ArticleTemplateInfo> list) {
        int number = createItemInfo.getTaskNumber();
        List<ArticleTemplateInfo> menuMap = createItemInfo.getTemplateSelect();
        createItemInfo.setTemplateSelect(null);
        createItemInfo.setTaskNumber(1);
        List<ArticleTemplateInfo> listAfter = new ArrayList<>();
        if (menuMap == null || menuMap.size() == 0) {
            listAfter = getList(list, number - 1);
        } else {
            if (menuMap.size() < number) {
                if (menuMap.size() > 1) {
                    listAfter = getList(list, number - menuMap.size());
                    menuMap.remove(0);
                    listAfter.addAll(menuMap);
                } else {
                    listAfter = getList(list, number - 1);
                }
            } else {
                menuMap.remove(0);
                listAfter = menuMap;
            }
        }

        if (listAfter.size() > 0) {
            addTaskWithTemplate(listAfter, createItemInfo);
        }
    }

    /**
     * Picks number distinct random indices from listBefore. When number exceeds listBefore.size()
     * only as many as the list holds are picked, and a null listBefore gives an empty result.
     */
    private List<ArticleTemplateInfo> getList(List<ArticleTemplateInfo> listBefore, int number) {
        List<ArticleTemplateInfo> listAfter = new ArrayList<>();
        if (listBefore == null || number < 1) {
            return listAfter;
        }
        number = Math.min(number, listBefore.size());
        List<Integer> listRandom = new ArrayList<>();
        while (listRandom.size() < number) {
            int position = (int) (Math.random() * listBefore.size());
            if (!listRandom.contains(position)) {
                listRandom.add(position);
            }
        }
        for (Integer position : listRandom) {
            listAfter.add(listBefore.get(position));
        }
        return listAfter;
    }

    /**
     * Blocking network request, which is why it runs inside doInBackground. The content flag is 1
     * when the item has text, and the image count is always 1.
     */
    private List<ArticleTemplateInfo> getvideoTemplateGroup(CreateItemInfo createItemInfo) {
        int isContent = 0;
        if (createItemInfo != null && createItemInfo.getVideoInfo() != null) {
            if (!TextUtils.isEmpty(createItemInfo.getVideoInfo().content)) {
                isContent = 1;
            }
        }
        try {
            VideoTemplateGroupRequest request = new VideoTemplateGroupRequest.Builder(mContext)
                    .setContent(isContent)
                    .setImageNum(1).build();
            BaseResponse response = request.requestSynch();
            // Returns the templates of the first group only. Returns null when the request is not
            // successful or anything throws while requesting or parsing.
            if (response.isSuccess()) {
                ModelGroupInfo modelGroupInfo = JSON.parseObject(response.getResponse(), ModelGroupInfo.class);
                ModelGroupInfo.ListDTO listDTO = modelGroupInfo.getList().get(0);
                return listDTO.getItems();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    private void articleToVideo(CreateItemInfo createItemInfo) {

        // The first listener reports the earlier stage's progress unchanged. The export listener
        // reports percentages mapped into 30 to 100.
        article2VideoUtils.article2Video(createItemInfo, new Article2VideoUtils.OnFirstProgressListener() {
            @Override
            public void onProgress(int progress, String contentPath) {
                notificationVideoTask.showProgressNotification(mContext, contentPath, progress);
                sendProgressChangedIntent(progress);
            }
        }, new Article2VideoUtils.ExportVideoListener() {
            @Override
            public void onCompleted(String dstPath) {
                String content = TextUtils.isEmpty(createItemInfo.getVideoInfo().title) ? createItemInfo.getVideoInfo().content : createItemInfo.getVideoInfo().title;
                notificationVideoTask.showProgressNotification(mContext, content, 100);
                // The copy runs on the pool thread; the queue is updated later on the main thread.
                fixedThread.execute(new Runnable() {
                    @Override
                    public void run() {
                        saveCompleteVideo(dstPath);
                    }
                });
            }

            @Override
            public void onProgress(long totalTime, int percent) {
                if (currentPosition >= listVideoInfo.size()) {
                    return;
                }
                // Non-positive values, and values equal to the last one seen in aheadProgress, are
                // dropped to avoid repeated broadcasts.
                if (percent <= 0 || aheadProgress == percent) {
                    return;
                }
                aheadProgress = percent;
                // Scales export progress into the 30 to 100 band. Example: 50 becomes 70*50/100 =
                // 35, plus 30, giving 65.
                percent = 70 * percent / 100;
                percent = percent + 30;
                listVideoInfo.get(currentPosition).setProgress(percent);
                //todo 进度传递
                sendProgressChangedIntent(percent);
                String content = TextUtils.isEmpty(createItemInfo.getVideoInfo().title) ? createItemInfo.getVideoInfo().content : createItemInfo.getVideoInfo().title;
                notificationVideoTask.showProgressNotification(mContext, content, percent);
            }

            @Override
            public void onError(int errorCode) {
                setErrorInfo();
            }
        });
    }

    private int aheadProgress;

    /**
     * Marks the running item failed and no longer doing, saves, then clears the flag before
     * checkTask. checkTask skips failed items and launches the next runnable one, or schedules the
     * stop.
     */
    private void setErrorInfo() {
        getMainLooper();
        listVideoInfo.get(currentPosition).setDoing(false);
        listVideoInfo.get(currentPosition).setError(true);
        ProductVideoDbUtils.getInstance(mContext).saveInfosOnAsyn(listVideoInfo, listVideoInfo_complete, false,mContext);
        isStarTask = false;
        checkTask();
        notificationVideoTask.showCompleteNotification(mContext, false);
        sendIntentError();
    }

    //todo 合成视频进度关联。
    private void sendProgressChangedIntent(int progress) {
        // Both progress sources feed this broadcast, tagged with the current queue index.
        Intent intent = new Intent(ACTION_CHANGED_PROGRESS);
        intent.putExtra(action_progress_change, progress);
        intent.putExtra(action_value_position, currentPosition);
        mContext.sendBroadcast(intent);
    }

    private void sendProgressCompleteIntent(String dstPath) {
        Intent intent = new Intent(ACTION_CHANGED_PROGRESS);
        intent.putExtra(action_progress_completed, true);
        intent.putExtra(action_progress_completed_path, dstPath);
        mContext.sendBroadcast(intent);
    }

    /**
     * Runs on the pool thread. The finished file is copied to its final path before the item is
     * moved, on the main thread, from the pending list to the completed list; a copy failure
     * marks the item failed instead.
     */
    private void saveCompleteVideo(String dstPath) {

        try {
            if (currentPosition >= listVideoInfo.size()) {
                isStarTask = false;
                return;
            }
            final String completeVideoPath;
            // Voice items are copied to a path derived from their voice name; video items go to
            // the path from Constants.getArticleVideoPath(). The size is measured from the source
            // file.
            if (listVideoInfo.get(currentPosition).isToVoice()) {
                completeVideoPath = Constants.getArticleVoicePath(listVideoInfo.get(currentPosition).getComplete_voice_name());
            } else {
                completeVideoPath = Constants.getArticleVideoPath();
            }
            FileUtils.copyFile(new File(dstPath), new File(completeVideoPath));
            final String size = FileUtils.byteToFormat(FileUtils.getFileSize(new File(dstPath)));
            // The queue is finalized on the main thread, where start requests call checkTask, and
            // the running flag is cleared there only once the finished item has left the queue.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    isStarTask = false;
                    if (currentPosition < listVideoInfo.size()) {
                        CreateItemInfo mInfo = listVideoInfo.get(currentPosition);
                        notificationVideoTask.showCompleteNotification(mContext, true);
                        mInfo.setProgress(100);
                        mInfo.setComplete_path(completeVideoPath);
                        mInfo.setComplete_time(System.currentTimeMillis());
                        mInfo.setSize(size);
                        listVideoInfo_complete.add(mInfo);
                        // Removing the item at currentPosition decrements it. checkTask then
                        // rescans from the start and overwrites the index if another item runs.
                        deleteListDoing(currentPosition);
                        ProductVideoDbUtils.getInstance(mContext).saveInfosOnAsyn(listVideoInfo, listVideoInfo_complete, false,mContext);
                        checkTask();
                        sendIntentListChanged();
                        sendIntentComplete();
                        sendProgressCompleteIntent(dstPath);
                    }
                }
            });
        } catch (IOException e) {
            // Same outcome as setErrorInfo, with a bounds check because the queue may have shrunk
            // while the copy ran.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (currentPosition < listVideoInfo.size()) {
                        listVideoInfo.get(currentPosition).setDoing(false);
                        listVideoInfo.get(currentPosition).setError(true);
                    }
                    ProductVideoDbUtils.getInstance(mContext).saveInfosOnAsyn(listVideoInfo, listVideoInfo_complete, false,mContext);
                    isStarTask = false;
                    checkTask();
                    notificationVideoTask.showCompleteNotification(mContext, false);
                    sendIntentError();
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * Returns the first queued item flagged as doing, or null when none is.
     */
    public static CreateItemInfo getCurrentTaskItem() {
        if (listVideoInfo.size() > 0) {
            for (CreateItemInfo createItemInfo : listVideoInfo) {
                if (createItemInfo.isDoing()) {
                    return createItemInfo;
                }
            }
        }
        return null;
    }

    /**
     * Progress of the first item flagged as doing, or 0 when none is.
     */
    public static int getTaskProgress() {
        if (listVideoInfo.size() > 0) {
            for (CreateItemInfo createItemInfo : listVideoInfo) {
                if (createItemInfo.isDoing()) {
                    return createItemInfo.getProgress();
                }
            }
        }
        return 0;
    }

    /**
     * Shifts currentPosition down when the removed index is at or before it, so it keeps pointing
     * at the same item. Example: with current 3, removing 1 gives 2; removing 5 leaves it at 3.
     */
    public static void deleteListDoing(int position) {
        if (listVideoInfo.size() < position) {
            return;
        }
        listVideoInfo.remove(position);
        if (position > currentPosition) {
            return;
        }
        currentPosition--;
    }

    public static void deleteListDone(int position) {
        if (listVideoInfo_complete.size() < position) {
            return;
        }
        listVideoInfo_complete.remove(position);
    }

    /**
     * Drops completed entries whose output file no longer exists on disk.
     */
    public static void checkExistDoneList() {
        if (listVideoInfo_complete.size() < 1) {
            return;
        }
        for (int i = 0; i < listVideoInfo_complete.size(); i++) {
            CreateItemInfo mInfo = listVideoInfo_complete.get(i);
            File file = new File(mInfo.getComplete_path());
            if (!file.exists()) {
                deleteListDone(i);
                // the next item moved into this index
                i--;
            }
        }
    }

    /**
     * Clears isMatch on every queued item, so startTask matches templates again for items whose
     * template still has no modelConfig.
     */
    public static void reMatchTask() {
        if (listVideoInfo.size() > 0) {
            for (CreateItemInfo createItemInfo : listVideoInfo) {
                if (createItemInfo.isMatch()) {
                    createItemInfo.setMatch(false);
                }
            }
        }
    }

    public static int getCurrentPosition() {
        return currentPosition;
    }

    public void sendIntentListChanged() {
        Intent intent = new Intent(ACTION_CHANGED);
        intent.putExtra(action_name_change, true);
        mContext.sendBroadcast(intent);
    }

    public void sendIntentComplete() {
        Intent intent = new Intent(ACTION_COMPLETE);
        mContext.sendBroadcast(intent);
    }

    public void sendIntentError() {
        Intent intent = new Intent(ACTION_ERROR);
        mContext.sendBroadcast(intent);
    }

    /**
     * Created on first use by startTask's onFinish, which needs it for unzipping or downloading.
     */
    private ModelDownloadUtils getModelDownloadUtils() {
        if (modelDownloadUtils == null) {
            modelDownloadUtils = new ModelDownloadUtils();
        }
        return modelDownloadUtils;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the foreground notification and releases the renderer built in onStartCommand.
        stopForeground(true);
        if (article2VideoUtils != null) {
            article2VideoUtils.release();
        }
    }
}
