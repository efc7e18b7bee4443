/*
 * A text-watermark editor. Typing in the edit field is mirrored into a preview TextView. Three
 * color seek bars set the text, background and shadow colors on both views, and a tab row shows
 * one bar at a time. On OK the preview is drawn into an ARGB_8888 bitmap and returned as the
 * "image" result extra. A keyboard height provider resizes a spacer view and hides the color panel
 * while the keyboard is open.
 */
package com.zc.shortvideo.helper.activity.videoedit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.utils.BannerUtils;
import com.zz.ui.keyboard.KeyboardHeightObserver;
import com.zz.ui.keyboard.KeyboardHeightProvider;
import com.zz.ui.view.ColorSeekBar;
import com.zz.utils.DLog;

/**
 * Also acts as the keyboard height observer, but only between onResume and onPause, when it is
 * registered with the provider.
 */
public class EditTextActivity extends BaseFragmentActivity implements View.OnClickListener, KeyboardHeightObserver {

    private TextView tv_text;
    private TextView tv_tab_text, tv_tab_bg, tv_tab_shadow;
    private ColorSeekBar textColorSeekBar;
    private ColorSeekBar bgColorSeekBar;
    private ColorSeekBar shadowColorSeekBar;
    private EditText et_text;
    private View rl_color_layout,rl_zhanwei;
    /**
     * updateTab makes only the seek bar for this index visible.
     */
    private int currentTab = 0; // 0 文字颜色 1 背景颜色  2 阴影颜色

