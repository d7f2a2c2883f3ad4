/*
 * Measures a text view that shows at most three lines ending in an ellipsis when collapsed, or the
 * full text when expanded, and sets its height to the lines it shows. Each measure pass lays out
 * the cached full text at the available width, replaces the displayed text and reports the outcome
 * to an optional listener. setChanged switches the state and requests a new layout.
 */
package com.cy.edu.weight;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;

public class ExpandTextView extends android.support.v7.widget.AppCompatTextView {

    final int maxLines = 3;
    final String ellipsis = "...";
    String text;
    boolean expanded;
    public ExpandTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    public interface StateListener{
        void onExpanded();

        void onCollapsed();

        void onNoOverflow();
    }
    StateListener listener;
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The full text is captured on the first measure only, so later passes lay out the
        // original string rather than the truncated text this method sets.
        if (text == null) {
            text = getText().toString();
        }
        StaticLayout layout = new StaticLayout(text, getPaint(),  getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
      int  lineCount = layout.getLineCount();
        if (lineCount > maxLines) {
            if (!expanded){
                //折叠状态
                float ellipsisWidth = this.getPaint().measureText(this.ellipsis);
                //第3行位置
                int maxLineOffset = layout.getLineStart(maxLines - 1);
                int maxLineEnd = layout.getLineEnd(maxLines - 1);
                //第maxline行的文本内容
                String colseieText = text.substring(maxLineOffset, maxLineEnd);
                int truncate = 0;
                // Scans back from the end of the third line for the shortest suffix at least as
                // wide as the ellipsis. If the last three characters are the first such suffix, i
                // lands three from the end and those characters give way to the ellipsis. With no
                // such suffix, truncate stays 0 and the whole line becomes the ellipsis.
                for (int i = colseieText.length() - 1; i >= 0 ; i--) {
                    String pre = colseieText.substring(i, colseieText.length());
                    if (this.getPaint().measureText(pre) < ellipsisWidth){
                        continue;
                    }
                    truncate = i;
                    break;
                }
                String finalStr = colseieText.substring(0, truncate) + this.ellipsis;
                this.setText(text.substring(0, maxLineOffset) + finalStr);
                lineCount = maxLines;
                // listener is optional; it is notified only when set.
                if (listener != null) listener.onCollapsed();
            }else {
                this.setText(text);
                if (listener != null) listener.onExpanded();
            }
        }else {
            this.setText(text);
            if (listener != null) listener.onNoOverflow();
        }
        int textHeight = 0;
        // Height is the sum of the bounds of the first lineCount lines (three when collapsed),
        // plus the vertical padding.
        for (int i = 0; i < lineCount; i++) {
            Rect rect = new Rect();
            layout.getLineBounds(i, rect);
            textHeight += rect.height();
        }
        //计算其本身的内边距
        int padding = this.getPaddingTop() + this.getPaddingBottom();
        this.setMeasuredDimension(getMeasuredWidth(), textHeight + padding);
    }
    public void setChanged(boolean expanded){
        this.expanded = expanded;
        this.requestLayout();
    }
}
