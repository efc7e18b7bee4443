/*
 * Shows the user's coin balance, a list of goods that can be bought with coins, and the user's
 * recharge records. The goods are built locally as one VIP entry, and tapping its button sends
 * CoinExchangeRequest. On success the server's new balance replaces the local one, other screens
 * are notified, and UserInfoRequest then replaces the whole shared UserInfo. Records load once in
 * initViewAndEvent, and only when the user is logged in. Both RecyclerViews share one Holder
 * class.
 */
package com.zc.shortvideo.helper.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.LoginActivity;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.model.CoinGoodsInfo;
import com.zc.shortvideo.helper.model.RechargeRecord;
import com.zc.shortvideo.helper.model.UserInfo;
import com.zc.shortvideo.helper.utils.BannerUtils;
import com.zc.shortvideo.helper.web.request.BaseRequest;
import com.zc.shortvideo.helper.web.request.CoinExchangeRequest;
import com.zc.shortvideo.helper.web.request.RechargeRecordListRequest;
import com.zc.shortvideo.helper.web.request.UserInfoRequest;
import com.zc.shortvideo.helper.web.response.BaseResponse;
import com.zc.shortvideo.helper.web.response.CoinExchangeResponse;
import com.zz.ui.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 金币商城: the user's coins, the goods they can be exchanged for (/coin-exchange) and the
 * recharge records (/recharge-record).
 */
public class CoinMarketActivity extends BaseFragmentActivity {

