/*
 * Bottom sheet for choosing a payment method and confirming a purchase. setVipInfo or
 * setMemberInfo fills in the title and price and preselects a method. Taps on the two method rows
 * change payType and refresh the check icons through updateUI. The pay button and close icon
 * disable themselves and dismiss the sheet. onDismissed reports payType only when the pay button
 * closed it, then re-enables that control.
 */
package com.zc.shortvideo.helper.dialog;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.model.MemberInfo;
import com.zc.shortvideo.helper.model.VipInfo;
import com.zz.ui.dialog.BaseDialog;

public class SelectPayTypeDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Called from onDismissed without a null check, so it must be supplied.
     */
    private OnPayTypeSelectListener onPayTypeSelectListener;
    private ImageView iv_wx_select, iv_zfb_select;
    // 1 = WeChat Pay, 2 = Alipay
    private int payType = 1;
    /**
     * Pay button or close icon that ended the dialog, kept until onDismissed.
     */
    private View view;
    private TextView tv_title, tv_price;

    public SelectPayTypeDialog(Context context, OnPayTypeSelectListener listener) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.BOTTOM, -1, -2, 0, false, R.color.translucent);
        this.onPayTypeSelectListener = listener;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.translucent));
            View mContentView = findViewById(R.id.root_layout);
            if (mContentView != null) {
                mContentView.setFitsSystemWindows(false);
            }
        }
    }

    @Override
    protected View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_pay_type, null);
        view.findViewById(R.id.ll_pay_wx).setOnClickListener(this);
        view.findViewById(R.id.ll_pay_zfb).setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.btn_pay).setOnClickListener(this);

        tv_title = view.findViewById(R.id.tv_title);
        tv_price = view.findViewById(R.id.tv_price);
        iv_wx_select = view.findViewById(R.id.iv_wx_select);
        iv_zfb_select = view.findViewById(R.id.iv_zfb_select);
        return view;
    }

    /**
     * Needs customPanel to have run, since the text views and icons it uses are found there. Title
     * and price are made by appending to the model fields, so a name "VIP" and price 9.9 show as
     * "VIP支付" and "9.9元".
     */
    public void setVipInfo(VipInfo vipInfo, int payType) {
        this.payType = payType;
        tv_title.setText(vipInfo.name + "支付");
        tv_price.setText(vipInfo.current_price + "元");
        updateUI();
    }

    /**
     * Same as setVipInfo, for a MemberInfo model.
     */
    public void setMemberInfo(MemberInfo info, int payType) {
        this.payType = payType;
        tv_title.setText(info.name + "支付");
        tv_price.setText(info.current_price + "元");
        updateUI();
    }

    /**
     * Both icons are reset first so exactly one ends up checked; any payType other than 1, for
     * example 3, checks the Alipay icon.
     */
    private void updateUI() {
        iv_wx_select.setImageResource(R.drawable.list_checkbox_normal);
        iv_zfb_select.setImageResource(R.drawable.list_checkbox_normal);
        if (payType == 1) {
            iv_wx_select.setImageResource(R.drawable.list_checkbox_checked);
        } else {
            iv_zfb_select.setImageResource(R.drawable.list_checkbox_checked);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
            case R.id.btn_pay:
                // Disabling the tapped control blocks repeat taps while the dialog is dismissing;
                // onDismissed re-enables it so the next showing works.
                v.setEnabled(false);
                view = v;
                dismiss();
                break;
            case R.id.ll_pay_wx:
                payType = 1;
                updateUI();
                break;
            case R.id.ll_pay_zfb:
                payType = 2;
                updateUI();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();
        // Closing with the icon reports nothing, so the caller learns of a cancel only from the
        // missing callback.
        if (view != null && R.id.btn_pay == view.getId()) {
            onPayTypeSelectListener.payTypeSelect(payType);
        }
        if (view != null) {
            view.setEnabled(true);
        }
        view = null;
    }

    public interface OnPayTypeSelectListener {
        void payTypeSelect(int type);
    }
}
