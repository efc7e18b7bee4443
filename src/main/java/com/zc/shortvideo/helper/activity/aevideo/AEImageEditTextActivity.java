/*
 * Lets the user restyle the text layers of one image element and saves the result as a new image.
 * The launcher passes a directory and a serialized element. Once the image area has been laid out,
 * the activity fits it to the element's aspect ratio, sets the decoded image as its background,
 * and inflates one text view per text entry, scaling sizes and positions by viewRatio. Tapping a
 * text selects it and slides up a bar with three tabbed color seek bars that change the selected
 * text's color and size, its background and padding, or its shadow. Saving draws the image area
 * into a bitmap on a background thread, scales it back to the element's pixel size, writes it as a
 * PNG beside the source image and returns the updated element as the activity result.
 */
package com.zc.shortvideo.helper.activity.aevideo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.dialog.TextEditDialog;
import com.zc.shortvideo.helper.model.AEConfig;
import com.zc.shortvideo.helper.utils.BannerUtils;
import com.zc.shortvideo.helper.view.TextViewVertical;
import com.zz.ui.utils.ZZProgressDialog;
import com.zz.ui.view.ColorSeekBar;
import com.zz.utils.DLog;
import com.zz.utils.DPUtils;
import com.zz.utils.DrawableUtils;
import com.zz.utils.HASH;
import com.zz.utils.RxJavaUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click listener, so every button, tab and container tap goes through onClick
 * below and is told apart by view id.
 */
public class AEImageEditTextActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Directory that holds the element's image; the edited image is written back into the same
     * directory.
     */
    private String aePath;
    /**
     * Element being edited, read from the intent; a successful save sets its imagePath and
     * updateKey, and the element is returned as the result.
     */
    private AEConfig.Element element;
    /**
     * On-screen width and height of the image area as fitted by initViewSize; saveTextImage
     * renders a bitmap of exactly this size.
     */
    private int viewWidth;
    private int viewHeight;

    private TextView btn_done;

    private ViewGroup rl_image_bg, rl_text_container;

    /**
     * One inflated wrapper view per entry of element.text, in the same order, so an index into one
     * list is an index into the other; null until the first layout pass.
     */
    private List<View> textViewList;
    /**
     * Index of the selected text in textViewList, or -1 when nothing is selected.
     */
    private int currentView = -1;
    /**
     * Active tab: 0 for text color and size, 1 for background and padding, 2 for shadow.
     */
    private int currentTab = 0;
    /**
     * On-screen pixels per image pixel, used to scale positions and font sizes given in element
     * coordinates.
     */
    private float viewRatio;

    private TextView tv_tab_text, tv_tab_bg, tv_tab_shadow;
    private View rl_color_layout;
    private ColorSeekBar textColorSeekBar, bgColorSeekBar, shadowColorSeekBar;

    /**
     * True while the bottom bar slides in or out; showing, hiding and most taps return early while
     * it is set.
     */
    private boolean anim = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ae_image_edit_text);
        BannerUtils.setBannerStyle(mActivity, true);
        BannerUtils.setTitle(mActivity, "编辑文字");
    }

    @Override
    public void initViewAndEvent() {
        aePath = getIntent().getStringExtra("aePath");
        element = (AEConfig.Element) getIntent().getSerializableExtra("element");

        btn_done = findViewById(R.id.btn_done);
        btn_done.setVisibility(View.VISIBLE);
        btn_done.setOnClickListener(this);

        textColorSeekBar = findViewById(R.id.textColorSeekBar);
        bgColorSeekBar = findViewById(R.id.bgColorSeekBar);
        shadowColorSeekBar = findViewById(R.id.shadowColorSeekBar);

        textColorSeekBar.setShowAlphaView(true);
        bgColorSeekBar.setShowAlphaView(true);
        shadowColorSeekBar.setShowAlphaView(true);

        textColorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChange(int color) {
                // For the -100 choice the text falls back to the entry's configured color instead
                // of becoming invisible.
                if (color == -100) {//透明
                    color = Color.parseColor(element.text.get(currentView).textColor);
                }
                getCurrentTextView().setTextColor(color);
                getCurrentTextView().setTextColor(color);
            }
        });
        textColorSeekBar.setOnSizeChangeListener(new ColorSeekBar.OnSizeChangeListener() {
            @Override
            public void onSizeChange(float size) {
                DLog.d(TAG, "文字大小倍数：" + size);
                // The multiplier applies to the configured size in image pixels, then viewRatio
                // converts it to screen pixels; for example 40 × 1.5 × 0.625 gives 37.5 px.
                float textSize = element.text.get(currentView).textSize * size;
                textSize = textSize * viewRatio;
                getCurrentTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        });
        bgColorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChange(int color) {
                if (color == -100) {//透明
                    // The -100 choice becomes fully transparent white, which clears the background
                    // visually.
                    color = 0x00FFFFFF;
                }
                getCurrentTextView().setBackgroundColor(color);
                getCurrentTextView().setBackgroundColor(color);
            }
        });
        bgColorSeekBar.setOnSizeChangeListener(new ColorSeekBar.OnSizeChangeListener() {
            @Override
            public void onSizeChange(float size) {
                DLog.d(TAG, "文字边距倍数：" + size);
                // Padding is 5 dp times the multiplier on all four sides, so a multiplier of 2
                // gives 10 dp converted to pixels.
                int margin = (int) (DPUtils.dip2px(mContext, 5) * size);
                getCurrentTextView().setPadding(margin, margin, margin, margin);
            }
        });
        shadowColorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChange(int color) {
                // Shadow color and size arrive through separate callbacks of the same bar, so each
                // one reads the other's current value from the bar to rebuild the whole shadow
                // layer.
                float size = shadowColorSeekBar.getSizeValue();
                if (color == -100) {//透明
                    color = 0x00FFFFFF;
                }
                // Blur radius and both offsets all equal three times the size value, so a larger
                // shadow also moves further down and to the right.
                getCurrentTextView().setShadowLayer(size * 3, size * 3, size * 3, color);
            }
        });
        shadowColorSeekBar.setOnSizeChangeListener(new ColorSeekBar.OnSizeChangeListener() {
            @Override
            public void onSizeChange(float size) {
                DLog.d(TAG, "阴影大小倍数：" + size);
                int color = shadowColorSeekBar.getCustomColor();
                if (color == -100) {//透明
                    color = 0x00FFFFFF;
                }
                getCurrentTextView().setShadowLayer(size * 3, size * 3, size * 3, color);
            }
        });

        tv_tab_text = findViewById(R.id.tv_tab_text);
        tv_tab_bg = findViewById(R.id.tv_tab_bg);
        tv_tab_shadow = findViewById(R.id.tv_tab_shadow);
        tv_tab_text.setOnClickListener(this);
        tv_tab_bg.setOnClickListener(this);
        tv_tab_shadow.setOnClickListener(this);
        rl_image_bg = findViewById(R.id.rl_image_bg);
        rl_text_container = findViewById(R.id.rl_text_container);rl_text_container.setOnClickListener(this);
        rl_color_layout = findViewById(R.id.rl_color_layout);
        rl_color_layout.setOnClickListener(this);
        findViewById(R.id.iv_banner_close).setOnClickListener(this);

        findViewById(R.id.btn_edit_text).setOnClickListener(this);

        // Applies the starting tab before layout, so only the text bar is visible at first.
        updateTab();


