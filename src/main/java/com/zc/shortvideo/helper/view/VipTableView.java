/*
 * Builds a table of membership features with four columns, placing each cell at a fixed offset,
 * and draws grid lines over the cells. setData stores the rows and rebuilds the cells.
 * onSizeChanged works out the cell size from the view size and rebuilds again, so cells appear
 * only once both the data and a non-zero size exist. Each row gives four cells (name, download,
 * save, upload), and row 0 is styled as a header. dispatchDraw runs after the children are drawn
 * and adds a border plus three vertical and five horizontal dividers, so the lines sit on top of
 * the cells.
 */
package com.zc.shortvideo.helper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.model.MemberOperateInfo;
import com.zz.utils.DLog;
import com.zz.utils.DPUtils;

import java.util.List;

public class VipTableView extends FrameLayout {

    private String TAG = "VipTableView";
    /**
     * One dp in pixels, used as the divider width; the border uses twice this.
     */
    private int dp1;
    private Paint linePaint, strokePaint;
    private int cellWidth;
    private int cellHeight;
    private int width;
    private int height;
    private Context mContext;
    private List<MemberOperateInfo> memberOperateInfos;

    public VipTableView(@NonNull Context context) {
        this(context, null);
    }

    public VipTableView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public VipTableView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    public void init(Context context) {
        DLog.d(TAG, "init");
        mContext = context;
        dp1 = DPUtils.dip2px(context, 1);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(dp1);
        linePaint.setDither(true);
        linePaint.setColor(getContext().getResources().getColor(R.color.divider));

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(dp1 * 2);
        strokePaint.setDither(true);
        strokePaint.setColor(getContext().getResources().getColor(R.color.divider));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        DLog.d(TAG, "onSizeChanged: " + w + "x" + h);

        width = w;
        height = h;
        // The height is split into six rows whatever the list size. For example, a 400x300 view
        // gives 100x50 cells.
        cellWidth = w / 4;
        cellHeight = h / 6;
        drawData();
    }

    /**
     * Rebuilds every cell from scratch; does nothing until memberOperateInfos has been set.
     */
    private void drawData() {
        if (memberOperateInfos == null) return;
        DLog.d(TAG, "drawData : " + memberOperateInfos.size());
        // Clears the earlier cells first, so calling this from both setData and onSizeChanged
        // never stacks duplicate cells.
        removeAllViews();
        if (width > 0 && height > 0 && memberOperateInfos.size() > 0) {
            int top = 0;
            for (int i = 0; i < memberOperateInfos.size(); i++) {
                MemberOperateInfo operateInfo = memberOperateInfos.get(i);
                int left = 0;
                for (int j = 0; j < 4; j++) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.item_vip_operate, null);
                    TextView textView = view.findViewById(R.id.tv_text);
                    textView.setWidth(cellWidth);
                    textView.setHeight(cellHeight);
                    // The column index picks the field: 0 name, 1 download, 2 save, 3 upload.
                    if (j == 0) {
                        textView.setText(operateInfo.name);
                    } else if (j == 1) {
                        textView.setText(operateInfo.download);
                    } else if (j == 2) {
                        textView.setText(operateInfo.save);
                    } else {
                        textView.setText(operateInfo.upload);
                    }
                    // Row 0 is the header, with secondary text on a light grey fill. In other
                    // rows, only the name cell of a row with level > 0 gets the tinted fill.
                    if (i == 0) {
                        textView.setTextColor(mContext.getResources().getColor(R.color.secondary_textcolor));
                        textView.setBackgroundColor(Color.parseColor("#fafafa"));
                    } else {
                        if (j == 0 && operateInfo.level > 0) {
                            textView.setTextColor(mContext.getResources().getColor(R.color.primary_textcolor));
                            textView.setBackgroundColor(Color.parseColor("#fffaec"));
                        } else {
                            textView.setTextColor(mContext.getResources().getColor(R.color.primary_textcolor));
                            textView.setBackgroundColor(Color.parseColor("#ffffff"));
                        }
                    }

                    // The cell is inflated with no parent, so its params are normally null and are
                    // created here. The margins place the cell at its grid slot; for example, row
                    // 2, column 3 with 100x50 cells lands at left 300, top 100.
                    LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
                    if (layoutParams == null) {
                        layoutParams = new LayoutParams(cellWidth, cellHeight);
                    }
                    layoutParams.width = cellWidth;
                    layoutParams.height = cellHeight;
                    layoutParams.leftMargin = left;
                    layoutParams.topMargin = top;
                    view.setLayoutParams(layoutParams);
                    view.measure(cellWidth, cellHeight);
                    addView(view);

                    left += cellWidth;
                }
                top += cellHeight;
            }
        }
    }

    /**
     * Cells are rebuilt here once the view has a size, and again in onSizeChanged on each size
     * change.
     */
    public void setData(List<MemberOperateInfo> list) {
        DLog.d(TAG, "setData size=" + list.size());
        memberOperateInfos = list;
        drawData();
        requestLayout();
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        DLog.d(TAG, "dispatchDraw");
        if (width > 0 && height > 0) {
            canvas.drawRect(new RectF(0, 0, width, height), strokePaint);
            for (int i = 1; i < 4; i++) {
                // Each divider sits at the boundary i * cellWidth, shifted back by half a dp. For
                // example, cellWidth 100 and dp1 3 start the line at x 98.5.
                float centerX = cellWidth * i - dp1 / 2f;
                canvas.drawLine(centerX, 0, centerX + dp1, height, linePaint);
            }
            for (int i = 1; i < 6; i++) {
                float centerY = cellHeight * i - dp1 / 2f;
                canvas.drawLine(0, centerY, width, centerY + dp1, linePaint);
            }
        }
    }
}
