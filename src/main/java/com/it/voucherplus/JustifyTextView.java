/*
 * Draws a TextView's text itself so that wrapped lines fill the full width. Each line except the
 * last one, a lone line, or one ending in a newline is spread out. The view's own layout still
 * decides where lines break; onDraw only reads those break points and places each character. A
 * line is spread by adding an equal gap after every character.
 */
package com.it.voucherplus;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class JustifyTextView extends TextView
{
    /**
     * Baseline of the line being drawn. It is reset on every draw and advanced by one line height
     * per line.
     */
    private int currentY;
    /**
     * Measured view width, the target each stretched line is spread to.
     */
    private int viewWidth;

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * super.onDraw is not called, so this method alone draws the text.
     */
    protected void onDraw(Canvas canvas) {
        TextPaint tp= getPaint();
        tp.setColor(getCurrentTextColor());
        tp.drawableState= getDrawableState();

        viewWidth= getMeasuredWidth();
        String text= getText().toString();

        currentY= 0;
        // The first baseline sits one text size down from the top of the view.
        currentY+= getTextSize();

        Layout layout= getLayout();

        for(int i= 0; i< layout.getLineCount(); i++)
        {
            int start= layout.getLineStart(i);
            int end= layout.getLineEnd(i);
            String line= text.substring(start, end);
            // Natural width of the whole line, used to work out how much spare width remains.
            float width= StaticLayout.getDesiredWidth(text, start, end, getPaint());
            Layout layout1= this.getLayout();
            // Stretching is skipped for empty lines, single-line text, the final line and lines
            // that end a paragraph.
            boolean needScaling = line.length() != 0 && layout1.getLineCount() != 1 && i != layout1.getLineCount() - 1
                    && line.charAt(line.length() - 1) != '\n';
            if (needScaling) {
                float x= 0;
                // Two leading spaces are drawn as-is and skipped before spreading. Requiring more
                // than three characters leaves at least two, so the gap divisor stays at least
                // one.
                if(line.length()> 3 && line.charAt(0)== ' ' && line.charAt(1)== ' '){
                    String blank = "  ";
                    canvas.drawText(blank, 0 ,currentY, getPaint());
                    x += StaticLayout.getDesiredWidth("  ", getPaint());
                    line= line.substring(2);
                }
                // The spare width is shared among the gaps between characters. Example: a 300px view,
                // 270px of text and 10 chars give 30/(10 - 1) = 3.33px extra after each character.
                float gap= (viewWidth- width)/(line.length()-1);
                for(int j= 0; j< line.length(); j++){
                    String c= String.valueOf(line.charAt(j));
                    float w= StaticLayout.getDesiredWidth(c, getPaint());
                    canvas.drawText(c, x,currentY,getPaint());
                    x+= w+gap;
                }
            }else{
                // Unstretched lines are drawn in one call from the left edge.
                canvas.drawText(line , 0, currentY, tp);
            }
            currentY += getLineHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
