/*
 * Draws a text view's text along a vertical line that reads from bottom to top, in place of the
 * normal horizontal layout.
 */
package com.gi.cloud2do.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;

public class VerticalTextView extends AppCompatTextView {
    public VerticalTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so only this path text appears; the default text color is
        // applied to the view's own paint.
        int color = this.getTextColors().getDefaultColor();
        int paddBtm = this.getPaddingBottom();
        int paddTop = this.getPaddingTop();
        int width = this.getWidth();
        int height = this.getHeight();
        TextPaint textPaint = this.getPaint();
        textPaint.setColor(color);
        // The line sits at 9/11 of the width (x = 90 in a 110 px view) and runs from the height
        // minus both paddings up to the top padding.
        float y = width * 9f / 11f;
        Path path = new Path();
        path.moveTo(y, (float)(height - paddBtm - paddTop));
        path.lineTo(y, (float)paddTop);
        canvas.drawTextOnPath(this.getText().toString(), path, 0f, 0f, textPaint);
        canvas.rotate(90f);
    }

}