    /**
     * Text view for the coin balance; updateCoin refills it from the shared UserInfo.
     */
    private TextView tv_coin;
    /**
     * Kept as a field so the asynchronous records response can swap in its list.
     */
    private RecordAdapter recordAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_market);
        BannerUtils.setTitle(mActivity, R.string.coin_market_title, true);
    }

    @Override
    public void initViewAndEvent() {
        tv_coin = findViewById(R.id.tv_coin);
        // Shows the cached balance at once; nothing here fetches a fresh balance on entry.
        updateCoin();

        RecyclerView rv_goods = findViewById(R.id.rv_coin_goods);
        rv_goods.setLayoutManager(new LinearLayoutManager(mContext));
        // The goods list is fixed when the screen is created and never refreshed.
        rv_goods.setAdapter(new GoodsAdapter(getGoods()));

        RecyclerView rv_record = findViewById(R.id.rv_recharge_record);
        rv_record.setLayoutManager(new LinearLayoutManager(mContext));
        recordAdapter = new RecordAdapter();
        rv_record.setAdapter(recordAdapter);
        // Runs after recordAdapter is attached, because the response writes straight into it.
        getRecords();
    }

    /**
     * Builds one VIP item whose exchange type is CoinExchangeRequest.type_vip and whose price
     * comes from the integer resource coin_vip_price.
     */
    private List<CoinGoodsInfo> getGoods() {
        List<CoinGoodsInfo> goods = new ArrayList<>();
        CoinGoodsInfo vip = new CoinGoodsInfo();
        vip.type = CoinExchangeRequest.type_vip;
        vip.icon = R.drawable.video_label_vip;
        vip.title = getString(R.string.coin_goods_vip_title);
        vip.desc = getString(R.string.coin_goods_vip_desc);
        vip.price = getResources().getInteger(R.integer.coin_vip_price);
        goods.add(vip);
        return goods;
    }

    private void updateCoin() {
        // Reads the coin field of whatever UserInfo the application holds at call time.
        tv_coin.setText(String.valueOf(MyApplication.getInstance().getUserInfo().coin));
    }

    private void exchange(CoinGoodsInfo goods) {
        // Logged-out users are sent to login and no request is made.
        if (!MyApplication.getInstance().getUserInfo().isLogin) {
            LoginActivity.start(mContext);
            return;
        }
        new CoinExchangeRequest.Builder(mContext)
                .setType(goods.type)
                .setToken(MyApplication.getInstance().getUserInfo().token)
                .build()
                .request(new BaseRequest.RequestListener() {
                    @Override
                    public void onPretreatment(BaseResponse response) {
                    }

                    @Override
                    public void onResponse(BaseResponse response) {
                        if (response.isSuccess()) {
                            // The response data is taken as the new balance and overwrites the
                            // local coin count; nothing is added to or taken from it.
                            MyApplication.getInstance().getUserInfo().coin = ((CoinExchangeResponse) response).getData();
                            // UPDATE_COIN lets other screens refresh their balances before this
                            // screen updates its own.
                            sendBroadcast(new Intent("UPDATE_COIN"));
                            updateCoin();
                            ToastUtils.show(mContext, getString(R.string.coin_exchange_succeed));
                            // Runs only after a successful exchange, to fetch what the exchange
                            // changed on the server side.
                            updateUserInfo();
                        } else {
                            ToastUtils.show(mContext, response.getMsg());
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        ToastUtils.show(mContext, getString(R.string.coin_exchange_fail));
                    }
                });
    }

    /** The VIP the exchange gave is read back from the server's user record. */
    private void updateUserInfo() {
        // The token is read at call time from the shared UserInfo; a response replaces that object
        // entirely.
        new UserInfoRequest.Builder(mContext).setToken(MyApplication.getInstance().getUserInfo().token).build()
                .request(new BaseRequest.RequestListener() {
                    @Override
                    public void onPretreatment(BaseResponse response) {
                    }

                    @Override
                    public void onResponse(BaseResponse response) {
                        if (response.isSuccess()) {
                            UserInfo userInfo = (UserInfo) response.getData();
                            // isLogin is set on the new instance so that the replacement still
                            // counts as logged in after setUserInfo.
                            userInfo.isLogin = true;
                            MyApplication.getInstance().setUserInfo(userInfo);
                            sendBroadcast(new Intent("UPDATE_USER_UI"));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });
    }

    private void getRecords() {
        // Logged-out users keep the adapter's empty list, so the records view shows no rows.
        if (!MyApplication.getInstance().getUserInfo().isLogin) {
            return;
        }
        new RechargeRecordListRequest.Builder(mContext).setToken(MyApplication.getInstance().getUserInfo().token).build()
                .request(new BaseRequest.RequestListener() {
                    @Override
                    public void onPretreatment(BaseResponse response) {
                    }

                    @Override
                    public void onResponse(BaseResponse response) {
                        // A successful response with a null list leaves the previous records in
                        // place; otherwise the whole list is replaced and redrawn.
                        if (response.isSuccess() && response.getListData() != null) {
                            recordAdapter.records = response.getListData();
                            recordAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });
    }

    /**
     * Binds the fixed goods list; each row's button starts an exchange for its own item.
     */
    private class GoodsAdapter extends RecyclerView.Adapter<Holder> {
        private final List<CoinGoodsInfo> goods;

        GoodsAdapter(List<CoinGoodsInfo> goods) {
            this.goods = goods;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_coin_goods, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final CoinGoodsInfo info = goods.get(position);
            holder.iv_icon.setImageResource(info.icon);
            holder.tv_title.setText(info.title);
            holder.tv_desc.setText(info.desc);
            // The price is formatted into the button text through the coin_exchange_price string.
            holder.btn_action.setText(getString(R.string.coin_exchange_price, info.price));
            holder.btn_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // info is final and captured per bind, so a recycled row always exchanges the
                    // item it currently shows.
                    exchange(info);
                }
            });
        }

        @Override
        public int getItemCount() {
            return goods.size();
        }
    }

    /**
     * Starts with an empty list, so getItemCount is 0 until getRecords succeeds.
     */
    private class RecordAdapter extends RecyclerView.Adapter<Holder> {
        private List<RechargeRecord> records = new ArrayList<>();

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_gold_record, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            RechargeRecord record = records.get(position);
            holder.tv_name.setText(record.title);
            holder.tv_date.setText(record.time);
            // The record's money is formatted through the recharge_money string.
            holder.tv_point.setText(getString(R.string.recharge_money, record.money));
        }

        @Override
        public int getItemCount() {
            return records.size();
        }
    }

    /**
     * Used by both adapters; it looks up every id, and an id that is missing from the inflated
     * layout leaves that field null, so each adapter touches only the fields its own layout has.
     */
    private static class Holder extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        TextView tv_title, tv_desc, btn_action, tv_name, tv_date, tv_point;

        Holder(View v) {
            super(v);
            iv_icon = v.findViewById(R.id.iv_icon);
            tv_title = v.findViewById(R.id.tv_title);
            tv_desc = v.findViewById(R.id.tv_desc);
            btn_action = v.findViewById(R.id.btn_action);
            tv_name = v.findViewById(R.id.tv_name);
            tv_date = v.findViewById(R.id.tv_date);
            tv_point = v.findViewById(R.id.tv_point);
        }
    }
}
