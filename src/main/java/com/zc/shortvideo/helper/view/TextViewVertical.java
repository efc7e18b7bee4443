/*
 * Text view that, when vertical is set, shows text one character per line by putting a newline
 * between characters; otherwise text passes through as is. Null or empty text is ignored, so the
 * current text stays.
 */
package com.zc.shortvideo.helper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewVertical extends AppCompatTextView {

	private boolean vertical;

	public TextViewVertical(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TextViewVertical(Context context) {
		super(context);
	}
	
	public void setVertical(boolean vertical){
		this.vertical = vertical;
	}
	
	@Override
	public void setText(CharSequence text, TextView.BufferType type) {

		if("".equals(text) || text == null || text.length() == 0){
			return;
		}
		if(vertical){
			StringBuffer sb = new StringBuffer();
			// i++ inside subSequence advances the loop, taking one character per step; for
			// example, "abc" becomes "a\nb\nc".
			for (int i = 0, len = text.length(); i < len;) {
				CharSequence str = text.toString().subSequence(i++, i);
				if( sb.length()==0 ){
					sb.append(str);
				}else{
					sb.append("\n");
					sb.append(str);
				}
			}
			super.setText(sb, type);
		}else{
			super.setText(text, type);
		}
	}
}
