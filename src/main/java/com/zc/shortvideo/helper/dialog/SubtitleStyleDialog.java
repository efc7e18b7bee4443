/*
 * Bottom sheet for styling a subtitle while it is shown. Four ColorSeekBar panels (text,
 * background, shadow and border) pass each color, alpha and size change straight to the matching
 * listener. A row of tabs shows one panel at a time: currentTab drives updateTab, which resets
 * every tab and panel and then selects one. The ok and close icons store the clicked view and
 * dismiss, and onDismissed turns that into onConfirm or onCancel. Text editing opens a
 * TextEditDialog whose result is passed on without closing the sheet.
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
import com.zz.ui.dialog.BaseDialog;
import com.zz.ui.view.ColorSeekBar;

public class SubtitleStyleDialog extends BaseDialog implements View.OnClickListener {

    /**
     * The control that closed the sheet. onDismissed reads it to tell a confirm from a cancel,
     * then clears it.
     */
    private View view;
    private OnConfirmListener onConfirmListener;
    private OnTextChangeListener onTextChangeListener;
    private OnBackgroundColorListener onBackgroundColorListener;
    private OnShadowColorListener onShadowColorListener;
    private OnBorderChangeListener onBorderChangeListener;

    /**
     * Bound in customPanel; updateTab keeps exactly one of them visible.
     */
    private ColorSeekBar textColorSeekBar, bgColorSeekBar, shadowColorSeekBar, borderColorSeekBar;

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
        this.onTextChangeListener = onTextChangeListener;
    }

    public void setOnBackgroundColorListener(OnBackgroundColorListener onBackgroundColorListener) {
        this.onBackgroundColorListener = onBackgroundColorListener;
    }

    public void setOnBorderChangeListener(OnBorderChangeListener onBorderChangeListener) {
        this.onBorderChangeListener = onBorderChangeListener;
    }

    public void setOnShadowColorListener(OnShadowColorListener onShadowColorListener) {
        this.onShadowColorListener = onShadowColorListener;
    }

    public SubtitleStyleDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, true, R.color.transparent);
        // On API 21 and later the window draws behind a transparent status bar, and the root
        // layout, if found, stops padding for system bars.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            View rootView = findViewById(R.id.dialog_root_layout);
            if (rootView != null) {
                rootView.setFitsSystemWindows(false);
            }
        }
    }

    @Override
    protected View customPanel() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_subtitle_style, null);
        v.findViewById(R.id.iv_ok).setOnClickListener(this);
        v.findViewById(R.id.iv_close).setOnClickListener(this);
        v.findViewById(R.id.btn_edit_text).setOnClickListener(this);

        // These must be assigned before updateTab runs at the end of this method, because it
        // dereferences them.
        textColorSeekBar = v.findViewById(R.id.textColorSeekBar);
        bgColorSeekBar = v.findViewById(R.id.bgColorSeekBar);
        shadowColorSeekBar = v.findViewById(R.id.shadowColorSeekBar);
        borderColorSeekBar = v.findViewById(R.id.borderColorSeekBar);

        // Every panel shows its alpha control, but only the text panel gets an alpha listener
        // below.
        textColorSeekBar.setShowAlphaView(true);
        bgColorSeekBar.setShowAlphaView(true);
        shadowColorSeekBar.setShowAlphaView(true);
        borderColorSeekBar.setShowAlphaView(true);

        // These listeners are called with no null check, so the matching setter must have been
        // called before the user touches the control.
        textColorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChange(int color) {
                onTextChangeListener.onTextColorChange(color);
            }
        });

        textColorSeekBar.setOnSizeChangeListener(new ColorSeekBar.OnSizeChangeListener() {
            @Override
            public void onSizeChange(float percent) {
                // Scales the slider fraction by 64, so 0.5 becomes a text size of 32.
                onTextChangeListener.onTextSizeChange(64 * percent);
            }
        });

        textColorSeekBar.setOnAlphaChangeListener(new ColorSeekBar.OnAlphaChangeListener() {
            @Override
            public void onAlphaChange(float alpha) {
                onTextChangeListener.onTextColorAlphaChange(alpha);
            }
        });

        bgColorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChange(int color) {
                onBackgroundColorListener.onBackgroundColorChange(color);
            }
        });

        shadowColorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChange(int color) {
                onShadowColorListener.onShadowColorChange(color);
            }
        });

        borderColorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChange(int color) {
                onBorderChangeListener.onBorderColorChange(color);
            }
        });

        borderColorSeekBar.setOnSizeChangeListener(new ColorSeekBar.OnSizeChangeListener() {
            @Override
            public void onSizeChange(float percent) {
                // Border width is the fraction times 10, so 0.25 becomes 2.5.
                onBorderChangeListener.onBorderSizeChange(percent * 10);
            }
        });

        // Kept as fields because updateTab toggles their selected state.
        tv_text = v.findViewById(R.id.tv_text);
        tv_bg = v.findViewById(R.id.tv_bg);
        tv_shadow = v.findViewById(R.id.tv_shadow);
        tv_border = v.findViewById(R.id.tv_border);

        tv_text.setOnClickListener(this);
        tv_bg.setOnClickListener(this);
        tv_shadow.setOnClickListener(this);
        tv_border.setOnClickListener(this);

        // Background and shadow have no size setting, so their size row is hidden. INVISIBLE keeps
        // the row's space in the layout, which GONE would not.
        bgColorSeekBar.setViewVisibility(R.id.ll_size_layout, View.INVISIBLE);
        shadowColorSeekBar.setViewVisibility(R.id.ll_size_layout, View.INVISIBLE);
        // Shows the starting tab, 0, the text panel.
        updateTab();

        return v;
    }

    private void updateTab() {
        // Every tab is cleared and every panel hidden first, so one is left on. A currentTab
        // outside 0 to 3 would leave all of them hidden.
        tv_text.setSelected(false);
        tv_bg.setSelected(false);
        tv_shadow.setSelected(false);
        tv_border.setSelected(false);

        textColorSeekBar.setVisibility(View.GONE);
        bgColorSeekBar.setVisibility(View.GONE);
        shadowColorSeekBar.setVisibility(View.GONE);
        borderColorSeekBar.setVisibility(View.GONE);
        switch (currentTab) {
            case 0:
                tv_text.setSelected(true);
                textColorSeekBar.setVisibility(View.VISIBLE);
                break;
            case 1:
                tv_bg.setSelected(true);
                bgColorSeekBar.setVisibility(View.VISIBLE);
                break;
            case 2:
                tv_shadow.setSelected(true);
                shadowColorSeekBar.setVisibility(View.VISIBLE);
                break;
            case 3:
                tv_border.setSelected(true);
                borderColorSeekBar.setVisibility(View.VISIBLE);
                break;
        }
    }

    private TextView tv_text, tv_bg, tv_shadow, tv_border;
    /**
     * Index of the visible panel: 0 text, 1 background, 2 shadow, 3 border.
     */
    private int currentTab = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_edit_text:
                // The edited text goes straight to the listener, and this sheet stays open.
                new TextEditDialog(mContext, new TextEditDialog.OnTextListener() {
                    @Override
                    public void onTextInput(String text) {
                        onTextChangeListener.onTextChange(text);
                    }
                }).show();
                break;
            // Both icons dismiss; onDismissed tells them apart by the stored view.
            case R.id.iv_ok:
            case R.id.iv_close:
                view = v;
                dismiss();
                break;
            case R.id.tv_text:
                // Tapping the active tab again does nothing, so the panel is not redrawn
                // needlessly.
                if (currentTab != 0) {
                    currentTab = 0;
                    updateTab();
                }
                break;
            case R.id.tv_bg:
                if (currentTab != 1) {
                    currentTab = 1;
                    updateTab();
                }
                break;
            case R.id.tv_shadow:
                if (currentTab != 2) {
                    currentTab = 2;
                    updateTab();
                }
                break;
            case R.id.tv_border:
                if (currentTab != 3) {
                    currentTab = 3;
                    updateTab();
                }
                break;
        }
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();
        // Any dismissal not made through iv_ok reports onCancel, including the close icon and a
        // dismissal with no stored view. The confirm listener is optional here.
        if (view != null && view.getId() == R.id.iv_ok) {
            if (onConfirmListener != null) {
                onConfirmListener.onConfirm();
            }
        } else {
            if (onConfirmListener != null) {
                onConfirmListener.onCancel();
            }
        }
        // Reset so that a later dismissal is not taken for a confirm.
        view = null;
    }

    /**
     * Final outcome of one styling session, sent once on each dismissal.
     */
    public interface OnConfirmListener {

        void onConfirm();

        void onCancel();
    }

    /**
     * Receives the text, its color, its alpha, and a size scaled to the range 0 to 64 from the
     * text panel.
     */
    public interface OnTextChangeListener {

        void onTextChange(String text);

        void onTextColorChange(int textColor);

        void onTextSizeChange(float textSize);

        void onTextColorAlphaChange(float textColorAlpha);
    }

    public interface OnBackgroundColorListener {

        void onBackgroundColorChange(int backgroundColor);

    }

    public interface OnShadowColorListener {

        void onShadowColorChange(int shadowColor);
    }

    /**
     * Border width arrives as the slider fraction times 10.
     */
    public interface OnBorderChangeListener {
        void onBorderSizeChange(float borderSize);

        void onBorderColorChange(int borderColor);
    }
}
