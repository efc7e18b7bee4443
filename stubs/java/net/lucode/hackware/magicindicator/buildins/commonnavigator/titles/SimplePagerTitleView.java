// Stand-in for MagicIndicator's SimplePagerTitleView (library not served): a centered text tab
// in the normal or selected color, reporting where its text lies.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class SimplePagerTitleView extends TextView implements IPagerTitleView {

    protected int mSelectedColor;
    protected int mNormalColor;

    public SimplePagerTitleView(Context context) {
        super(context, null);
        setGravity(Gravity.CENTER);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(mSelectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(mNormalColor);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    /**
     * The text width comes from measureText, the advance width, whereas the library measures the
     * glyph bounds with getTextBounds, so the content edges reported here can lie slightly wider.
     */
    private int textWidth() {
        CharSequence text = getText();
        return (int) getPaint().measureText(text == null ? "" : text.toString());
    }

    private int textHeight() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        return (int) (metrics.descent - metrics.ascent);
    }

    public int getContentLeft() {
        return getLeft() + getWidth() / 2 - textWidth() / 2;
    }

    public int getContentTop() {
        return getHeight() / 2 - textHeight() / 2;
    }

    public int getContentRight() {
        return getLeft() + getWidth() / 2 + textWidth() / 2;
    }

    public int getContentBottom() {
        return getHeight() / 2 + textHeight() / 2;
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
    }
}
