/*
 * Lays out a width of level times the beam spacing and draws one centred vertical bar per level in
 * that space. Spacing and bar width are worked out once from the screen density. Each level change
 * lays the view out again and redraws it.
 */
package com.gi.cloud2do.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Indent of a tree row: one beam (a thin vertical line) per level, so deeper rows start further
 * in. Level 0 takes no width.
 */
public class LevelBeamView extends View {

    private int level = 0;
    private final Paint paint = new Paint();
    private int beamSpace;
    private int beamWidth;

    public LevelBeamView(Context context) {
        super(context);
        init();
    }

    public LevelBeamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LevelBeamView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        // Sizes are in dp: at density 2, beamSpace is 32 px and beamWidth is 4 px. The bar is at
        // least 1 px wide, so it still shows on low densities.
        beamSpace = (int) (16 * density);
        beamWidth = Math.max(1, (int) (2 * density));
        paint.setColor(0xFFBDBDBD);
    }

    public void setLevel(int level) {
        // A negative level counts as 0. The width depends on the level, so the view is both laid
        // out again and redrawn.
        this.level = Math.max(0, level);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // The width spec from the parent is ignored: level 3 at 32 px spacing measures 96 px wide.
        setMeasuredDimension(level * beamSpace, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < level; i++) {
            // Each bar is centred in its slot: with 32 px slots and 4 px bars, bar 1 starts at 32
            // + 14 = 46.
            int left = i * beamSpace + (beamSpace - beamWidth) / 2;
            canvas.drawRect(left, 0, left + beamWidth, getHeight(), paint);
        }
    }
}
