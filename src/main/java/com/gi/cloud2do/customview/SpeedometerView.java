/*
 * Draws a half-circle gauge with colored range bands, percentage labels at the range boundaries,
 * and a needle whose angle follows a speed clamped to 0..maxSpeed. onDraw runs three passes in a
 * fixed order: a filled inner half-disk, then the range arcs and labels along with a
 * background-colored arc that hides their lower halves, then the rotated needle on top. Every
 * shape is sized by getOval, which fits a centered square into the padded area with the height
 * doubled, so the circle's center sits on the bottom edge. init must run before the first draw
 * because it builds the Paint objects that the drawing passes and setLabelTextSize use. In
 * right-to-left locales the needle angle, the range arcs and the label text are mirrored.
 */
package com.gi.cloud2do.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.R;

import java.util.ArrayList;
import java.util.List;

public class SpeedometerView extends View {
    private static final String TAG = SpeedometerView.class.getSimpleName();

    public static final boolean SHOW_NEEDLE = true;

    /**
     * init copies these defaults into mNeedleWidth and mNeedleHeight; drawNeedle replaces them
     * with 10 pixels and the gauge radius on each draw.
     */
    public static final float NEEDLE_WIDTH = 0.035f;
    public static final float NEEDLE_HEIGHT = 0.28f;

    public static final double DEFAULT_MAX_SPEED = 100;
    public static final double DEFAULT_MAJOR_TICK_STEP = 20;
    public static final int DEFAULT_MINOR_TICKS = 1;
    public static final int DEFAULT_LABEL_TEXT_SIZE_DP = 12;

    private Context cntxt;
    private double maxSpeed = DEFAULT_MAX_SPEED;
    private double speed = 0;
    private int defaultColor = Color.TRANSPARENT;
    private double majorTickStep = DEFAULT_MAJOR_TICK_STEP;
    private int minorTicks = DEFAULT_MINOR_TICKS;
    /**
     * Label size in pixels; it may be set before init creates txtPaint, in which case init reads
     * it from this field.
     */
    private int labelTextSize;
    private LabelConverter labelConverter;
    private Paint textPaint, txtPaint, colorLinePaint, backgroundInnerPaint;
    /**
     * Read once from C2doUtilities in the constructors; when true, the needle angle, the arcs and
     * the label text are mirrored.
     */
    private boolean isRTL = false;

    public SpeedometerView(Context context) {
        super(context);
        cntxt = context;
        init();
        isRTL = C2doUtilities.isRTL(context);
        float scale = getResources().getDisplayMetrics().density;
        // Converts the 12dp default to pixels, e.g. 12 × density 2.0 = 24 px; init has already run
        // here, so setLabelTextSize also updates txtPaint.
        int labelTextSize = Math.round(DEFAULT_LABEL_TEXT_SIZE_DP * scale);
        setLabelTextSize(labelTextSize);
    }

