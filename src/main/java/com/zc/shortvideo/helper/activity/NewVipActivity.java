/*
 * Two package lists, member levels and VIP items, come from the application cache or the server.
 * Both are appended to one shared packages list and one row of views, so positions in the two
 * always match, and member levels also fill the rights table. Buying runs buy, createOrder and
 * checkOrder in that order: the pay-type dialog calls createOrder, which stores orderId, and
 * checkOrder clears it once the server reports the order paid, then reloads the user. onResume
 * checks again while orderId is set, and for a non-VIP the back key asks once before leaving.
 */
package com.zc.shortvideo.helper.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.dialog.BuyVipExitDialog;
import com.zc.shortvideo.helper.dialog.BuyVipSucceedDialog;
import com.zc.shortvideo.helper.dialog.SelectPayTypeDialog;
import com.zc.shortvideo.helper.model.MemberInfo;
import com.zc.shortvideo.helper.model.MemberOperateInfo;
import com.zc.shortvideo.helper.model.OrderInfo;
import com.zc.shortvideo.helper.model.UserInfo;
import com.zc.shortvideo.helper.model.VipInfo;
import com.zc.shortvideo.helper.utils.BannerUtils;
import com.zc.shortvideo.helper.view.VipTableView;
import com.zc.shortvideo.helper.web.request.BaseRequest;
import com.zc.shortvideo.helper.web.request.BuyMemberRequest;
import com.zc.shortvideo.helper.web.request.BuyVipRequest;
import com.zc.shortvideo.helper.web.request.CheckOrderRequest;
import com.zc.shortvideo.helper.web.request.MemberInfoListRequest;
import com.zc.shortvideo.helper.web.request.VipInfoListRequest;
import com.zc.shortvideo.helper.web.response.BaseResponse;
import com.zz.ui.dialog.OnButtonClickListener;
import com.zz.ui.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Membership packages (member-info-list) and VIP packages (vip-info-list), the rights table, and
 * buying: pay type, order (buy-member / buy-vip), then check-order. No WeChat Pay / Alipay SDK is
 * in this build, so the pay step itself does not run: the order is checked as the billing service
 * holds it, and checked again when the screen comes back to the front.
 */
public class NewVipActivity extends BaseFragmentActivity implements View.OnClickListener {

    private LinearLayout ll_packages;
    private VipTableView vip_table;
    private TextView tv_vip_user, tv_order_status;
    /** MemberInfo or VipInfo, in the order shown */
    private final List<Object> packages = new ArrayList<>();
    /**
     * An index into both packages and ll_packages' children; it stays -1 until the first list
     * arrives and selects position 0.
     */
    private int selected = -1;
    /**
     * The pay type sent with orders; it is kept between dialogs and handed to the next dialog
     * along with the package.
     */
    private int payType = 1;
    /**
     * Set on the first back press, so the exit dialog appears at most once per screen.
     */
    private boolean exitAsked;
    /** the order waiting for payment */
    String orderId;

    public static void start(Context context) {
        Intent intent = new Intent(context, NewVipActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_vip);
        BannerUtils.setTitle(mActivity, getString(R.string.account_open_vip));
    }

    @Override
    public void initViewAndEvent() {
        ll_packages = findViewById(R.id.ll_packages);
        vip_table = findViewById(R.id.vip_table);
        tv_vip_user = findViewById(R.id.tv_vip_user);
        tv_order_status = findViewById(R.id.tv_order_status);
        findViewById(R.id.btn_buy).setOnClickListener(this);
        showUser();
        // A cached list skips its request. The two lists are handled separately, so when neither
        // is cached the package order depends on which response arrives first.
        if (MyApplication.getInstance().getMemberInfos() != null) {
            showMembers(MyApplication.getInstance().getMemberInfos());
        } else {
            new MemberInfoListRequest.Builder(mContext).build().request(new LoginActivity.Callback(mContext) {
                @Override
                void onSucceed(BaseResponse response) {
                    // Stored in the application before it is shown, so later visits use the cached
                    // list.
                    MyApplication.getInstance().setMemberInfos(response.getListData());
                    showMembers(response.getListData());
                }
            });
        }
        if (MyApplication.getInstance().getVipInfos() != null) {
            showPackages(MyApplication.getInstance().getVipInfos());
        } else {
            new VipInfoListRequest.Builder(mContext).build().request(new LoginActivity.Callback(mContext) {
                @Override
                void onSucceed(BaseResponse response) {
                    MyApplication.getInstance().setVipInfos(response.getListData());
                    showPackages(response.getListData());
                }
            });
        }
    }

    private void showUser() {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo();
        tv_vip_user.setText(userInfo.isVip ? "会员有效期至 " + userInfo.vipDueTime : "您还不是会员");
    }

    private void showMembers(List<MemberInfo> memberInfos) {
        // The levels are added to the selectable packages first; the table then gets a header row
        // plus one row per level, in the server's order.
        showPackages(memberInfos);
        List<MemberOperateInfo> rows = new ArrayList<>();
        MemberOperateInfo header = new MemberOperateInfo();
        header.name = getString(R.string.account_vip_rights);
        header.download = "下载/天";
        header.save = "保存/天";
        header.upload = "上传/天";
        rows.add(header);
        for (MemberInfo info : memberInfos) {
            MemberOperateInfo row = new MemberOperateInfo();
            row.level = info.level;
            row.name = info.name;
            // Limits show as the count plus 次, e.g. a downloadMaxCount of 5 shows as 5次 under the
            // 下载/天 column.
            row.download = info.downloadMaxCount + "次";
            row.save = info.saveMaxCount + "次";
            row.upload = info.uploadMaxCount + "次";
            rows.add(row);
        }
        // the table draws its cells when it is sized, so it is shown once it has its rows
        vip_table.setData(rows);
        vip_table.setVisibility(View.VISIBLE);
    }

