/*
 * Shows a paged list of the logged-in user's coin income and expense records under sticky day
 * headers. initViewAndEvent builds the list and requests the first page, and each load-more pull
 * calls getGoldRecord again. getGoldRecord posts page and size, fills display fields in
 * onPretreatment, and hands rows to the adapter in onResponse. isLock blocks overlapping requests
 * and is cleared by loadDataSucceed, loadDataEmpty and loadDataError, whichever ends the request.
 * With no rows loaded, an empty or error result replaces the list with a full-screen page, and
 * onErrorPageClick retries from there.
 */
package com.zc.shortvideo.helper.activity.task;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.model.CoinItem;
import com.zc.shortvideo.helper.utils.BannerUtils;
import com.zc.shortvideo.helper.utils.PageUtils;
import com.zc.shortvideo.helper.web.request.BaseRequest;
import com.zc.shortvideo.helper.web.request.CoinRecordRequest;
import com.zc.shortvideo.helper.web.response.BaseResponse;
import com.zc.shortvideo.helper.web.response.CoinRecordResponse;
import com.zz.utils.DLog;
import com.zz.utils.DateUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * @描述 : 收支记录
 */
public class IncomeExpensesActivity extends BaseFragmentActivity
    implements PageUtils.OnErrorPageClick {

  /**
   * One-based number of the next page to request. It only advances after a successful, non-empty
   * reply, so a failed request asks for the same page again.
   */
  public int page = 1;

  /**
   * Rows asked for per request. A reply with fewer rows than this is treated as the last page.
   */
  public int size = 20;
  private ProgressBar loading_progressbar;
  private SmartRefreshLayout refresh_layout;
  private GoldRecordAdapter goldRecordAdapter;

  /**
   * True while a request is in flight. It is set in getGoldRecord and cleared by each of the three
   * load-result methods.
   */
  private boolean isLock;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_income_expenses);
    BannerUtils.setTitle(mActivity, "收支记录", false);
  }

  @Override
  public void initViewAndEvent() {
    loading_progressbar = findViewById(R.id.loading_progressbar);
    refresh_layout = findViewById(R.id.refresh_layout);
    // Pull-down refresh is disabled, so only the load-more pull at the bottom fetches data.
    refresh_layout.setEnableRefresh(false);
    RecyclerView rv_gold_record = findViewById(R.id.rv_gold_record);
    rv_gold_record.setHasFixedSize(true);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
    rv_gold_record.setLayoutManager(linearLayoutManager);
    goldRecordAdapter = new GoldRecordAdapter(mContext);
    final StickyRecyclerHeadersDecoration headersDecor =
        new StickyRecyclerHeadersDecoration(goldRecordAdapter);
    rv_gold_record.addItemDecoration(headersDecor);
    // The decoration caches header views. addList calls notifyDataSetChanged, which reaches
    // onChanged, so headers for newly added days are rebuilt.
    goldRecordAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
      @Override
      public void onChanged() {
        headersDecor.invalidateHeaders();
      }
    });
    rv_gold_record.setAdapter(goldRecordAdapter);
    refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void onLoadMore(RefreshLayout refreshLayout) {
        DLog.d(TAG, "onLoadMore");
        getGoldRecord();
      }
    });
    // The first page is requested as soon as the views exist, before any user pull.
    getGoldRecord();
  }

  private void getGoldRecord() {
    // When logged out, the request is skipped. With no rows yet, loadDataEmpty shows the empty
    // page.
    if (!MyApplication.getInstance().getUserInfo().isLogin) {
      // 未登录
      loadDataEmpty();
      return;
    }
    // Drops a call while a request is running, such as a second load-more pull or a tap on the
    // error page.
    if (isLock) {
      return;
    } else {
      isLock = true;
    }
    CoinRecordRequest coinRecordRequest = new CoinRecordRequest.Builder(mContext)
        .setToken(MyApplication.getInstance().getUserInfo().token)
        .setPage(page)
        .setSize(size)
        .build();
    coinRecordRequest.request(new BaseRequest.RequestListener() {
      @Override
      public void onPretreatment(BaseResponse baseResponse) {
        // Prepares each row for display. ctime is scaled by 1000 before formatting, so 1700
        // becomes 1700000. date holds the per-row time text, and group holds the day text that the
        // adapter uses as header text and header key.
        if (baseResponse.isSuccess()) {
          CoinRecordResponse coinRecordResponse = (CoinRecordResponse) baseResponse;
          List<CoinItem> listData = coinRecordResponse.getListData();
          for (int i = 0; i < listData.size(); i++) {
            CoinItem coinItem = listData.get(i);
            coinItem.ctime = coinItem.ctime * 1000;
            coinItem.date = DateUtils.parseLongTimeToMinute(coinItem.ctime);
            coinItem.group = DateUtils.parseYearMonthDayCN(coinItem.ctime);
          }
        }
      }

      @Override
      public void onResponse(BaseResponse baseResponse) {
        if (baseResponse.isSuccess()) {
          CoinRecordResponse coinRecordResponse = (CoinRecordResponse) baseResponse;
          List<CoinItem> listData = coinRecordResponse.getListData();
          // Worked case with size 20: a reply of 13 rows moves page from 1 to 2 and appends the
          // rows. Because 13 is below 20, loadDataEmpty then runs, and since rows now exist, the
          // footer is marked as having no more data.
          if (listData.size() > 0) {
            page++;
            loadDataSucceed(listData);
            if (listData.size() < size) {
              loadDataEmpty();
            }
          } else {
            // An empty successful reply means the end of the records, or no records at all when
            // nothing has been loaded yet.
            loadDataEmpty();
          }
        } else {
          loadDataError();
        }
      }

      @Override
      public void onError(Exception exception) {
        loadDataError();
      }
    });
  }

  private void loadDataEmpty() {
    isLock = false;
    loading_progressbar.setVisibility(View.GONE);
    // If nothing has been loaded, the list is hidden for the empty page. Otherwise
    // finishLoadMoreWithNoMoreData keeps the rows and stops further load-more pulls.
    if (goldRecordAdapter.getItemCount() == 0) {
      refresh_layout.finishLoadMore();
      refresh_layout.setVisibility(View.GONE);
      PageUtils.showEmptyPage(mActivity, R.drawable.ic_empty_pay);
    } else {
      refresh_layout.finishLoadMoreWithNoMoreData();
    }
  }

  /**
   * Rows already shown stay visible after a failed page. The full error page appears only when the
   * list is still empty.
   */
  private void loadDataError() {
    isLock = false;
    loading_progressbar.setVisibility(View.GONE);
    refresh_layout.finishLoadMore();
    if (goldRecordAdapter.getItemCount() == 0) {
      refresh_layout.setVisibility(View.GONE);
      PageUtils.showErrorPage(mActivity, this);
    }
  }

  private void loadDataSucceed(List<CoinItem> coinItems) {
    isLock = false;
    loading_progressbar.setVisibility(View.GONE);
    // Makes the list visible again in case an earlier empty or error result had hidden it.
    refresh_layout.setVisibility(View.VISIBLE);
    refresh_layout.finishLoadMore();
    goldRecordAdapter.addList(coinItems);
  }

  /**
   * Retry from the error page. It shows the spinner and hides the error page, then requests the
   * same page, because page did not advance on failure.
   */
  @Override public void onErrorPageClick() {
    loading_progressbar.setVisibility(View.VISIBLE);
    PageUtils.hideErrorPage(mActivity);
    if (!isLock) {
      getGoldRecord();
    }
  }

  /**
   * Holds rows in arrival order, page after page. The same list also feeds the sticky headers.
   */
  private class GoldRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
      implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<CoinItem> goldRecordItems = new ArrayList<>();

    public GoldRecordAdapter(Context context) {
      mContext = context;
    }

    /**
     * Appends instead of replacing, since each call brings the next page.
     */
    public void addList(List<CoinItem> list) {
      goldRecordItems.addAll(list);
      notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View itemView =
          LayoutInflater.from(mContext).inflate(R.layout.item_gold_record, parent, false);
      return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      ViewHolder viewHolder = (ViewHolder) holder;
      CoinItem coinItem = goldRecordItems.get(position);
      try {
        // Titles arrive URL-encoded and are decoded as UTF-8, so "%E6" sequences become characters
        // and "+" becomes a space. If decoding fails, the raw title is shown.
        viewHolder.tv_name.setText(URLDecoder.decode(coinItem.title, "utf-8"));
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
        viewHolder.tv_name.setText(coinItem.title );
      }
      viewHolder.tv_date.setText(coinItem.date);
      // Only status 1 is shown as income, with "+" in yellow. Any other status is shown as an
      // expense, with "-" in the secondary text colour.
      if (coinItem.status == 1) {
        viewHolder.tv_point.setText("+" + coinItem.coin);
        viewHolder.tv_point.setTextColor(mContext.getResources().getColor(R.color.yellow));
      } else {
        viewHolder.tv_point.setTextColor(
            mContext.getResources().getColor(R.color.secondary_textcolor));
        viewHolder.tv_point.setText("-" + coinItem.coin);
      }
    }

    @Override
    public long getHeaderId(int position) {
      // Rows whose group strings are equal get the same id. The decoration starts a new header
      // wherever the id changes between neighbouring rows.
      return goldRecordItems.get(position).group.hashCode();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
      View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_group_date, parent, false);
      return new HeaderViewHolder(itemView);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
      HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
      // Header text comes from the row at the given position, which belongs to the group the
      // header covers.
      CoinItem coinItem = goldRecordItems.get(position);
      headerViewHolder.tv_title.setText(coinItem.group);
    }

    @Override
    public int getItemCount() {
      return goldRecordItems.size();
    }

    @Override
    public long getItemId(int position) {
      // The row position is the id, so ids follow order, not record identity.
      return position;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

      private TextView tv_name;

      private TextView tv_date;

      private TextView tv_point;

      private ViewHolder(View itemView) {
        super(itemView);
        tv_name = itemView.findViewById(R.id.tv_name);
        tv_date = itemView.findViewById(R.id.tv_date);
        tv_point = itemView.findViewById(R.id.tv_point);
      }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder{

      private TextView tv_title;

      private HeaderViewHolder(View itemView) {
        super(itemView);
        tv_title = itemView.findViewById(R.id.tv_title);
      }
    }
  }
}
