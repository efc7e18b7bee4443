/*
 * A centered two-button tip dialog. During the BaseDialog constructor, customPanel inflates
 * dialog_tips and wires both buttons to this class. A tap stores the clicked view and starts the
 * animated dismiss. onDismissed then reports left or right to the OnButtonClickListener after the
 * window is gone. The setters write straight into the inflated views, so they work right after
 * construction.
 */
package com.zz.ui.dialog;

import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zz.ui.R;

/**
 * 
 * TIPS dialog
 *
 */
public class TipsDialog extends BaseDialog implements View.OnClickListener {

	/**
	 * Assigned in customPanel during the super constructor, so these fields must keep no
	 * initializer or they would be reset to null.
	 */
	private TextView tv_title, tv_message, btn_left, btn_right;
	private OnButtonClickListener onButtonClickListener;
	/**
	 * Holds the tapped button between onClick and onDismissed. Null means the dialog closed
	 * without a button tap, for example through an outside tap.
	 */
	private View view;

	public TipsDialog(Context context, boolean transparentBg,
					  boolean statesBarTranslucent, OnButtonClickListener onButtonClickListener) {
		// The value 1 selects the middle animations. ownBgColor is always a non-zero resource
		// here, so mBg keeps the chosen color; for example, transparentBg true gives a transparent
		// background.
		super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				1, transparentBg, transparentBg ? R.color.zz_color_transparent : R.color.zz_color_translucent);
		this.onButtonClickListener = onButtonClickListener;
		// The status bar styling is reapplied only when statesBarTranslucent is true and the
		// device runs API 21 or later.
		if(statesBarTranslucent && Build.VERSION.SDK_INT >= 21){
			Window window = getWindow();
			window.clearFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(
					WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(mContext.getResources().getColor(transparentBg
					? R.color.zz_color_transparent : R.color.zz_color_translucent));

			View mContentView = this.findViewById(R.id.root_layout);
			if (mContentView != null) {
				mContentView.setFitsSystemWindows(false);
			}
		}
	}
	
	/**
	 * Behaves like the other constructor called with transparentBg false and statesBarTranslucent
	 * true.
	 */
	public TipsDialog(Context context,
					  OnButtonClickListener onButtonClickListener) {
		super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				1, false, R.color.zz_color_translucent);
		this.onButtonClickListener = onButtonClickListener;

		if(Build.VERSION.SDK_INT >= 21){
			// 透明状态栏
			Window window = getWindow();
			window.clearFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(
					WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(mContext.getResources().getColor(R.color.zz_color_translucent));

			View mContentView = this.findViewById(R.id.root_layout);
			if (mContentView != null) {
				mContentView.setFitsSystemWindows(false);
			}
		}
	}

	/**
	 * For String arguments, this overload is chosen over Dialog.setTitle(CharSequence), so the
	 * text goes to tv_title.
	 */
	public void setTitle(String str) {
		tv_title.setText(str);
	}

	@Override
	public void setTitle(int res) {
		tv_title.setText(res);
	}

	public void setMessage(String str) {
		tv_message.setText(str);
	}
	
	public void setMessage(SpannableString str) {
		tv_message.setText(str);
	}

	public void setMessage(int res) {
		tv_message.setText(res);
	}
	
	public void setLeftButtonName(String str){
		btn_left.setText(str);
	}
	
	public void setLeftButtonName(int res){
		btn_left.setText(res);
	}
	
	public void setRightButtonName(String str){
		btn_right.setText(str);
	}
	
	public void setRightButtonName(int res){
		btn_right.setText(res);
	}
	
	/**
	 * textColor is a color value, while bg is a drawable resource id.
	 */
	public void setLeftButtonStyle(int textColor,int bg){
		btn_left.setTextColor(textColor);
		btn_left.setBackgroundResource(bg);
	}
	
	public void setRightButtonStyle(int textColor,int bg){
		btn_right.setTextColor(textColor);
		btn_right.setBackgroundResource(bg);
	}
	
	public String getLeftButtonText(){
		return btn_left.getText().toString();
	}
	
	public String getRightButtonText(){
		return btn_right.getText().toString();
	}

	@Override
	protected View customPanel() {
		
		LinearLayout root = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.dialog_tips, null);
		
		tv_title = (TextView) root.findViewById(R.id.tv_title);
		tv_message = (TextView) root.findViewById(R.id.tv_message);
		btn_left = (TextView) root.findViewById(R.id.btn_left);
		btn_right = (TextView) root.findViewById(R.id.btn_right);
		
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		
		return root;
	}

	@Override
	public void onClick(View v) {
		this.view = v;
		// Dismissal is animated, so the listener is called later, from onDismissed.
		dismiss();
	}
	
	@Override
	protected void onDismissed() {
		super.onDismissed();
		// Button taps call the listener without a null check, so a listener must be supplied
		// whenever the buttons can be tapped.
		if(null != view){
			if(R.id.btn_left == view.getId()){
				onButtonClickListener.onLeftButtonClick();
			}else if(R.id.btn_right == view.getId()){
				onButtonClickListener.onRightButtonClick();
			}
		}
		// Cleared so a later dismissal without a button tap does not repeat the previous callback.
		view = null;
	}
	
}