    private void showPackages(List<?> list) {
        for (final Object info : list) {
            View item = LayoutInflater.from(mContext).inflate(R.layout.item_vip_package, ll_packages, false);
            // An entry that is not a VipInfo is cast to MemberInfo.
            boolean vip = info instanceof VipInfo;
            String name = vip ? ((VipInfo) info).name : ((MemberInfo) info).name;
            String tips = vip ? ((VipInfo) info).tips : ((MemberInfo) info).tips;
            ((TextView) item.findViewById(R.id.tv_package_name)).setText(TextUtils.isEmpty(tips) ? name : name + " (" + tips + ")");
            ((TextView) item.findViewById(R.id.tv_package_price)).setText("¥" + (vip ? ((VipInfo) info).current_price : ((MemberInfo) info).current_price));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is looked up when the row is clicked; it matches the child
                    // index because packages and ll_packages grow together.
                    select(packages.indexOf(info));
                }
            });
            packages.add(info);
            ll_packages.addView(item);
        }
        // Only the first list to arrive picks a default; a later list leaves the current choice
        // alone.
        if (selected < 0 && !packages.isEmpty()) {
            select(0);
        }
    }

    private void select(int position) {
        selected = position;
        for (int i = 0; i < ll_packages.getChildCount(); i++) {
            // Recolours every child on each selection, so only the chosen row is highlighted.
            ll_packages.getChildAt(i).setBackgroundColor(getResources().getColor(i == position ? R.color.account_selected : R.color.white));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_buy) {
            buy();
        }
    }

    private void buy() {
        // Sign-in comes first; a guest gets no dialog and no order.
        if (!MyApplication.getInstance().getUserInfo().isLogin) {
            LoginActivity.start(mContext);
            return;
        }
        // Reached only when no package has loaded, since the first list to load selects position
        // 0.
        if (selected < 0) {
            ToastUtils.show(mContext, "请选择套餐");
            return;
        }
        // a new dialog each time: it disables its pay button once used
        SelectPayTypeDialog dialog = new SelectPayTypeDialog(mContext, new SelectPayTypeDialog.OnPayTypeSelectListener() {
            @Override
            public void payTypeSelect(int type) {
                // The chosen type is stored before the order, so createOrder and checkOrder send
                // the same type.
                payType = type;
                createOrder();
            }
        });
        // The dialog is given the selected package and the current pay type.
        Object info = packages.get(selected);
        if (info instanceof VipInfo) {
            dialog.setVipInfo((VipInfo) info, payType);
        } else {
            dialog.setMemberInfo((MemberInfo) info, payType);
        }
        dialog.show();
    }

    private void createOrder() {
        String token = MyApplication.getInstance().getUserInfo().token;
        Object info = packages.get(selected);
        BaseRequest request;
        if (info instanceof VipInfo) {
            // A VIP item is ordered by its vip_id and a member level by its level; both requests
            // carry the token and the pay type.
            request = new BuyVipRequest.Builder(mContext).setToken(token).setVipId(((VipInfo) info).vip_id).setPayType(payType).build();
        } else {
            request = new BuyMemberRequest.Builder(mContext).setToken(token).setVipLevel(((MemberInfo) info).level).setPayType(payType).build();
        }
        request.request(new LoginActivity.Callback(mContext) {
            @Override
            void onSucceed(BaseResponse response) {
                OrderInfo orderInfo = (OrderInfo) response.getData();
                // orderId is set before the check, so onResume can check again if this first check
                // finds the order unpaid.
                orderId = orderInfo.order_id;
                // The WeChat Pay / Alipay step would run here; no payment SDK is in this build.
                checkOrder();
            }
        });
    }

    private void checkOrder() {
        final String token = MyApplication.getInstance().getUserInfo().token;
        new CheckOrderRequest.Builder(mContext).setToken(token).setOrderId(orderId).setPayType(payType).build()
                .request(new LoginActivity.Callback(mContext) {
            @Override
            void onSucceed(BaseResponse response) {
                // The order counts as paid only when the data is the Integer 1; any other value,
                // null included, leaves orderId set for another check on resume.
                if (Integer.valueOf(1).equals(response.getData())) {
                    // Cleared first so that later resumes stop checking a paid order.
                    orderId = null;
                    tv_order_status.setText("支付成功");
                    // The user record is reloaded with the same token, and the VIP line and
                    // success dialog are refreshed only after it arrives.
                    LoginActivity.loadUserInfo(mContext, token, "UPDATE_USER_UI", new Runnable() {
                        @Override
                        public void run() {
                            showUser();
                            BuyVipSucceedDialog.showDialog(mActivity);
                        }
                    });
                } else {
                    tv_order_status.setText("订单未支付");
                    ToastUtils.show(mContext, "支付未完成");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // back from paying: the order may be paid now
        if (orderId != null) {
            // orderId is null until an order is created, so this runs only after buying; each
            // resume with an unpaid order sends one more check.
            checkOrder();
        }
    }

    @Override
    public void onBackPressed() {
        // A VIP, or a second back press, leaves at once.
        if (exitAsked || MyApplication.getInstance().getUserInfo().isVip) {
            super.onBackPressed();
            return;
        }
        // Set before the dialog is shown, so dismissing it and pressing back again exits.
        exitAsked = true;
        BuyVipExitDialog.showDialog(mActivity, new OnButtonClickListener() {
            @Override
            public void onLeftButtonClick() {
                // The left button leaves; the right button starts buying again, which may still
                // lead to sign-in or the pay dialog.
                finish();
            }

            @Override
            public void onRightButtonClick() {
                buy();
            }
        });
    }
}