    private KeyboardHeightProvider mKeyboardHeightProvider;
    /**
     * Offset learned from negative reported heights. It is added to every later height so the
     * spacer comes out as zero when the keyboard is closed.
     */
    private int defHeight=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_text);
        BannerUtils.setBannerStyle(mActivity, true);
        BannerUtils.setTitle(mActivity, "文字水印");

        mKeyboardHeightProvider = new KeyboardHeightProvider(this);
        // post defers the start until after the root layout has been attached and laid out.
        findViewById(R.id.root_layout).post(new Runnable() {
            @Override
            public void run() {
                mKeyboardHeightProvider.start();
            }
        });
    }

    @Override
    public void initViewAndEvent() {
        findViewById(R.id.iv_banner_close).setOnClickListener(this);
        findViewById(R.id.iv_banner_ok).setOnClickListener(this);

        et_text = (EditText) findViewById(R.id.et_text);
        tv_text = (TextView) findViewById(R.id.tv_text);

        // Every edit copies the whole text into the preview, so the preview always matches the
        // field, including the initial text set below.
        et_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_text.setText(s.toString());
            }
        });

        rl_color_layout = findViewById(R.id.rl_color_layout);
        rl_zhanwei = findViewById(R.id.rl_zhanwei);

        textColorSeekBar = (ColorSeekBar) findViewById(R.id.textColorSeekBar);
        bgColorSeekBar = (ColorSeekBar) findViewById(R.id.bgColorSeekBar);
        shadowColorSeekBar = (ColorSeekBar) findViewById(R.id.shadowColorSeekBar);

        textColorSeekBar.setShowAlphaView(true);
        bgColorSeekBar.setShowAlphaView(true);
        shadowColorSeekBar.setShowAlphaView(true);

        // -100 from the seek bar is mapped to fully transparent white
        textColorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChange(int colorBarValue) {
                if (colorBarValue == -100) {
                    colorBarValue = 0x00FFFFFF;
                }
                et_text.setTextColor(colorBarValue);
                tv_text.setTextColor(colorBarValue);
            }
        });
        bgColorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChange(int colorBarValue) {
                if (colorBarValue == -100) {
                    colorBarValue = 0x00FFFFFF;
                }
                et_text.setBackgroundColor(colorBarValue);
                tv_text.setBackgroundColor(colorBarValue);
            }
        });
        shadowColorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChange(int colorBarValue) {
                if (colorBarValue == -100) {
                    colorBarValue = 0x00FFFFFF;
                }
                // Only the color changes. The radius and the x and y offsets stay fixed at 3, so a
                // transparent color hides the shadow.
                et_text.setShadowLayer(3, 3, 3, colorBarValue);
                tv_text.setShadowLayer(3, 3, 3, colorBarValue);
            }
        });

        tv_tab_text = (TextView) findViewById(R.id.tv_tab_text);
        tv_tab_bg = (TextView) findViewById(R.id.tv_tab_bg);
        tv_tab_shadow = (TextView) findViewById(R.id.tv_tab_shadow);

        tv_tab_text.setOnClickListener(this);
        tv_tab_bg.setOnClickListener(this);
        tv_tab_shadow.setOnClickListener(this);

        // Shows the text-color bar first, since currentTab starts at 0.
        updateTab();

        // Setting the initial text fires the watcher, so the preview starts with the same text.
        et_text.setText(R.string.app_name);
        showSoftInput();
    }

    /**
     * Clears all three tabs and bars, then turns on the current one. A currentTab outside 0 to 2
     * leaves every bar hidden.
     */
    private void updateTab() {
        tv_tab_text.setSelected(false);
        tv_tab_bg.setSelected(false);
        tv_tab_shadow.setSelected(false);

        textColorSeekBar.setVisibility(View.GONE);
        bgColorSeekBar.setVisibility(View.GONE);
        shadowColorSeekBar.setVisibility(View.GONE);

        switch (currentTab){
            case 0:
                tv_tab_text.setSelected(true);
                textColorSeekBar.setVisibility(View.VISIBLE);
                break;
            case 1:
                tv_tab_bg.setSelected(true);
                bgColorSeekBar.setVisibility(View.VISIBLE);
                break;
            case 2:
                tv_tab_shadow.setSelected(true);
                shadowColorSeekBar.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) et_text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et_text, 0);
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_text.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_banner_close:
                finish();
                break;
            case R.id.iv_banner_ok: {
                // The preview must already be laid out with a nonzero width and height, because
                // createBitmap rejects zero sizes. The bitmap captures the preview at its
                // on-screen size, with its colors and shadow.
                Bitmap bitmap = Bitmap.createBitmap(tv_text.getWidth(),
                        tv_text.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                tv_text.draw(canvas);

                Intent intent = new Intent();
                // The bitmap is passed as a Parcelable extra in the result intent.
                intent.putExtra("image",bitmap);
                setResult(RESULT_OK,intent);

                finish();
            }
            break;
            case R.id.tv_tab_text:
                // A tab is redrawn only when it actually changes. Tapping the active tab does
                // nothing.
                if(currentTab != 0){
                    currentTab = 0;
                    updateTab();
                }
                break;
            case R.id.tv_tab_bg:
                if(currentTab != 1){
                    currentTab = 1;
                    updateTab();
                }
                break;
            case R.id.tv_tab_shadow:
                if(currentTab != 2){
                    currentTab = 2;
                    updateTab();
                }
                break;
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // start listening to keyboard height changes
        mKeyboardHeightProvider.setKeyboardHeightObserver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // stop listening to keyboard height changes
        mKeyboardHeightProvider.setKeyboardHeightObserver(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the provider that onCreate created and started.
        mKeyboardHeightProvider.close();
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        DLog.d(TAG, "onKeyboardHeightChanged: " + height);
        // Example: a closed keyboard reported as -120 sets defHeight to 120 and newHeight to 0. An
        // open keyboard reported as 800 then gives a spacer of 920.
        if(height<0) {
            defHeight =-height;
        }
        int newHeight = height + defHeight;
        ViewGroup.LayoutParams layoutParams = rl_zhanwei.getLayoutParams();
        layoutParams.height = newHeight;
        // The color panel is shown only when the spacer height is zero, that is, when the keyboard
        // counts as closed.
        if(newHeight==0){
            rl_color_layout.setVisibility(View.VISIBLE);
        }else {
            rl_color_layout.setVisibility(View.GONE);
        }
        rl_zhanwei.setLayoutParams(layoutParams);
    }
}
