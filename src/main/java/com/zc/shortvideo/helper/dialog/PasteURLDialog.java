/*
 * Shows a piece of text, typically a URL, in a centered dialog and hands it back when the paste
 * action is tapped. showPasteUlr shows the dialog only for a URL that differs from the last one it
 * showed, while showUrl always shows. Any click on the close icon or the paste action dismisses
 * the dialog.
 */
package com.zc.shortvideo.helper.dialog;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zc.shortvideo.helper.R;
import com.zz.ui.dialog.BaseDialog;

public class PasteURLDialog extends BaseDialog implements View.OnClickListener {
	/**
	 * Static, so it is shared by every instance for the life of the process. An empty value means
	 * showPasteUlr has not shown anything yet.
	 */
	private static String oldUrl = "";

	private TextView tv_value;

	private OnSelectString listener;

	public PasteURLDialog(Context context, OnSelectString onSelectString) {
		super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER,
			  LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, false, R.color.translucent);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(mContext.getResources().getColor(R.color.translucent));

			View dialog_root_layout = findViewById(R.id.dialog_root_layout);

			if (dialog_root_layout != null) {
				dialog_root_layout.setFitsSystemWindows(false);
			}
		}
		listener = onSelectString;
	}

	@Override
	protected View customPanel() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_paste_url, null);

		view.findViewById(R.id.paste_url_img_close).setOnClickListener(this);
		view.findViewById(R.id.paste_url_tv_function).setOnClickListener(this);

		tv_value = (TextView) view.findViewById(R.id.paste_url_tv_value);

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.paste_url_img_close:
				// 点击关闭
				dismiss();
				break;

			case R.id.paste_url_tv_function:
				// 点击粘贴
				if (null != listener) {
					// Passes on the text currently displayed, which is the value last given to
					// showPasteUlr or showUrl.
					listener.onSelect(tv_value.getText().toString());
				}
				break;
		}

		dismiss();
	}

	@Override
	protected void onDismissed() {
		super.onDismissed();
	}

	public void showPasteUlr(String url) {
		// The first URL is always shown; after that only a different one is. Example: "a" is
		// shown, a second "a" is ignored, then "b" is shown.
		if (TextUtils.isEmpty(oldUrl)) {
			oldUrl = url;
			tv_value.setText(url);
			show();
		} else if (!url.equals(oldUrl)) {
			oldUrl = url;
			tv_value.setText(url);
			show();
		}
	}

	/**
	 * Does not update oldUrl, so a later showPasteUlr call still compares against its own last
	 * URL.
	 */
	public void showUrl(String value) {
		tv_value.setText(value);
		show();
	}

	public interface OnSelectString {
		public void onSelect(String value);
	}
}