//        判断View绘制结束
        ViewTreeObserver observer = rl_image_bg.getViewTreeObserver();
        // The width and height of rl_image_bg are zero until layout, so sizing, text inflation and
        // selection wait for the first global layout. The listener removes itself so this runs
        // once, even though resizing rl_image_bg triggers further layouts.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rl_image_bg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                initViewSize();
                initTextViewList();
                updateTextSelect();
            }
        });
    }

    /**
     * Fits the image area to the element's aspect ratio inside the laid-out container. For a
     * 1080×1920 element in a 720×1200 container the ratio is 0.5625 and the width is min(720,
     * 1080) = 720. The height would be 1280, which exceeds 1200, so the height becomes 1200 and
     * the width 675, giving viewRatio 675 / 1080 = 0.625.
     */
    private void initViewSize() {
        int imageRectWidth = element.w;//图片实际宽度
        int imageRectHeight = element.h;//图片实际高度

        ViewGroup.LayoutParams params = rl_image_bg.getLayoutParams();
        float imageRectRatio = imageRectWidth * 1.0f / imageRectHeight;

        int viewHeight = rl_image_bg.getHeight();
        int viewWidth = rl_image_bg.getWidth();
        if (imageRectHeight > imageRectWidth) {//垂直图片
            // A portrait image smaller than the container in both directions takes the full
            // container width, so it is scaled up rather than shown at its native size.
            if (imageRectWidth < viewWidth && imageRectHeight < viewHeight) {
                params.width = Math.max(viewWidth, imageRectWidth);
            } else {
                params.width = Math.min(viewWidth, imageRectWidth);
            }
            params.height = (int) (params.width / imageRectRatio);
            if (params.height > viewHeight) {//经过计算后高度大于容器高度，以容器高度为基准计算宽度
                params.height = viewHeight;
                params.width = (int) (params.height * imageRectRatio);
            }
        } else {//水平图片
            // Landscape and square images fill the container height, and the width is height
            // multiplied by the ratio.
            params.height = viewHeight;
            params.width = (int) (params.height * imageRectRatio);
        }

        rl_image_bg.setLayoutParams(params);

        //设置背景图片
        Bitmap bitmap = BitmapFactory.decodeFile(aePath + "/" + element.imageName);
        rl_image_bg.setBackground(DrawableUtils.bitmap2Drawable(mContext, bitmap));

        // The fields keep the fitted size, not the container size read into the same-named locals
        // above.
        this.viewHeight = params.height;
        this.viewWidth = params.width;
        viewRatio = params.width * 1.0f / imageRectWidth;
    }

    /**
     * Builds one view per text entry and applies its orientation, content, color and scaled size.
     * Each view is then placed in rl_text_container according to the entry's alignment flags.
     */
    private void initTextViewList() {
        textViewList = new ArrayList<>();
        for (int i = 0; i < element.text.size(); i++) {
            AEConfig.Element.Text text = element.text.get(i);
            View textView = LayoutInflater.from(mContext).inflate(R.layout.layout_ae_image_textview, null);
            // The view id encodes the index as 1000000 plus i, so the shared click handler can
            // recover it; the third entry gets 1000002, which maps back to index 2.
            textView.setId(1000000 + i);
            TextViewVertical tv_text = textView.findViewById(R.id.tv_text);
            tv_text.setVertical(!text.horizontal);
            tv_text.setText(text.text);
            tv_text.setTextColor(Color.parseColor(text.textColor));
            tv_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.textSize * viewRatio);
            //单击事件
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (anim) return;
                    int id = v.getId() - 1000000;
                    // Tapping the selected text deselects it and hides the bar. Tapping another
                    // text only switches the selection, because showBottomBar returns early while
                    // the bar is already animating.
                    if (id == currentView) {
                        currentView = -1;
                        hideButtonBar();
                    } else {
                        currentView = id;
                        showBottomBar();
                    }
                    updateTextSelect();
                }
            });
            //            设置位置
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The alignment flags are checked in this order, so parentCenter wins over the other
            // two, and a centered axis ignores its matching x or y.
            if (text.parentCenter) {//父容器中央对齐
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            } else if (text.verticalCenter) {//垂直居中
                layoutParams.leftMargin = (int) (text.x * viewRatio);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            } else if (text.horizontalCenter) {//水平居中
                layoutParams.topMargin = (int) (text.y * viewRatio);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            } else {//指定位置
                layoutParams.leftMargin = (int) (text.x * viewRatio);
                layoutParams.topMargin = (int) (text.y * viewRatio);
            }
            rl_text_container.addView(textView, layoutParams);

            // Adding in loop order keeps textViewList aligned with the indices of element.text.
            textViewList.add(textView);
        }
    }


    /**
     * Returns the inner tv_text of the selected wrapper, so currentView must be a valid index;
     * with -1 the list lookup throws IndexOutOfBoundsException.
     */
    private TextView getCurrentTextView() {
        return (TextView) textViewList.get(currentView).findViewById(R.id.tv_text);
    }

    private void updateTextSelect() {
        // Clears every selection mark first, so at most one wrapper shows as selected.
        for (View view : textViewList) {
            view.setSelected(false);
        }
        if (currentView == -1) return;
        textViewList.get(currentView).setSelected(true);
    }

    /**
     * Hides all three bars and tab marks, then shows the pair for currentTab; any other value
     * leaves them all hidden.
     */
    private void updateTab() {
        tv_tab_text.setSelected(false);
        tv_tab_bg.setSelected(false);
        tv_tab_shadow.setSelected(false);
        textColorSeekBar.setVisibility(View.GONE);
        bgColorSeekBar.setVisibility(View.GONE);
        shadowColorSeekBar.setVisibility(View.GONE);

        switch (currentTab) {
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


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_done: //保存
                saveTextImage();
                break;
            case R.id.btn_edit_text://编辑文字
                if (currentView == -1) break;
                // The dialog writes only into the on-screen view and never into element.text, so
                // it is seeded with the text loaded from the element rather than with earlier
                // edits.
                TextEditDialog dialog = new TextEditDialog(mContext, new TextEditDialog.OnTextListener() {
                    @Override
                    public void onTextInput(String text) {
                        getCurrentTextView().setText(text);
                    }
                });
                dialog.setText(element.text.get(currentView).text);
                dialog.show();
                break;
            case R.id.iv_banner_close://取消
                if (anim) return;
                currentView = -1;
                updateTextSelect();
                hideButtonBar();
                break;
            case R.id.rl_text_container://取消选择
                if (anim) return;
                // Tapping empty space deselects only while the bar is shown; otherwise the tap
                // does nothing.
                if (rl_color_layout.getVisibility() == View.VISIBLE) {
                    currentView = -1;
                    updateTextSelect();
                    hideButtonBar();
                }
                break;
            case R.id.tv_tab_text://文字颜色
                // Tapping the tab that is already active skips the refresh.
                if (currentTab != 0) {
                    currentTab = 0;
                    updateTab();
                }
                break;
            case R.id.tv_tab_bg: //文字背景
                if (currentTab != 1) {
                    currentTab = 1;
                    updateTab();
                }
                break;
            case R.id.tv_tab_shadow://文字阴影
                if (currentTab != 2) {
                    currentTab = 2;
                    updateTab();
                }
                break;
        }
    }


    /**
     * Makes the bar visible before animating it in; anim stays set until the slide finishes, which
     * blocks hides and taps in the meantime.
     */
    private void showBottomBar() {
        if (anim) return;
        anim = true;
        rl_color_layout.setVisibility(View.VISIBLE);

        Animation slide_in_left = AnimationUtils.loadAnimation(mContext, R.anim.in_from_bottom);
        slide_in_left.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                anim = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rl_color_layout.startAnimation(slide_in_left);
    }

    private void hideButtonBar() {
        if (anim) return;
        anim = true;

        Animation slide_to_bottom = AnimationUtils.loadAnimation(mContext, R.anim.to_bottom);
        slide_to_bottom.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                anim = false;
                // INVISIBLE rather than GONE keeps the bar's space in the layout. It is set only
                // after the slide ends, so the bar stays visible while it moves.
                rl_color_layout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rl_color_layout.startAnimation(slide_to_bottom);
    }

    /**
     * Clears the selection and the wrapper backgrounds so no highlight is captured, then renders
     * on a background thread. The progress dialog stays up until onFinish.
     */
    private void saveTextImage() {
        if (rl_color_layout.getVisibility() == View.VISIBLE) {
            hideButtonBar();
        }
        currentView = -1;
        updateTextSelect();
        for (View view : textViewList) {
            view.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
        ZZProgressDialog.showMessage(mActivity, "保存中");
        RxJavaUtil.run(new RxJavaUtil.OnRxAndroidListener<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                try {
//                            保证边框图片消失完成
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Captures at the fitted on-screen size, then scales to element.w by element.h so
                // the saved file matches the source's pixel size.
                Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);//按视图尺寸创建Bitmap
                Canvas canvas = new Canvas(bitmap);//以该Bitmap创建Canvas
                rl_image_bg.draw(canvas);
                Bitmap newBitmap = DrawableUtils.scaleTo(bitmap, element.w, element.h);
                // The output is named edit_ plus the original image name in the same directory, so
                // repeated saves overwrite the same file.
                String fileName = aePath + "/edit_" + element.imageName;
                File file = new File(fileName);
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    newBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    DrawableUtils.saveToImage(newBitmap, fileName);
                    element.imagePath = fileName;
                    // updateKey becomes a fresh MD5 of the current time, so the element carries a
                    // new value after each successful save.
                    element.updateKey = HASH.md5(String.valueOf(System.currentTimeMillis()));
                    return true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void onError(Throwable t) {

            }

            @Override
            public void onFinish(Boolean success) {
                ZZProgressDialog.releaseDialog();
                Intent intent = new Intent();
                intent.putExtra("element", element);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }


    /**
     * Launches for a result with request code 1002; the edited element comes back in the "element"
     * extra of the result intent.
     */
    public static void start(Activity activity, String aePath, AEConfig.Element item) {
        Intent intent = new Intent(activity, AEImageEditTextActivity.class);
        intent.putExtra("aePath", aePath);
        intent.putExtra("element", item);
        activity.startActivityForResult(intent, 1002);
    }

    @Override
    public void onBackPressed() {
        //        隐藏菜单
        if (rl_color_layout.getVisibility() == View.VISIBLE) {
            if (anim) return;
            currentView = -1;
            updateTextSelect();
            hideButtonBar();
            return;
        }
        super.onBackPressed();
    }
}
