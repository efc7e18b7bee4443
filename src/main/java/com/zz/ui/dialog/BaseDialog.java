/*
 * Builds a full-screen dialog from two layers: a background view that dims the screen, and a
 * content panel that subclasses fill through customPanel. Both layers are animated in and out.
 * Each constructor stores its layout options and then runs initViews, which hides the soft
 * keyboard, builds the view tree in createView and styles the status bar, so customPanel runs
 * while the constructor is still executing. show starts fade and grow animations and clears
 * mDismissed. dismiss sets mDismissed, starts shrink and fade animations, and removes the window
 * only in the dismiss animation's end callback. The onShow and onDismissed hooks fire when the
 * respective animations end.
 */
package com.zz.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zz.ui.R;

/**
 * Base dialog
 *
 */
public class BaseDialog extends Dialog {

	/**
	 * Every constructor sets this to the runtime class's simple name, for example "TipsDialog" for
	 * a TipsDialog instance.
	 */
	protected String TAG = "";

	private LinearLayout mPanel;
	private View mBg;

	/**
	 * Starts as true so the first show() call proceeds. It is false only from show() until the
	 * next dismiss() begins.
	 */
	private boolean mDismissed = true;
	private boolean mCancelableOnTouchOutside = true;
	/**
	 * Positions the panel inside the full-screen root. Every constructor pins the window itself to
	 * the bottom, whatever this value is.
	 */
	private int gravity = Gravity.BOTTOM;// 显示位置，底部（默认），中间
	/**
	 * Layout size of the panel, read once in createView.
	 */
	private int width = ViewGroup.LayoutParams.MATCH_PARENT,// 宽度，高度
			height = ViewGroup.LayoutParams.WRAP_CONTENT;
	private final int MIDDLE = 1;// 动画，中间
	private final int BOTTOM = 0;// 底部
	/**
	 * A value of 0 picks the bottom grow and shrink animations, 1 picks the middle ones, and any
	 * other value picks the "none" pair.
	 */
	private int animat = BOTTOM;
	/**
	 * A color resource id. When it is 0, mBg takes the transparent or translucent color chosen by
	 * isTransparent. When it is non-zero, it overrides that color, and setTransBg then leaves mBg
	 * untouched.
	 */
	private int ownBgColor = 0;// 自定义背景色
	private boolean isTransparent;// 背景色是否透明
	protected Context mContext;

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		TAG = getClass().getSimpleName();
		this.mContext = context;
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		// Called from the constructor, so a subclass's customPanel runs before the subclass
		// constructor body and before its field initializers. Fields assigned there must have no
		// initializer, or they would be reset afterwards.
		initViews();
	}

	/**
	 * 构造器
	 * 
	 * @param context
	 * @param theme
	 * @param gravity
	 *            位置：Gravity.BOTTOM，Gravity.CENTER
	 * @param width
	 * @param height
	 * @param animat
	 *            ：MIDDLE 中间模式，BOTTOM 底部模式
	 */
	public BaseDialog(Context context, int theme, int gravity, int width,
			int height, int animat) {
		super(context, theme);
		TAG = getClass().getSimpleName();
		this.mContext = context;
		this.gravity = gravity;
		this.width = width;
		this.height = height;
		this.animat = animat;
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		initViews();
	}

	/**
	 * 构造器
	 * 
	 * @param context
	 * @param theme
	 * @param gravity
	 *            位置：Gravity.BOTTOM，Gravity.CENTER
	 * @param width
	 * @param height
	 * @param animat
	 *            ：MIDDLE 中间模式，BOTTOM 底部模式
	 * @param isTransparent
	 *            背景颜色是否透明
	 * @param ownBgColor
	 *            自定义背景色（R.color.color）
	 */
	public BaseDialog(Context context, int theme, int gravity, int width,
			int height, int animat, boolean isTransparent, int ownBgColor) {
		super(context, theme);
		TAG = getClass().getSimpleName();
		this.mContext = context;
		this.gravity = gravity;
		this.width = width;
		this.height = height;
		this.animat = animat;
		this.isTransparent = isTransparent;
		this.ownBgColor = ownBgColor;
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		initViews();
	}

	/**
	 * 构造器
	 * 
	 * @param context
	 * @param theme
	 * @param isTransparent
	 *            是否透明
	 */
	public BaseDialog(Context context, int theme, boolean isTransparent) {
		super(context, theme);
		TAG = getClass().getSimpleName();
		this.mContext = context;
		this.isTransparent = isTransparent;
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		initViews();
	}

	/**
	 * 构造器
	 * 
	 * @param context
	 * @param theme
	 * @param isTransparent
	 *            背景颜色是否透明
	 * @param ownBgColor
	 *            自定义背景色（R.color.color）
	 */
	public BaseDialog(Context context, int theme, boolean isTransparent,
			int ownBgColor) {
		super(context, theme);
		TAG = getClass().getSimpleName();
		this.mContext = context;
		this.isTransparent = isTransparent;
		this.ownBgColor = ownBgColor;
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		initViews();
	}

	/**
	 * 构造器
	 * 
	 * @param context
	 * @param theme
	 * @param gravity
	 *            位置：Gravity.BOTTOM，Gravity.CENTER
	 * @param isTransparent
	 *            背景颜色是否透明
	 * @param ownBgColor
	 *            自定义背景色（R.color.color）
	 */
	public BaseDialog(Context context, int theme, boolean isTransparent,
			int ownBgColor, int gravity) {
		super(context, theme);
		TAG = getClass().getSimpleName();
		this.mContext = context;
		this.isTransparent = isTransparent;
		this.ownBgColor = ownBgColor;
		this.gravity = gravity;
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		initViews();
	}

	/**
	 * 设置背景透明度
	 * 
	 * @param isTransparent
	 */
	public void setTransBg(boolean isTransparent) {
		// Example: with ownBgColor 0 and true passed, mBg and (on API 21+) the status bar both
		// become transparent. With ownBgColor set, only the status bar changes.
		this.isTransparent = isTransparent;
		int color = isTransparent ? R.color.zz_color_transparent
				: R.color.zz_color_translucent;
		if (ownBgColor == 0) {
			mBg.setBackgroundResource(color);
		}
		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().setStatusBarColor(
					mContext.getResources().getColor(color));
		}
	}

	/**
	 * 设置显示位置
	 * 
	 * @param gravity
	 */
	public void setGravity(int gravity) {
		this.gravity = gravity;
		// The cast holds because createView gave mPanel FrameLayout.LayoutParams, and the panel
		// lives inside the root FrameLayout.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mPanel
				.getLayoutParams();
		params.gravity = gravity;
		mPanel.setLayoutParams(params);
	}

	private void initViews() {
		// 隐藏已弹出的输入法
		final InputMethodManager service = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when the context is an Activity with a focused view. Any
		// other context skips this step.
		if (service.isActive() && mContext instanceof Activity) {
			final Activity activity = (Activity) mContext;
			final View currentFocus = activity.getCurrentFocus();
			if (currentFocus != null) {
				service.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
			}
		}
		// Must come before the block below, because findViewById looks up the root id that
		// createView assigns.
		getWindow().setContentView(createView());
		if (Build.VERSION.SDK_INT >= 21) {
			// 透明状态栏
			Window window = getWindow();
			window.clearFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(
					WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			if (isTransparent) {
				window.setStatusBarColor(mContext.getResources().getColor(
						R.color.zz_color_transparent));
			} else {
				window.setStatusBarColor(mContext.getResources().getColor(
						R.color.zz_color_translucent));
			}

			// Finds the root FrameLayout created in createView. Because the layout is drawn full
			// screen behind the status bar, fitting system windows keeps the content clear of it.
			View mContentView = this.findViewById(R.id.dialog_root_layout);
			if (mContentView != null) {
				mContentView.setFitsSystemWindows(true);
			}
		}
	}

	private View createView() {
		FrameLayout root = new FrameLayout(mContext);
		FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		rootParams.gravity = Gravity.BOTTOM;
		root.setLayoutParams(rootParams);
		root.setId(R.id.dialog_root_layout);

		mBg = new View(mContext);
		WindowManager.LayoutParams bgParams = new WindowManager.LayoutParams(
				-1, -1);
		mBg.setLayoutParams(bgParams);
		if (isTransparent) {
			mBg.setBackgroundResource(R.color.zz_color_transparent);
		} else {
			mBg.setBackgroundResource(R.color.zz_color_translucent);
		}
		if (ownBgColor != 0) {
			mBg.setBackgroundResource(ownBgColor);
		}
		// Both layers start invisible. show() makes them visible after starting their animations.
		mBg.setVisibility(View.INVISIBLE);
		mBg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the dimmed area dismisses the dialog unless
				// setCancelableOnTouchMenuOutside(false) was called.
				if (mCancelableOnTouchOutside) {
					dismiss();
				}
			}
		});

		mPanel = new LinearLayout(mContext);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
				height);
		params.gravity = gravity;
		mPanel.setLayoutParams(params);
		mPanel.setOrientation(LinearLayout.VERTICAL);
		// Setting a click listener, even null, makes the panel clickable. Taps inside it are
		// therefore consumed instead of falling through to mBg underneath, which would dismiss the
		// dialog.
		mPanel.setOnClickListener(null);
		mPanel.setVisibility(View.INVISIBLE);

		// If the hook returns null, the panel stays empty.
		View customView = customPanel();
		if (customView != null) {
			mPanel.addView(customView);
		}

		root.addView(mBg);
		root.addView(mPanel);
		return root;
	}

	@Override
	public void show() {
		// Calling show() while the dialog is already shown does nothing.
		if (!mDismissed) {
			return;
		}
		super.show();
		mBg.startAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.overflow_menu_fade_in));

		Animation ainm;
		// 动画
		if (animat == BOTTOM) {
			ainm = AnimationUtils.loadAnimation(mContext,
					R.anim.grow_from_bottom);
		} else if (animat == MIDDLE) {
			ainm = AnimationUtils.loadAnimation(mContext,
					R.anim.grow_from_middle);
		} else {
			ainm = AnimationUtils
					.loadAnimation(mContext, R.anim.grow_from_none);
		}
		// onShow runs when the panel animation ends, not when the window appears.
		ainm.setAnimationListener(new ShowAnimationListener());
		mPanel.startAnimation(ainm);

		mPanel.setVisibility(View.VISIBLE);
		mBg.setVisibility(View.VISIBLE);
		mDismissed = false;

	}

	@Override
	public void dismiss() {
		if (mDismissed) {
			return;
		}

		// Set before the animations start, so repeated dismiss() calls during the animation return
		// early, and show() is allowed again.
		mDismissed = true;
		Animation dismissAnimation;
		if (animat == BOTTOM) {
			dismissAnimation = AnimationUtils.loadAnimation(mContext,
					R.anim.shrink_from_bottom);
		} else if (animat == MIDDLE) {
			dismissAnimation = AnimationUtils.loadAnimation(mContext,
					R.anim.shrink_from_middle);
		} else {
			dismissAnimation = AnimationUtils.loadAnimation(mContext,
					R.anim.shrink_from_none);
		}
		dismissAnimation.setAnimationListener(new dismissAnimationListener());
		mPanel.startAnimation(dismissAnimation);
		mBg.startAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.overflow_menu_fade_out));
		// Keeps both layers hidden once the animations end, until the listener removes the window.
		mPanel.setVisibility(View.INVISIBLE);
		mBg.setVisibility(View.INVISIBLE);
	}

	

	/**
	 * 点击外部可以关闭菜单
	 * 
	 * @param flag
	 *            true为关闭菜单（默认），false为不关闭
	 * @return
	 */
	public BaseDialog setCancelableOnTouchMenuOutside(boolean flag) {
		// Returns this so calls can be chained after construction.
		mCancelableOnTouchOutside = flag;
		return this;
	}


	
	/**
	 * Subclasses return their panel content here. It is called once, during construction, before
	 * the subclass's own fields are initialized.
	 */
	protected View customPanel() {
		return null;
	}

	/**
	 * Hook that runs at the end of the show animation.
	 */
	protected void onShow() {

	}

	/**
	 * Hook that runs after the window has been removed.
	 */
	protected void onDismissed() {

	}

	
	private class ShowAnimationListener implements
			Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			onShow();
		}
	}

	private class dismissAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Calls Dialog.dismiss directly. The override would return early because mDismissed is
			// already true.
			BaseDialog.super.dismiss();
			mDismissed = true;
			onDismissed();
		}
	}



}
