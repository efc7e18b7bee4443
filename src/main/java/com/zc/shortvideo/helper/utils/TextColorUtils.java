/*
 * Builds styled SpannableStrings for TextViews. It can bold one range of a new string, bold each
 * line range from a list of LineInfo, or add a clickable, coloured span with an optional absolute
 * text size over a range of an existing string. The first two create a new string; setSpan changes
 * and returns the one passed in.
 */
package com.zc.shortvideo.helper.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;

import com.zc.shortvideo.helper.model.LineInfo;
import com.zz.utils.DPUtils;

import java.util.List;

public class TextColorUtils {


    /**
     * INCLUSIVE_INCLUSIVE makes text later inserted at either edge of the range turn bold as well.
     */
    public static SpannableString setBoldSpan(String text,int start, int end){
        SpannableString spannableStr = new SpannableString(text);
        StyleSpan boldStyle = new StyleSpan(Typeface.BOLD);
        spannableStr.setSpan(boldStyle, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableStr;
    }

    public static SpannableString setBoldSpan( String content,List<LineInfo> lineInfoList){
        SpannableString spannableStr = new SpannableString(content);
        for (LineInfo lineInfo : lineInfoList ) {
            // A new StyleSpan is made for each range, because calling setSpan again with the same
            // span object moves it instead of adding a second span.
            StyleSpan boldStyle = new StyleSpan(Typeface.BOLD);
            spannableStr.setSpan(boldStyle, lineInfo.getStartPoint(), lineInfo.getEndPoint(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return spannableStr;
    }

    /**
     * A negative start means 0 and a negative end means the string length, so start -1 and end -1
     * cover the whole text. A textDpSize of 0 or below keeps the current size.
     */
    public static SpannableString setSpan(final Context context, SpannableString sString, final boolean underLine, final int color, int start, int end, int textDpSize, final View.OnClickListener iListener) {
        int startIndex = start > -1 ? start : 0;
        int endIndex = end > -1 ? end : sString.length();
        if (textDpSize > 0) {
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DPUtils.dip2px(context, textDpSize));
            sString.setSpan(absoluteSizeSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (iListener != null) {
                    iListener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(underLine);
            }
        };
        sString.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sString;
    }


}
