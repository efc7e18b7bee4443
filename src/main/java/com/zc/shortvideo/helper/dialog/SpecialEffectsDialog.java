/*
 * Bottom dialog for picking special effects from two tabbed lists, one of base effects and one of
 * film effects, each shown by a SpecialEffectsView. Each pick in either list goes straight to the
 * OnSpecialEffectsAddListener through OnSpecialEffectsAdd, so the caller can apply it while the
 * dialog is still open. The OK and close buttons both dismiss the dialog. onDismissed then uses
 * the last button clicked, stored in the view field, to call OnConfirm for OK and OnCancel for
 * every other way of closing.
 */
package com.zc.shortvideo.helper.dialog;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.model.SpecialEffectsInfo;
import com.zc.shortvideo.helper.view.SpecialEffectsView;
import com.zz.ui.dialog.BaseDialog;
import com.zz.utils.DLog;

/**
 * 特效选择对话框
 */
public class SpecialEffectsDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Gets every effect pick plus one confirm or cancel per dismissal; it is called without a null
     * check, so the constructor needs a non-null listener.
     */
    private OnSpecialEffectsAddListener onSpecialEffectsAddListener;
    private TextView tv_effects_base, tv_effects_film;
    private SpecialEffectsView baseSpecialEffectsView, filmSpecialEffectsView;
    /**
     * Last of OK or close that was clicked, set just before dismiss so onDismissed can tell which
     * one ended the dialog; it stays null when the dialog closes any other way, which leads to
     * OnCancel.
     */
    private View view;

    public SpecialEffectsDialog(Context context, OnSpecialEffectsAddListener listener) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, true, R.color.transparent);
        this.onSpecialEffectsAddListener = listener;
        // On API 21 and up the window lays out behind the status bar and paints that bar
        // transparent, so the bottom panel is not pushed around by the bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.mContext.getResources().getColor(R.color.transparent));
            // The root layout is told not to fit system windows so no status bar inset padding is
            // added; the null check covers a layout without that id.
            View contentView = findViewById(R.id.dialog_root_layout);
            if (contentView != null) {
                contentView.setFitsSystemWindows(false);
            }
        }
    }

    @Override
    protected View customPanel() {
        // Builds the panel and wires both tab titles, both lists and the two buttons; this is the
        // only place the view fields are assigned, so onClick relies on it having run.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_special_effects, null);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.iv_ok).setOnClickListener(this);
        tv_effects_base = (TextView) view.findViewById(R.id.tv_effects_base);
        tv_effects_film = (TextView) view.findViewById(R.id.tv_effects_film);
        tv_effects_base.setOnClickListener(this);
        tv_effects_film.setOnClickListener(this);
        // The base tab starts highlighted; which list is visible at first comes from the layout,
        // and onClick keeps the two in step only after a tab is tapped.
        tv_effects_base.setSelected(true);
        baseSpecialEffectsView = view.findViewById(R.id.baseSpecialEffectsView);
        baseSpecialEffectsView.setType(1);
        // Base picks are forwarded as they are, with no logging.
        baseSpecialEffectsView.setOnEffectsSelectListener(new SpecialEffectsView.OnEffectsSelectListener() {
            @Override
            public void onEffectsSelect(SpecialEffectsInfo specialEffectsInfo) {
                // Forwarded at once, before OK, so one dialog session can deliver several picks
                // before OnConfirm or OnCancel.
                onSpecialEffectsAddListener.OnSpecialEffectsAdd(specialEffectsInfo);
            }
        });
        filmSpecialEffectsView = view.findViewById(R.id.filmSpecialEffectsView);
        filmSpecialEffectsView.setType(2);
        filmSpecialEffectsView.setOnEffectsSelectListener(new SpecialEffectsView.OnEffectsSelectListener() {
            @Override
            public void onEffectsSelect(SpecialEffectsInfo specialEffectsInfo) {
                // Film picks log their title and effects path before being forwarded the same way.
                DLog.d(TAG, "onEffectsSelect: " + specialEffectsInfo.title + "_" + specialEffectsInfo.effectsPath);
                onSpecialEffectsAddListener.OnSpecialEffectsAdd(specialEffectsInfo);
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ok:
            case R.id.iv_close:
                // Stored before dismiss because onDismissed reads it to choose confirm or cancel.
                view = v;
                dismiss();
                break;
            // Switching tabs keeps exactly one title selected and one list visible; the other list
            // is GONE, not INVISIBLE, so it takes no space.
            case R.id.tv_effects_base:
                tv_effects_base.setSelected(true);
                tv_effects_film.setSelected(false);
                baseSpecialEffectsView.setVisibility(View.VISIBLE);
                filmSpecialEffectsView.setVisibility(View.GONE);
                break;
            case R.id.tv_effects_film:
                tv_effects_base.setSelected(false);
                tv_effects_film.setSelected(true);
                baseSpecialEffectsView.setVisibility(View.GONE);
                filmSpecialEffectsView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();
        // Only a dismissal that started from the OK button confirms; close, back or anything else
        // that leaves view null or on the close button cancels.
        if (view != null && view.getId() == R.id.iv_ok) {
            onSpecialEffectsAddListener.OnConfirm();
        } else {
            onSpecialEffectsAddListener.OnCancel();
        }
    }

    /**
     * Callbacks for the caller: one per picked effect, then one confirm or cancel when the dialog
     * closes.
     */
    public interface OnSpecialEffectsAddListener {

        void OnSpecialEffectsAdd(SpecialEffectsInfo specialEffectsInfo);

        void OnConfirm();

        void OnCancel();
    }
}