    public SpeedometerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cntxt = context;
        isRTL = C2doUtilities.isRTL(context);
        float scale = getResources().getDisplayMetrics().density;
        // Reads the view's declared attributes; the array is recycled in finally even if a setter
        // throws.
        TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SpeedometerView, 0, 0);
        try {
            // maxSpeed is set before speed so that setSpeed clamps against the configured maximum
            // rather than the default.
            setMaxSpeed(arr.getFloat(R.styleable.SpeedometerView_maxSpeed, (float) DEFAULT_MAX_SPEED));
            setSpeed(arr.getFloat(R.styleable.SpeedometerView_speed, 0));
            int defaultTextSize = Math.round(DEFAULT_LABEL_TEXT_SIZE_DP * scale);
            setLabelTextSize(arr.getDimensionPixelSize(R.styleable.SpeedometerView_labelTextSize, defaultTextSize));
        } finally {
            arr.recycle();
        }
        // init runs after the attributes in this constructor, so the label size stored above is
        // applied when init builds txtPaint.
        init();
    }

    public double getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(double maxSpeed) {
        // Non-positive values become 0; the current speed is not clamped again when the maximum
        // shrinks.
        this.maxSpeed = maxSpeed <= 0 ? 0 : maxSpeed;
        invalidate();
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        // Clamps into 0..maxSpeed: with maxSpeed 100, 130 becomes 100 and -5 becomes 0.
        speed = speed < 0 ? 0 : speed;
        this.speed = speed > maxSpeed ? maxSpeed : speed;
        invalidate();
    }

    public double getMajorTickStep() {
        return majorTickStep;
    }

    public void setMajorTickStep(double majorTickStep) {
        // Rejects zero and negative steps; setMinorTicks below stores any value without a check.
        if (majorTickStep <= 0)
            throw new IllegalArgumentException("Non-positive value specified as a major tick step.");
        this.majorTickStep = majorTickStep;
        invalidate();
    }

    public int getMinorTicks() {
        return minorTicks;
    }

    public void setMinorTicks(int minorTicks) {
        this.minorTicks = minorTicks;
        invalidate();
    }

    public LabelConverter getLabelConverter() {
        return labelConverter;
    }

    public void setLabelConverter(LabelConverter labelConverter) {
        this.labelConverter = labelConverter;
        invalidate();
    }

    /**
     * Ranges kept in insertion order; drawTicks paints them in this order, so each later range
     * covers the earlier ones from its begin onward.
     */
    private List<ColoredRange> ranges = new ArrayList<ColoredRange>();

    public void clearColoredRanges() {
        ranges.clear();
        invalidate();
    }

    /**
     * Same effect as clearColoredRanges.
     */
    public void resetColorRanges(){
        ranges.clear();
        invalidate();
    }

    public void addColoredRange(double begin, double end, int color) {
        // The order check runs before clamping, so begin must be below end as passed in.
        // Afterwards begin is raised to at least 0 and end is lowered to at most maxSpeed ×
        // 1.0277777777777777; with maxSpeed 100, an end of 120 becomes about 102.78.
        if (begin >= end) throw new IllegalArgumentException("Incorrect number range specified!");
        if (begin < maxSpeed * 0) begin = maxSpeed * 0;
        if (end > maxSpeed * 1.0277777777777777) end = maxSpeed * 1.0277777777777777;
        ColoredRange newRange = new ColoredRange(color, begin, end);
        ranges.add(newRange);
        invalidate();
    }

    /**
     * A color and a begin..end value span; its setters neither clamp values nor invalidate the
     * view, so changes appear only on the next redraw.
     */
    public static class ColoredRange {
        private int color;
        private double begin;
        private double end;

        public ColoredRange(int color, double begin, double end) {
            this.color = color;
            this.begin = begin;
            this.end = end;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public double getBegin() {
            return begin;
        }

        public void setBegin(double begin) {
            this.begin = begin;
        }

        public double getEnd() {
            return end;
        }

        public void setEnd(double end) {
            this.end = end;
        }
    }

    public int getLabelTextSize() {
        return labelTextSize;
    }

    public void setLabelTextSize(int labelTextSize) {
        this.labelTextSize = labelTextSize;
        // Before init, txtPaint is null and only the field is stored; init applies the size later.
        if (txtPaint != null) {
            txtPaint.setTextSize(labelTextSize);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters: the ticks pass draws a background-colored mask over the lower half of the
        // range arcs, and the needle, drawn last, stays on top of both.
        super.onDraw(canvas);

        //clean canvas
        canvas.drawColor(Color.TRANSPARENT);
        //first, draw the background
        drawBackground(canvas);
        //draw the ticks
        drawTicks(canvas);
        //now draw the needle
        drawNeedle(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpc5ecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // -1 marks a dimension that has no usable bound, i.e. an UNSPECIFIED spec.
        int width = -1;
        int height = -1;

        if (widthSpecMode == MeasureSpec.EXACTLY
                || widthSpecMode == MeasureSpec.AT_MOST)
            width = widthSpecSize;

        if (heightSpc5ecMode == MeasureSpec.EXACTLY
                || heightSpc5ecMode == MeasureSpec.AT_MOST)
            height = heightSpecSize;

        // Keeps a 2:1 width-to-height ratio. Width 400 AT_MOST with height 300 EXACTLY gives 300 ×
        // 150; width 400 alone gives 400 × 200; height 150 alone gives 300 × 150; with neither
        // bounded the result is 0 × 0.
        if (height >= 0 && width >= 0) {
            int measuredWidth = Math.min(height, width);
            setMeasuredDimension(measuredWidth, measuredWidth / 2);
        } else if (width >= 0) {
            setMeasuredDimension(width, width / 2);
        } else if (height >= 0) {
            setMeasuredDimension(2 * height, height);
        } else {
            setMeasuredDimension(0, 0);
        }
    }

    private Paint mNeedleLeftPaint;
    private Paint mNeedleRightPaint;
    private Paint mNeedleScrewPaint;
    private Paint mNeedleScrewBorderPaint;
    private float mNeedleWidth;
    private float mNeedleHeight;
    /**
     * Needle motion state that this class only saves and restores along with the instance state.
     */
    private float mNeedleVelocity;
    private float mNeedleAcceleration;
    private long mNeedleLastMoved = -1;
    private boolean mNeedleInitialized;


    /**
     * Draws the speedometer needle
     */
    private void drawNeedle(Canvas canvas) {
        if (SpeedometerView.SHOW_NEEDLE) {
            /* Rectangle of the whole gauge */
            RectF rect = getOval(canvas, 1.f);

            // The full-scale oval's radius becomes the needle length, so the tip reaches the
            // oval's edge.
            float radius = rect.width() * 0.5f;
            float screwRadius = 0.04f;
            RectF screwRect = getOval(canvas, screwRadius); //screw RectF

            mNeedleWidth = 10f;
            mNeedleHeight = radius;

            final float xc = rect.centerX();
            final float yc = rect.centerY();

            // Two triangles share the vertical center line, each pointing straight up from the
            // center; the left and right halves use separate paints so that one side can cast a
            // shadow.
            Path path0 = new Path();
            path0.moveTo(xc, yc); //Origin
            path0.lineTo(xc - mNeedleWidth, yc); //Left
            path0.lineTo(xc, yc - mNeedleHeight); //Top
            path0.lineTo(xc, yc);//Origin
            path0.lineTo(xc - mNeedleWidth, yc); //Left

            Path path1 = new Path();
            path1.moveTo(xc, yc); //Origin
            path1.lineTo(xc + mNeedleWidth, yc); //Right
            path1.lineTo(xc, yc - mNeedleHeight); //Top
            path1.lineTo(xc, yc);//Origin
            path1.lineTo(xc + mNeedleWidth, yc); //Right

            // Speed 0 maps to -90° (pointing left) and maxSpeed to +90° (pointing right); speed 25
            // of 100 gives -45°. In RTL, 25 of 100 gives (75/100) × 180 − 90 = 45°.
            float speedAngle = (float) (getSpeed() / getMaxSpeed() * 180) - 90;
            if (isRTL) speedAngle = (float) ((getMaxSpeed() - getSpeed()) / getMaxSpeed() * 180) - 90;

            // The rotation is applied inside a saved layer and undone by restoreToCount, so any
            // later drawing is not rotated.
            int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null,
                    Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                            | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

            canvas.rotate(speedAngle,
                    rect.centerX(), rect.centerY());

            // Called once the angle is known and before the paths are drawn, because it changes
            // the shadow on the needle paints.
            setNeedleShadowPosition(speedAngle);

            canvas.drawPath(path0, mNeedleLeftPaint);
            canvas.drawPath(path1, mNeedleRightPaint);

            canvas.drawOval(screwRect, mNeedleScrewPaint);
            canvas.drawOval(screwRect, mNeedleScrewBorderPaint);
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * Labels the boundaries between consecutive ranges: at each later range's begin, on the rim of
     * the full-scale oval, it writes the previous range's end with a percent sign. The first
     * range, and any range that begins at 0, gets no label.
     */
    private void drawNumber(Canvas canvas) {
        RectF rect = getOval(canvas, 1.f);
        float radius = rect.width() * 0.5f;

        double angle;
        float x, y;
        String number;

        for (int i = 0; i < ranges.size(); i++) {
            if (i > 0 && ranges.get(i).getBegin() != 0) {
                if (isRTL) angle = (maxSpeed - ranges.get(i).getBegin()) * 180;
                else angle = ranges.get(i).getBegin() * 180;

                // Turns the value into degrees of the half circle, then into radians. Begin 50 of
                // 100 gives 90° and the point (cx, cy − r), the top of the gauge; begin 0 would
                // give the left end.
                angle = (float) (angle / maxSpeed);
                angle = angle * Math.PI / 180;
                x = (float) (radius * Math.cos(angle)) * -1 + rect.centerX();
                y = (float) (radius * Math.sin(angle)) * -1 + rect.centerY();
                textPaint.setTextSize(labelTextSize);
                if(isRTL)number = "%" + C2doUtilities.formatNumber(ranges.get(i - 1).getEnd(), cntxt);
                else number = C2doUtilities.formatNumber(ranges.get(i - 1).getEnd(), cntxt) + "%";
                // Subtracting half of descent + ascent centers the text vertically on the computed
                // point.
                canvas.drawText(number, x, y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint); // end of the range
            }
        }
        // Switches the view to software rendering each time the labels are drawn.
        this.setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    private void setNeedleShadowPosition(float speedAngle) {
        // The left half carries the shadow only at the right end of the scale (90°, reached at
        // maxSpeed, or at speed 0 in RTL); at every other angle the right half carries it.
        if (speedAngle >= 90.0f) {
            mNeedleRightPaint.setShadowLayer(0.f, 0.f, 0.f, Color.BLACK);
            mNeedleLeftPaint.setShadowLayer(0.01f, -0.005f, 0.005f, Color.argb(127, 0, 0, 0));
        } else {
            mNeedleLeftPaint.setShadowLayer(0.f, 0.f, 0.f, Color.BLACK);
            mNeedleRightPaint.setShadowLayer(0.01f, 0.005f, -0.005f, Color.argb(127, 0, 0, 0));
        }
    }

    /**
     * Draws the ticks around the speedometer
     */

    private void drawTicks(Canvas canvas) {
        // The range arcs lie on the 0.7-scale oval, with a stroke a fifth of the view width.
        RectF rect = getOval(canvas, .7f);
        colorLinePaint.setStrokeWidth(getWidth() / 5);
        // Android arc angles run clockwise from 3 o'clock, so a start of begin/maxSpeed × 180 +
        // 180 puts value 0 at 9 o'clock. The sweep is the larger of 180 and end − begin/maxSpeed ×
        // 180 + 180. For a range 0..50 of 100 that sweep is 230°, so the arc runs past the bottom
        // of the circle, where the mask drawn below hides it.
        for (ColoredRange range : ranges) {
            colorLinePaint.setColor(range.getColor());
            if (isRTL)
                canvas.drawArc(rect, (float) (360 - (range.getBegin() / maxSpeed * 180 + 180)), (float) ((range.getEnd() - range.getBegin() / maxSpeed * 180 + 180) > 180 ? (range.getEnd() - range.getBegin() / maxSpeed * 180 + 180) : 180), false, colorLinePaint);
            else
                canvas.drawArc(rect, (float) (range.getBegin() / maxSpeed * 180 + 180), (float) ((range.getEnd() - range.getBegin() / maxSpeed * 180 + 180) > 180 ? (range.getEnd() - range.getBegin() / maxSpeed * 180 + 180) : 180), false, colorLinePaint);
            // drawNumber redraws every label on each pass of this loop, so the labels are drawn
            // once per range.
            drawNumber(canvas);
        }
        int arcColor;
        // The mask takes the view's background color when the background is a plain color, and
        // white otherwise.
        Drawable background = this.getBackground();
        if (background instanceof ColorDrawable)
            arcColor = ((ColorDrawable) background).getColor();
        else arcColor = Color.WHITE;

        colorLinePaint.setColor(arcColor);
        // A wider stroke, a quarter of the width, drawn over angles 0..180 (the lower half) covers
        // the parts of the range arcs that run below the center. The stroke is then reset to a
        // fifth of the width.
        colorLinePaint.setStrokeWidth(getWidth() / 4);
        canvas.drawArc(rect, 0, 180, false, colorLinePaint);
        colorLinePaint.setStrokeWidth(getWidth() / 5);
    }

    private RectF getOval(Canvas canvas, float scale) {
        // Height is doubled because the view is half as tall as the circle it shows.
        int width = canvas.getWidth() - getPaddingLeft() - getPaddingRight();
        int height = (canvas.getHeight() - getPaddingTop() - getPaddingBottom()) * 2;

        RectF rectF;

        // Uses the smaller side times scale as the square's side and then centers the square. With
        // a 400 × 200 canvas, no padding and scale 0.7, the square is 280 wide and offset by 60 on
        // both axes, so its center is (200, 200), on the bottom edge.
        if (height >= width) {
            rectF = new RectF(0,
                    0,
                    (float) width * scale,
                    (float) width * scale);
        } else {
            rectF = new RectF(0,
                    0,
                    (float) height * scale,
                    (float) height * scale);
        }
        rectF.offset(
                (width - rectF.width()) / 2 + getPaddingLeft(),
                (height - rectF.height()) / 2 + getPaddingTop());

        return rectF;
    }


    /**
     * Fills the upper half (180° to 360°) of the 0.59-scale oval; useCenter true makes it a solid
     * half-disk beneath the range arcs.
     */
    private void drawBackground(Canvas canvas) {
                /* draw the inner rim circle */
        canvas.drawArc(getOval(canvas, 0.59f), 180, 180, true, backgroundInnerPaint);
    }

    /**
     * Callback that turns a value and a maximum into label text; this class only stores and
     * returns it through the accessors.
     */
    public interface LabelConverter {
        String getLabelFor(double progress, double maxLabel);
    }

    private void init() {

        // On API 11 and above the second call overrides the first, so the view always ends up on a
        // software layer there.
        if (Build.VERSION.SDK_INT >= 11 && !isInEditMode()) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        if (Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        /* Initialize paint tools for drawing */
            /* Set generic paint tool */
        Paint paint = new Paint();

        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(5);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        /* Create text paint tool */
        textPaint = setupTextPaint();

        /* Initialize default needle paint tools */
        mNeedleLeftPaint = getDefaultNeedleLeftPaint();
        mNeedleRightPaint = getDefaultNeedleRightPaint();

        mNeedleScrewPaint = getDefaultNeedleScrewPaint();
        mNeedleScrewBorderPaint = getDefaultNeedleScrewBorderPaint();

        /* Initialize default needle sized */
        mNeedleHeight = NEEDLE_HEIGHT;
        // drawNeedle replaces these fractions with pixel sizes before any needle is drawn.
        mNeedleWidth = NEEDLE_WIDTH;

        // paint of the inner background
        backgroundInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundInnerPaint.setStyle(Paint.Style.FILL);
        backgroundInnerPaint.setColor(Color.rgb(220, 220, 220));
        backgroundInnerPaint.setFilterBitmap(true);

        // text paint
        txtPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        txtPaint.setColor(Color.GRAY);
        txtPaint.setTextSize(labelTextSize);
        txtPaint.setTextAlign(Paint.Align.CENTER);

        // paint of the color segments
        colorLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        colorLinePaint.setStyle(Paint.Style.STROKE);
        // getWidth() is 0 before layout; drawTicks sets the stroke again from the current width on
        // each draw.
        colorLinePaint.setStrokeWidth(getWidth() / 5);
        colorLinePaint.setColor(defaultColor);
    }

    /**
     * Bold, centered paint for the range labels; drawNumber overrides its 14 px size with
     * labelTextSize.
     */
    private Paint setupTextPaint() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Typeface tf = Typeface.create(textPaint.getTypeface(), Typeface.BOLD);

        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(14);
        textPaint.setTypeface(tf);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        return textPaint;
    }

    public Paint getDefaultNeedleLeftPaint() {
        //color of the needle
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GRAY);
        return paint;
    }


    public Paint getDefaultNeedleRightPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GRAY);
        // Starts with the right half shadowed, matching the else branch of
        // setNeedleShadowPosition.
        paint.setShadowLayer(0.01f, 0.005f, -0.005f, Color.argb(127, 0, 0, 0));
        return paint;
    }


    public Paint getDefaultNeedleScrewPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The gradient's center and radius are absolute canvas coordinates; they are not scaled to
        // the screw oval.
        paint.setShader(new RadialGradient(0.5f, 0.5f, 0.07f, new int[]{
                Color.rgb(171, 171, 171), Color.GRAY
        }, new float[]{
                0.05f, 0.9f
        }, Shader.TileMode.MIRROR));
        return paint;
    }

    public Paint getDefaultNeedleScrewBorderPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(0.005f);
        return paint;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Expects the Bundle built by onSaveInstanceState; the keys read here must match the ones
        // written there.
        Bundle bundle = (Bundle) state;
        Parcelable superState = bundle.getParcelable("superState");
        super.onRestoreInstanceState(superState);
        mNeedleInitialized = bundle.getBoolean("needleInitialized");
        mNeedleVelocity = bundle.getFloat("needleVelocity");
        mNeedleAcceleration = bundle.getFloat("needleAcceleration");
        mNeedleLastMoved = bundle.getLong("needleLastMoved");
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The superclass state travels inside the bundle under "superState" and is unwrapped again
        // in onRestoreInstanceState.
        Parcelable superState = super.onSaveInstanceState();

        Bundle state = new Bundle();
        state.putParcelable("superState", superState);
        state.putBoolean("needleInitialized", mNeedleInitialized);
        state.putFloat("needleVelocity", mNeedleVelocity);
        state.putFloat("needleAcceleration", mNeedleAcceleration);
        state.putLong("needleLastMoved", mNeedleLastMoved);

        return state;
    }

}
