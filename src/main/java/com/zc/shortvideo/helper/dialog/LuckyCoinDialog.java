/*
 * Centred prize dialog: customPanel inflates the coin layout and wires its button to dismiss, and
 * the constructor turns off both back and outside cancelling. showDialog creates a dialog, writes
 * the coin count into its text and shows it.
 */
package com.zc.shortvideo.helper.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zc.shortvideo.helper.R;
import com.zz.ui.dialog.BaseDialog;

/**
 * Lottery prize dialog: the coins the spin won. Closed only by its button (the "no prize"
 * variant is LuckyEmptyDialog).
 */
public class LuckyCoinDialog extends BaseDialog implements View.OnClickListener {

    private TextView tv_lucky_coin;

    public LuckyCoinDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        // With both cancel paths off, btn_done is the only way the dialog closes.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_lucky_coin, null);
        tv_lucky_coin = view.findViewById(R.id.tv_lucky_coin);
        view.findViewById(R.id.btn_done).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    public static void showDialog(Activity activity, int count) {
        LuckyCoinDialog dialog = new LuckyCoinDialog(activity);
        // tv_lucky_coin is used before show(), so customPanel must already have run during
        // construction. count is formatted into the gold_add string.
        dialog.tv_lucky_coin.setText(activity.getString(R.string.gold_add, count));
        dialog.show();
    }
}
