/*
 * Draws separator lines over a GridView's cells once the children are drawn, so every laid-out
 * cell is boxed in. The column count is inferred from the first child's width, and each child's
 * index decides which of its edges get a line. Top edges go only on the first row and left edges
 * only on the first column, while right and bottom edges go on every cell.
 */
package com.lormevio.lottery.user.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class LineGridView extends GridView {

    public LineGridView(Context context) {
        this(context, null);
    }

    public LineGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Indices are child indices, so they cover only the rows currently laid out, and after
     * scrolling the top visible row is treated as the first. Columns come from integer division: a
     * 1080 px grid of 360 px cells gives 3.
     */
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        /**
         * 绘制分割线
         * 第一步：绘制第一行顶部分割线
         * 第二步：绘制每一列左侧分割线
         * 第三步：绘制最后一列右侧分割线，绘制每一行最后的底部分割线，同时绘制该行最后一项右侧分割线
         *          如果是最后一行，绘制每项底部分割线
         */
        View cellView = getChildAt(0);
        if (null == cellView) {
            // With no children, as with an empty adapter, no lines are drawn, and the width
            // division below never reads a missing view.
            return;
        }
        // 获取列数
        int numColumns = getWidth() / cellView.getWidth();
        // 获取所有子view数量
        int childNums = getChildCount();
        // 获取画笔
        Paint paint = new Paint();
        // 设置画笔填充模式
        paint.setStyle(Paint.Style.STROKE);
        // 设置画笔颜色
        paint.setColor(Color.parseColor("#e8e8ea"));
        float startX, startY, endX, endY;
        View currCellView;
        for (int i = 0; i < childNums; i++) {
            // 获取当前小表格View
            currCellView = getChildAt(i);
            // Cells below the first row get no top edge, because the bottom edge of the cell above
            // serves as one.
            if (i < numColumns) {
                // 绘制第一行顶部分割线
                startX = currCellView.getLeft();
                startY = currCellView.getTop();
                endX = currCellView.getRight();
                endY = currCellView.getTop();
                canvas.drawLine(startX, startY, endX, endY, paint);
            }
            // 绘制每一列左侧垂直分割线
            if (i % numColumns == 0) {
                // Index multiples of the column count form the first column, and other cells share
                // the right edge of their left neighbour.
                startX = currCellView.getLeft();
                startY = currCellView.getTop();
                endX = currCellView.getLeft();
                endY = currCellView.getBottom();
                canvas.drawLine(startX, startY, endX, endY, paint);
            }
            // The last column draws its bottom edge and then its right edge, while the other two
            // branches draw right and then bottom.
            if ((i + 1) % numColumns == 0) {
                // 绘制最后一列右侧分割线
                startX = currCellView.getLeft();
                startY = currCellView.getBottom();
                endX = currCellView.getRight();
                endY = currCellView.getBottom();
                canvas.drawLine(startX, startY, endX, endY, paint);
                startX = currCellView.getRight();
                startY = currCellView.getTop();
                endX = currCellView.getRight();
                endY = currCellView.getBottom();
                canvas.drawLine(startX, startY, endX, endY, paint);
            } else if ((i + 1) > (childNums - (childNums % numColumns))) {
                // 绘制最后一行底部分割线
                startX = currCellView.getRight();
                // Cells in a partial last row land here: 7 children and 3 columns give 7 - 7 % 3 =
                // 6, so only index 6 qualifies, and when the count divides evenly no index passes.
                startY = currCellView.getTop();
                endX = currCellView.getRight();
                endY = currCellView.getBottom();
                canvas.drawLine(startX, startY, endX, endY, paint);
                startX = currCellView.getLeft();
                startY = currCellView.getBottom();
                endX = currCellView.getRight();
                endY = currCellView.getBottom();
                canvas.drawLine(startX, startY, endX, endY, paint);
            } else {
                // 正常绘制每个列表项的分割线
                startX = currCellView.getRight();
                startY = currCellView.getTop();
                endX = currCellView.getRight();
                endY = currCellView.getBottom();
                canvas.drawLine(startX, startY, endX, endY, paint);
                startX = currCellView.getLeft();
                startY = currCellView.getBottom();
                endX = currCellView.getRight();
                endY = currCellView.getBottom();
                canvas.drawLine(startX, startY, endX, endY, paint);
            }
        }
    }
}
