/*
 * Popup that edits a TextInfo through four tabs, each showing one ColorSeekBar. Every control goes
 * through update, which changes the TextInfo and then redraws it via createBitmap; the
 * TextPictureFactory bitmap goes to the OnCreateBitmapListener. Nothing is drawn while either the
 * TextInfo or the listener is missing, so setOnCreateBitmapListener has to come before setTextInfo
 * for the first draw to happen.
 */
package com.zc.shortvideo.helper.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.base.BasePopupWindow;
import com.zc.shortvideo.helper.model.TextInfo;
import com.zc.shortvideo.helper.utils.TextPictureFactory;
import com.zz.ui.view.ColorSeekBar;

/**
 * Text (subtitle) style popup of the editor: tabs for text colour/size/alpha, background, shadow
 * and border; the content is edited with TextEditDialog. Every change is written into the
 * TextInfo and the text is drawn again, the bitmap going to OnCreateBitmapListener.
 */
public class TextStylePopupWindow extends BasePopupWindow implements View.OnClickListener {
    private final TextView tv_text, tv_bg, tv_shadow, tv_border;
    private final ColorSeekBar textColorSeekBar, bgColorSeekBar, shadowColorSeekBar, borderColorSeekBar;
    private TextInfo textInfo;
    private OnCreateBitmapListener onCreateBitmapListener;

    public TextStylePopupWindow(View contentView, int width, int height, Activity activity) {
        super(contentView, width, height, activity);
        contentView.findViewById(R.id.iv_ok).setOnClickListener(this);
        contentView.findViewById(R.id.iv_close).setOnClickListener(this);
        contentView.findViewById(R.id.btn_edit_text).setOnClickListener(this);
        tv_text = contentView.findViewById(R.id.tv_text);
        tv_bg = contentView.findViewById(R.id.tv_bg);
        tv_shadow = contentView.findViewById(R.id.tv_shadow);
        tv_border = contentView.findViewById(R.id.tv_border);
        tv_text.setOnClickListener(this);
        tv_bg.setOnClickListener(this);
        tv_shadow.setOnClickListener(this);
        tv_border.setOnClickListener(this);
        textColorSeekBar = contentView.findViewById(R.id.textColorSeekBar);
        bgColorSeekBar = contentView.findViewById(R.id.bgColorSeekBar);
        shadowColorSeekBar = contentView.findViewById(R.id.shadowColorSeekBar);
        borderColorSeekBar = contentView.findViewById(R.id.borderColorSeekBar);
        // Only the text tab has an alpha control. Background and shadow hide their size row with
        // INVISIBLE, which keeps its space, so only text and border sizes can be changed.
        textColorSeekBar.setShowAlphaView(true);
        bgColorSeekBar.setViewVisibility(R.id.ll_size_layout, View.INVISIBLE);
        shadowColorSeekBar.setViewVisibility(R.id.ll_size_layout, View.INVISIBLE);

        textColorSeekBar.setOnColorChangeListener(color -> update(() -> textInfo.setTextColor(color)));
        // Size bars report a fraction, and text size is 200 times it; for example, 0.5 gives 100.
        textColorSeekBar.setOnSizeChangeListener(percent -> update(() -> textInfo.setTextSize(200 * percent)));
        // Alpha is scaled to 0..255 and truncated; for example, 0.5 gives (int) 127.5 = 127.
        textColorSeekBar.setOnAlphaChangeListener(alpha -> update(() -> textInfo.setTextAlpha((int) (255 * alpha))));
        bgColorSeekBar.setOnColorChangeListener(color -> update(() -> textInfo.setBackgroundColor(color)));
        shadowColorSeekBar.setOnColorChangeListener(color -> update(() -> textInfo.setShadowColor(color)));
        borderColorSeekBar.setOnColorChangeListener(color -> update(() -> textInfo.setBorderColor(color)));
        // Border width is 10 times the fraction; for example, 0.5 gives 5.
        borderColorSeekBar.setOnSizeChangeListener(percent -> update(() -> textInfo.setBorderStrokeWidth(10 * percent)));
        // Starts on the text tab so exactly one bar is visible.
        selectTab(tv_text);
    }

    public interface OnCreateBitmapListener {
        void onCreateBitmap(Bitmap bitmap);
    }

    public void setOnCreateBitmapListener(OnCreateBitmapListener onCreateBitmapListener) {
        this.onCreateBitmapListener = onCreateBitmapListener;
    }

    public TextInfo getTextInfo() {
        return textInfo;
    }

    /** Takes the text to style and draws it once, so a new text gets its layer at once. */
    public void setTextInfo(TextInfo textInfo) {
        // If no listener is set yet, createBitmap returns without drawing, and the first bitmap
        // then waits for the next change.
        this.textInfo = textInfo;
        createBitmap();
    }

    /**
     * Changes are dropped while no TextInfo is set, so moving a bar before setTextInfo has no
     * lasting effect.
     */
    private void update(Runnable change) {
        if (textInfo != null) {
            change.run();
            createBitmap();
        }
    }

    private void createBitmap() {
        if (textInfo == null || onCreateBitmapListener == null) {
            return;
        }
        // A new factory is built for each draw, so no style carries over from an earlier drawing;
        // the maximum width is the screen width in pixels.
        TextPictureFactory factory = new TextPictureFactory();
        factory.setMaxWidth(activity.getResources().getDisplayMetrics().widthPixels);
        factory.setTextColor(textInfo.getTextColor());
        factory.setTextSize(textInfo.getTextSize());
        factory.setTextAlpha(textInfo.getTextAlpha());
        factory.setBackgroundColor(textInfo.getBackgroundColor());
        factory.setShadowColor(textInfo.getShadowColor());
        factory.setBorderColor(textInfo.getBorderColor());
        factory.setBorderSize(textInfo.getBorderStrokeWidth());
        // A null content is drawn as an empty string.
        String content = textInfo.getContent() == null ? "" : textInfo.getContent();
        onCreateBitmapListener.onCreateBitmap(factory.textAsBitmap(content));
    }

    private void selectTab(View tab) {
        // Each tab and bar is set against the clicked tab, so exactly one tab is selected and one
        // bar is visible.
        tv_text.setSelected(tab == tv_text);
        tv_bg.setSelected(tab == tv_bg);
        tv_shadow.setSelected(tab == tv_shadow);
        tv_border.setSelected(tab == tv_border);
        textColorSeekBar.setVisibility(tab == tv_text ? View.VISIBLE : View.GONE);
        bgColorSeekBar.setVisibility(tab == tv_bg ? View.VISIBLE : View.GONE);
        shadowColorSeekBar.setVisibility(tab == tv_shadow ? View.VISIBLE : View.GONE);
        borderColorSeekBar.setVisibility(tab == tv_border ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ok and close both just dismiss; changes were already written to the TextInfo and sent as
        // bitmaps, so neither undoes anything.
        if (id == R.id.iv_ok || id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.btn_edit_text) {
            // The edited text goes through update like the bars, so it is stored and redrawn at
            // once.
            TextEditDialog textEditDialog = new TextEditDialog(activity, text -> update(() -> textInfo.setContent(text)));
            if (textInfo != null) {
                textEditDialog.setText(textInfo.getContent());
            }
            textEditDialog.show();
        } else {
            // Any other click comes from one of the four tab views.
            selectTab(v);
        }
    }
}
