/*
 * Drives a RecyclerView of downloadable templates, where each row shows a preview image, a name, a
 * download badge and selection marks. Each template is a zip fetched from its url into
 * Constants.AE_PATH under a file named from a hash of the url minus ".zip". It is then unzipped
 * into the app's "ae" folder under a directory with the same hash, and ModelConfigUtils reads its
 * config from there. Selection lives in each item's isSelect flag inside the one shared list.
 * Selected templates missing from that list are inserted at its front as pause entries.
 */
package com.zc.shortvideo.helper.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.model.ArticleTemplateInfo;
import com.zc.shortvideo.helper.utils.Constants;
import com.zc.shortvideo.helper.utils.EventCommitUtils;
import com.zc.shortvideo.helper.utils.ModelConfigUtils;
import com.zz.ui.toast.ToastUtils;
import com.zz.utils.DLog;
import com.zz.utils.DownloadUtils;
import com.zz.utils.FileUtils;
import com.zz.utils.HASH;
import com.zz.utils.RxJavaUtil;
import com.zz.utils.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Rows are bound from the current list, and row taps or the update methods change isSelect and
 * trigger downloads or unzips. Rows are redrawn through notify calls after each change.
 */
public class ArticleStyleAdpter extends  RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for Glide loads, toasts, event reporting and resolving the private "ae" folder.
     */
    private Context mContext;
    private Activity mActivity;
    private OnStyleSelectLinstener linstener;
    /**
     * Kept by reference rather than copied, so the removals and insertions made here also change
     * the list the caller passed in.
     */
    private List<ArticleTemplateInfo> list;
    private List<Integer> positions = new ArrayList<>();
    private boolean defaultSelect = false;
    /**
     * When true, binding shows only position 0 as selected, and the first-item setup in
     * updataListWithSelect skips the background unzip.
     */
    private boolean isExample = false;

    /**
     * Replaced on every downloadSource call, so it refers only to the most recently started
     * download.
     */
    private DownloadUtils downloadUtils;

    /**
     * Index into the list given to prepareResource; it is reset to 0 before each new list is
     * handed over, so every run starts from the first entry.
     */
    private volatile int task_position = 0;

    public ArticleStyleAdpter(Context context, Activity activity) {
        mContext = context;
        mActivity = activity;
        this.list = new ArrayList<>();
    }

    /**
     * Swaps in the list and redraws every row, leaving each item's isSelect flag unchanged.
     */
    public void updateList(List<ArticleTemplateInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Refreshes every item's isDownload flag first, then walks the list and swaps each
     * not-downloaded item with the one after it, moving it one step toward the end.
     */
    private void sortList() {
        for (int i = 0; i < list.size(); i++) {
            boolean download = ModelConfigUtils.isDownload(list.get(i));
            list.get(i).isDownload = download;

        }

        if (list.size() < 1) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {

            if (!list.get(i).isDownload) {
                if (i == list.size()) {
                    return;
                }
                Collections.swap(list, i, i + 1);
            }
        }
    }


    /**
     * Marks only the first item whose name equals selectModel and returns its index, or 0 when
     * nothing matches or selectModel is empty. Items that were already selected stay selected.
     */
    public int updateList(List<ArticleTemplateInfo> list, String selectModel, boolean isExample) {
        this.isExample = isExample;
        int selectIndex = 0;
        if (!TextUtils.isEmpty(selectModel)) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).name.equals(selectModel)) {
                    list.get(i).isSelect = true;
                    selectIndex = i;
                    defaultSelect = true;
                    break;
                }
            }
        }

        this.list = list;
        notifyDataSetChanged();
        return selectIndex;
    }

    /**
     * Applies a set of selections to a new list and returns the index of the first list item whose
     * name matches one of them, or 0 if none match.
     */
    public int updataListWithSelect(List<ArticleTemplateInfo> list, List<ArticleTemplateInfo> selects, boolean isExample) {
        this.isExample = isExample;
        int selectIndex = 0;
        // With no selections, the first item becomes the default. If it is already downloaded but
        // its config is neither loaded nor readable from disk, it is unzipped in the background.
        // Otherwise it is downloaded first.
        if (selects == null || selects.size() == 0) {
            if (list != null) {
                if (list.size() > 0) {
                    ArticleTemplateInfo modelShortVideoClassify = list.get(0);
                    modelShortVideoClassify.isSelect = true;
                    if (ModelConfigUtils.isDownload(modelShortVideoClassify)) {
                        if (modelShortVideoClassify.modelConfig == null) {
                            ArticleTemplateInfo model = ModelConfigUtils.getConfigWithFile(mContext, modelShortVideoClassify);
                            if (model == null) {
                                if (!isExample) {
                                    unzipSource(modelShortVideoClassify, null);
                                }
                            }
                        }
                    } else {
                        downloadSource(modelShortVideoClassify, null, null, null);
                    }
                }
                updateList(list);
            }

            return 0;
        }

        this.list = list;

        int select = -1;
        // Names are compared item by item, so one list item may match several selections but is
        // marked only once. select keeps the lowest matching index.
        for (int i = 0; i < this.list.size(); i++) {
            for (int j = 0; j < selects.size(); j++) {
                if (this.list.get(i).name.equals(selects.get(j).name)) {
                    if (select == -1) {
                        select = i;
                    }
                    this.list.get(i).isSelect = true;
                    notifyItemChanged(i);
                }
            }
        }
        if (select != -1) {
            selectIndex = select;
        }

        // Runs after the marking pass so that selections with no list entry are added back at the
        // front as pause entries.
        checkAddPauseInfo(selects);

        List<ArticleTemplateInfo> needSelects = new ArrayList<>();
        for (ArticleTemplateInfo select1 : selects) {
            if (!ModelConfigUtils.isDownload(select1)) {
                needSelects.add(select1);
            }
        }
        // Must be reset before prepareResource, because the chain reads task_position as its
        // cursor into needSelects.
        task_position = 0;
        prepareResource(needSelects);

        return selectIndex;
    }

    /**
     * Downloads the entries one after another. Each successful download unzips the current entry,
     * advances task_position and starts the next. With three entries the order is download 0,
     * unzip 0, then download 1, and so on, until task_position reaches 3 and the chain returns.
     */
    private void prepareResource(List<ArticleTemplateInfo> selects) {
        if (selects.size() == 0) {
            return;
        }

        downloadSource(selects.get(task_position), null, null, new DownloadUtils.DownloadListener() {
            @Override
            public void progress(int progress) {

            }

            // Errors and cancels only advance the index. Starting the next download is left to
            // onDownloaded.
            @Override
            public void onError() {
                task_position++;
            }

            @Override
            public void onDownloaded(String path) {
                if (task_position < selects.size()) {
                    unzipSource(selects.get(task_position), null);
                    task_position++;
                    if (task_position == selects.size()) {
                        return;
                    }
                    prepareResource(selects);
                }
            }

            @Override
            public void onCancel() {
                task_position++;
            }
        });
    }

    /**
     * Clears every isSelect flag, then marks the list items whose names match selects. Unmatched
     * selections are added back as pause entries. A null or empty selects list leaves everything
     * unchanged.
     */
    public void updataSelectInsertFirst(List<ArticleTemplateInfo> selects) {
        if (selects == null || selects.size() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelect) {
                list.get(i).isSelect = false;
                notifyItemChanged(i);
            }
        }
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < selects.size(); j++) {
                if (list.get(i).name.equals(selects.get(j).name)) {
                    list.get(i).isSelect = true;
                    notifyItemChanged(i);
                }
            }
        }

        checkAddPauseInfo(selects);
    }

    /**
     * Removes earlier pause entries before adding new ones, so repeated calls do not pile them up.
     * The i-- after a removal keeps the element that slid into slot i from being skipped.
     */
    private void checkAddPauseInfo(List<ArticleTemplateInfo> selects) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isPause) {
                list.remove(i);
                i--;
            }
        }
        notifyDataSetChanged();
        List<ArticleTemplateInfo> selectoaus = new ArrayList<>();
        for (ArticleTemplateInfo select : selects) {
            if (!hasTemplate(select)) {
                selectoaus.add(select);
            }
        }
        addPauseInfo(selectoaus);
    }

    /**
     * The reverse, append and reverse steps place the new entries at the front in reverse input
     * order. For example, list [A,B,C] with pause [X,Y] becomes [C,B,A], then [C,B,A,X,Y], and
     * finally [Y,X,A,B,C].
     */
    private void addPauseInfo(List<ArticleTemplateInfo> selectpause) {
        if (selectpause.size() == 0) {
            return;
        }
        Collections.reverse(list);
        for (ArticleTemplateInfo articleTemplateInfo : selectpause) {
            articleTemplateInfo.isSelect = true;
            articleTemplateInfo.isPause = true;
            list.add(articleTemplateInfo);
        }
        Collections.reverse(list);
        notifyDataSetChanged();
    }

    /**
     * Matches by name alone. Each list item must have a non-null name, because equals is called on
     * it.
     */
    public boolean hasTemplate(ArticleTemplateInfo select) {

        for (ArticleTemplateInfo articleTemplateInfo : list) {
            if (articleTemplateInfo.name.equals(select.name)) {
                return true;
            }
        }

        return false;
    }

    public List<ArticleTemplateInfo> getList() {
        return list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means the item's root layout parameters from XML are not
        // applied against the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article_style, null);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        ArticleTemplateInfo info = list.get(position);
        if (info != null) {
            // Clears the previous listener so a recycled holder keeps no handler from the item it
            // showed before.
            itemHolder.img_style.setOnClickListener(null);
            // This value is read at bind time and captured by both click handlers below. After a
            // download finishes, notifyDataSetChanged rebinds the row so the handlers see the new
            // state.
            boolean isDownload = ModelConfigUtils.isDownload(info);
            list.get(position).isDownload = isDownload;
            if (isDownload) {
                itemHolder.img_download.setVisibility(View.GONE);
            } else {
                itemHolder.img_download.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(info.preview)) {
                Glide.with(mContext).load(info.preview).into(itemHolder.img_style);
            } else {
                Glide.with(mContext).load(R.drawable.ic_template_placeholder).into(itemHolder.img_style);
            }

            if (!TextUtils.isEmpty(info.name)) {
                itemHolder.tv.setText(info.name);
            }

            //下载
            itemHolder.img_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isDownload) {
                        downloadSource(info, itemHolder.progressBar, v, null);

                    }
                }
            });

            // A tap on a row that is not downloaded starts its download. A tap on a downloaded row
            // toggles its selection, but only when the listener allows it, and a missing listener
            // counts as allowing it.
            itemHolder.img_style.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isDownload) {
                        downloadSource(info, itemHolder.progressBar, v, null);
                    } else {
                        // When the config is neither loaded nor readable, the zip is unzipped on
                        // the calling thread. Selection then goes ahead only if that unzip yields
                        // a readable config, and the handler returns either way.
                        if (info.modelConfig == null) {
                            ArticleTemplateInfo model = ModelConfigUtils.getConfigWithFile(mContext, info);
                            if (model == null) {
                                boolean b = unzipSourceSynchSucceed(info);
                                if (b) {
                                    if (linstener != null ? linstener.OnSelect(info) : true) {
                                        if (info.isSelect) {
                                            info.isSelect = false;
                                        } else {
                                            // Selects this item only. Other items keep their
                                            // flags, so several templates can be selected at once.
                                            // A click event is reported with the template name
                                            // appended.
                                            offOtherStates(position);
                                            String eventClick = "点击：生成视频_视频模板:" + info.name;
                                            EventCommitUtils.commitClickEvent(mContext, eventClick);
                                        }
                                        notifyDataSetChanged();
                                    }
                                }
                                return;
                            }
                        }

                        if (linstener != null ? linstener.OnSelect(info) : true) {
                            if (info.isSelect) {
                                info.isSelect = false;
                            } else {
                                offOtherStates(position);
                                String eventClick = "点击：生成视频_视频模板:" + info.name;
                                EventCommitUtils.commitClickEvent(mContext, eventClick);
                            }
                            DLog.e("TAG", "onFinish model: " + JSON.toJSONString(info));
                            notifyDataSetChanged();
                        }
                    }
                }
            });

                // The two status images are shown and hidden together to mark a selected row.
                if (info.isSelect) {
                    itemHolder.img_status.setVisibility(View.VISIBLE);
                    itemHolder.img_status_select.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.img_status.setVisibility(View.GONE);
                    itemHolder.img_status_select.setVisibility(View.GONE);
                }

            // In example mode this overrides the marks set above, so only the first row appears
            // selected whatever its flag holds.
            if (isExample) {
                if (position == 0) {
                    itemHolder.img_status.setVisibility(View.VISIBLE);
                    itemHolder.img_status_select.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.img_status.setVisibility(View.GONE);
                    itemHolder.img_status_select.setVisibility(View.GONE);
                }
            }

        }


    }

    /**
     * Does the same unzip as unzipSource, but blocking. It returns true only when the config can
     * be read afterwards. An IOException, or a config that is still unreadable, gives false.
     */
    private boolean unzipSourceSynchSucceed(ArticleTemplateInfo info) {
        try {
            // Stripping ".zip" before hashing makes "a.zip" and "a" map to the same archive name
            // and the same target directory.
            String URL = info.url.replace(".zip", "");
            File file = new File(Constants.AE_PATH, HASH.md5(URL) + ".zip");
            String path = file.getAbsolutePath();
            File desFile = new File(mContext.getFileStreamPath("ae"), HASH
                    .md5(URL));
            String dres = desFile.getAbsolutePath();
            FileUtils.createMediaFolder(dres);
            ZipUtils.upZipFile(new File(path), dres);
            ArticleTemplateInfo model = ModelConfigUtils.getConfigWithFile(mContext, info);
            if (model != null) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Unzips in the background through RxJavaUtil and hands the result to onFinish. When the
     * config can be read, it is passed to listener when one is given.
     */
    private void unzipSource(final ArticleTemplateInfo modelInfo, final ArticleStyleAdpter.OnSelectInfo listener) {
        RxJavaUtil.run(new RxJavaUtil.OnRxAndroidListener<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                try {
                    String URL = modelInfo.url.replace(".zip", "");
                    File file = new File(Constants.AE_PATH, HASH.md5(URL) + ".zip");
                    String path = file.getAbsolutePath();
                    File desFile = new File(mContext.getFileStreamPath("ae"), HASH
                            .md5(URL));
                    String dres = desFile.getAbsolutePath();

                    FileUtils.createMediaFolder(dres);
                    ZipUtils.upZipFile(new File(path), dres);
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    // This path reaches onFinish with false, which does nothing. Only a config
                    // that stays unreadable, or a Throwable passed to onError, leads to
                    // unzipError.
                    return false;
                }
            }

            @Override
            public void onFinish(Boolean bl) {
                if (bl) {
                    ArticleTemplateInfo model = ModelConfigUtils.getConfigWithFile(mContext, modelInfo);
                    if (model != null) {
                        if (listener != null) {
                            listener.onSelect(model);
                        }
                    } else {
                        unzipError(modelInfo);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                unzipError(modelInfo);
            }
        });
    }

    /**
     * Deletes the template's files so isDownload becomes false, shows an error toast, and redraws
     * so the download badges come back.
     */
    private void unzipError(ArticleTemplateInfo modelInfo) {
        ModelConfigUtils.deleteTemplateFile(modelInfo);
        ToastUtils.show(mContext, "模版素材有误，请重新下载");
        notifyDataSetChanged();
    }

    /**
     * Disables the tapped view until the download ends or fails, so repeated taps cannot start it
     * twice. A caller-supplied listener replaces the default handling below completely, including
     * the unzip step.
     */
    private void downloadSource(final ArticleTemplateInfo model, final ProgressBar progressBar, final View view, DownloadUtils.DownloadListener downloadListener) {
        if (view != null) {
            view.setEnabled(false);
        }
        if (progressBar != null) {
            progressBar.setProgress(0);
        }
        downloadUtils = new DownloadUtils(mContext);
        downloadUtils.setSavePath(Constants.AE_PATH);
        String URL = model.url.replace(".zip", "");
        // The save name comes from HASH.md5sum, while both unzip paths find the archive through
        // HASH.md5 of the same stripped url.
        downloadUtils.setFileName(HASH.md5sum(URL) + ".zip");

        if (downloadListener != null) {
            downloadUtils.setDownloadListener(downloadListener);
        } else {
            downloadUtils.setDownloadListener(new DownloadUtils.DownloadListener() {
                @Override
                public void onError() {
                    if (view != null)
                        view.setEnabled(true);
                    ToastUtils.show(mContext, "下载失败");
                }

                @Override
                public void progress(int max) {
                    if (null != progressBar)
                        progressBar.setProgress(max);
                }

                @Override
                public void onDownloaded(String result) {
                    // The unzip runs in the background, so the notifyDataSetChanged below can
                    // redraw rows before the unzip has finished.
                    unzipSource(model, null);
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    if (view != null)
                        view.setEnabled(true);
                    notifyDataSetChanged();
                }

                @Override
                public void onCancel() {

                }
            });
        }

        downloadUtils.setDownloadurl(model.url);
        // Any exception from starting the download is only printed, and the view disabled above
        // stays disabled.
        try {
            downloadUtils.startDownload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the first selected item whose config is readable or becomes readable through a
     * blocking unzip. Selected items that fail are skipped, and null is returned when none
     * succeed.
     */
    public ArticleTemplateInfo getSelectItemData() {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelect) {

                ArticleTemplateInfo model = ModelConfigUtils.getConfigWithFile(mContext, list.get(i));
                if (model != null) {
                    return list.get(i);
                } else {
                    boolean suc = unzipSourceSynchSucceed(list.get(i));
                    if (suc) {
                        return list.get(i);
                    }
                    continue;
                }

            }
        }
        return null;
    }

    /**
     * 获取选中的item
     */
    public List<ArticleTemplateInfo> getTemplateSelect() {
        // Items are returned in list order, whatever their download state.
        List<ArticleTemplateInfo> selectInfos = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelect) {
                selectInfos.add(list.get(i));
            }
        }
        return selectInfos;
    }

    /**
     * True when at least one selected item has no loaded config and is not downloaded. It uses the
     * same test as getNeedDownloadList, so the two always agree.
     */
    public boolean checkNeedDownload() {
        for (ArticleTemplateInfo modelShortVideoClassifyTemplate : list) {

            if (modelShortVideoClassifyTemplate.isSelect) {
                if (modelShortVideoClassifyTemplate.modelConfig == null) {
                    if (!ModelConfigUtils.isDownload(modelShortVideoClassifyTemplate)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public List<ArticleTemplateInfo> getNeedDownloadList() {
        List<ArticleTemplateInfo> selectNoDownload = new ArrayList<>();
        for (ArticleTemplateInfo modelShortVideoClassifyTemplate : list) {
            if (modelShortVideoClassifyTemplate.isSelect) {
                if (modelShortVideoClassifyTemplate.modelConfig == null) {
                    if (!ModelConfigUtils.isDownload(modelShortVideoClassifyTemplate)) {
                        selectNoDownload.add(modelShortVideoClassifyTemplate);
                    }
                }
            }
        }
        return selectNoDownload;
    }

    /**
     * Downloaded but unloaded configs are read from file first, and the return value is not used.
     * When nothing is selected it falls back to the first item, so the list must not be empty
     * here.
     */
    public List<ArticleTemplateInfo> getSelectTemplateInfos() {
        List<ArticleTemplateInfo> selectInfos = new ArrayList<>();
        for (ArticleTemplateInfo modelShortVideoClassifyTemplate : list) {
            if (modelShortVideoClassifyTemplate.isSelect) {

                if (modelShortVideoClassifyTemplate.modelConfig == null) {
                    if (ModelConfigUtils.isDownload(modelShortVideoClassifyTemplate)) {
                        ModelConfigUtils.getConfigWithFile(mContext, modelShortVideoClassifyTemplate);
                    }
                }
                selectInfos.add(modelShortVideoClassifyTemplate);
            }
        }
        if (selectInfos.size() == 0) {
            selectInfos.add(list.get(0));
        }
        return selectInfos;
    }

    /**
     * position must be within the list. Other items keep their selection.
     */
    public void setCurrentPosition(int position) {
        list.get(position).isSelect = true;
        notifyDataSetChanged();
    }

    /**
     * Also returns 0 when nothing is selected, so callers cannot tell that case apart from
     * selecting the first row.
     */
    public int getSelectPosition() {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelect) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Relies on the isDownload flag set during binding. For an item that is not downloaded it
     * shows a hint toast and leaves the item unselected.
     */
    public void offOtherStates(int newPosition) {
        if (!list.get(newPosition).isDownload) {
            ToastUtils.show(mContext, mContext.getString(R.string.center_model_download_hint));
            return;
        }
        list.get(newPosition).isSelect = true;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the row's views once, when the holder is created.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {

        private ImageView img_style;
        private ImageView img_status;
        private ImageView img_status_select;
        private TextView tv;
        /**
         * Kept as a plain View because only its visibility and click handling are used.
         */
        private View img_download;
        private ProgressBar progressBar;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            this.img_style = (ImageView) itemView.findViewById(R.id.item_article_img_style);
            this.img_status = (ImageView) itemView.findViewById(R.id.item_article_img_status);
            this.img_status_select = (ImageView) itemView.findViewById(R.id.item_article_img_status_select);
            this.tv = (TextView) itemView.findViewById(R.id.item_article_tv);
            this.img_download = itemView.findViewById(R.id.item_article_img_download);
            this.progressBar = (ProgressBar) itemView.findViewById(R.id.item_article_progressBar);
        }
    }

    /**
     * Selects only the first item whose name matches modelInfo, subject to the same download check
     * as offOtherStates.
     */
    public void setPositionSelect(ArticleTemplateInfo modelInfo) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).name.equals(modelInfo.name)) {
                offOtherStates(i);
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public void setOnSelectLinstener(OnStyleSelectLinstener linstener) {
        this.linstener = linstener;
    }

    /**
     * Returning false from OnSelect vetoes a row tap, leaving that row's selection unchanged.
     */
    public interface OnStyleSelectLinstener {
        boolean OnSelect(ArticleTemplateInfo model);
    }

    /**
     * Receives the config-backed model produced after a successful background unzip.
     */
    public interface OnSelectInfo {
        void onSelect(ArticleTemplateInfo model);
    }


}
