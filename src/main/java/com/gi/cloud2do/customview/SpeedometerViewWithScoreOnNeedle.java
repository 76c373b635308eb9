/*
 * Draws a half-circle gauge whose needle swings from the left end at 0 to the right end at
 * maxSpeed, with the current value shown as a percentage in a small circle at the needle tip.
 * Setters store speed, limits, colors and colored ranges in fields and call invalidate. onDraw
 * then rebuilds the whole picture from those fields: the filled background, the colored arcs with
 * their start labels, the two end labels and finally the rotated needle. All geometry comes from
 * getOval, which builds squares from the padded canvas and centers them on the bottom middle. The
 * animated setSpeed works by calling the plain setSpeed once per frame.
 */
package com.gi.cloud2do.customview;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.R;

import java.util.ArrayList;
import java.util.List;

/**
 * SpeedometerView
 * Custom View for measurement visualization
 */
public class SpeedometerViewWithScoreOnNeedle extends View {

    public static final boolean SHOW_NEEDLE = true;
    /**
     * Fractions used only as the initial needle sizes in init; drawNeedle replaces them with pixel
     * sizes before each use.
     */
    public static final float NEEDLE_WIDTH = 0.035f;
    public static final float NEEDLE_HEIGHT = 0.280f;
    private static final String TAG = SpeedometerViewWithScoreOnNeedle.class.getSimpleName();
    /**
     * Density-independent size that both constructors multiply by display density, so 12 at
     * density 2.0 gives 24 px.
     */
    public final static int DEFAULT_LABEL_TEXT_SIZE_DP = 12;
    public static final double DEFAULT_MAX_SPEED = 100;
    public static final double DEFAULT_MAJOR_TICK_STEP = 20;
    public static final int DEFAULT_MINOR_TICKS = 1;
    private Paint textPaint;
    private Paint circlePaint;
    private int labelTextSize;
    private Paint mNeedleLeftPaint;
    private Paint mNeedleRightPaint;
    private Paint mNeedleScrewPaint;
    private Paint mNeedleScrewBorderPaint;
    private float mNeedleHeight;
    /**
     * Needle motion state that is written and read only by the instance-state methods; last moved
     * stays -1 until a state is restored.
     */
    private float mNeedleVelocity;
    private float mNeedleAcceleration;
    private float mNeedleWidth;
    private long mNeedleLastMoved = -1;
    private boolean mNeedleInitialized;
    /**
     * Upper end of the scale: speed is clamped to it, and every drawing angle is a fraction of it.
     */
    private double maxSpeed = DEFAULT_MAX_SPEED;
    private double speed = 0;
    private LabelConverter labelConverter;
    private Paint backgroundInnerPaint;
    /**
     * Color int 0 is fully transparent, so the base arc under the colored ranges is invisible
     * until setDefaultColor is called.
     */
    private int defaultColor = 0;
    private double majorTickStep = DEFAULT_MAJOR_TICK_STEP;
    private int minorTicks = DEFAULT_MINOR_TICKS;
    /**
     * Drawn in insertion order, so a later range paints over an overlapping earlier one.
     */
    private List<ColoredRange> ranges = new ArrayList<ColoredRange>();
    private Paint txtPaint;
    private Paint colorLinePaint;
    private Paint startTextPaint, endTextPaint;
    /**
     * Kept for formatting the value drawn on the needle.
     */
    Context cntxt;
    /**
     * Constructor for view instance creation from code.
     */
    public SpeedometerViewWithScoreOnNeedle(Context context) {
        super(context);
        this.cntxt = context;
        // init runs first here, so txtPaint already exists and setLabelTextSize applies the size
        // to it at once.
        init();
        final float labelTextSizeSp = DEFAULT_LABEL_TEXT_SIZE_DP;
        final float d = getResources().getDisplayMetrics().density;
        setLabelTextSize(Math.round(d * labelTextSizeSp));
    }

    /**
     * Constructor for view instance creation from an XML layout.
     */
    public SpeedometerViewWithScoreOnNeedle(Context context, AttributeSet attrs) {
        super(context, attrs);
        final float d = getResources().getDisplayMetrics().density;
        final int labelTextSizeDefault = Math.round(d * DEFAULT_LABEL_TEXT_SIZE_DP);
        // Attributes are read by raw index into the SpeedometerView styleable, so the order of
        // entries in that declaration decides which value each call gets.
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SpeedometerView, 0, 0);
        this.cntxt = context;
        try {
            // Max speed must be set before speed, because setSpeed clamps against the current
            // maxSpeed. In the reverse order, a value above the default 100 would be cut to 100.
            setMaxSpeed(a.getFloat(1, (float) DEFAULT_MAX_SPEED));
            setSpeed(a.getFloat(2, 0f));
            // txtPaint is still null at this point, so only the field is stored; init below copies
            // the size into txtPaint.
            setLabelTextSize(a.getDimensionPixelSize(0, labelTextSizeDefault));
        } finally {
            // Recycled in finally so the TypedArray is returned even when a setter throws on a bad
            // attribute value.
            a.recycle();
        }

        init();
    }

    /**
     * Returns maximal value of the speed.
     *
     * @return max speed.
     * @see SpeedometerViewWithScoreOnNeedle#setMaxSpeed(double)
     */
    public double getMaxSpeed() {
        return maxSpeed;
    }

    /**
     * Sets maximal value of the speed.
     *
     * @param maxSpeed the maximal value to set.
     * @see SpeedometerViewWithScoreOnNeedle#getMaxSpeed()
     */
    public void setMaxSpeed(double maxSpeed) {
        // Rejected because every drawing angle divides by maxSpeed. Lowering the max does not
        // re-clamp a speed that is already stored.
        if (maxSpeed <= 0) {
            throw new IllegalArgumentException("Non-positive value specified as max speed.");
        }

        this.maxSpeed = maxSpeed;
        invalidate();
    }

    /**
     * Returns current speed.
     *
     * @return current speed
     * @see SpeedometerViewWithScoreOnNeedle#setSpeed(double)
     * @see SpeedometerViewWithScoreOnNeedle#setSpeed(double, boolean)
     */
    public double getSpeed() {
        return speed;
    }

    /**
     * Sets the current speed.
     *
     * @param speed The speed to set.
     * @see #getSpeed()
     * @see #setSpeed(double, boolean)
     */
    public void setSpeed(double speed) {
        if (speed < 0) {
            throw new IllegalArgumentException("Non-positive value specified as a speed.");
        }

        // Values above the maximum are clamped rather than rejected. For example, 130 with a max
        // of 100 becomes 100, which puts the needle at the right end.
        if (speed > maxSpeed) {
            speed = maxSpeed;
        }

        this.speed = speed;
        invalidate();
    }

    /**
     * Sets the current speed with animation.
     *
     * @param speed    The speed to animate to.
     * @param duration Animation duration in milliseconds.
     * @param delay    Animation start delay in milliseconds.
     * @return The animator instance.
     * @see #setSpeed(double)
     */
    public ValueAnimator setSpeed(double speed, long duration, long delay) {
        // As in setSpeed(double), only negative targets are rejected here.
        if (speed < 0) {
            throw new IllegalArgumentException("Non-positive value specified as a speed.");
        }
        if (speed > maxSpeed) {
            speed = maxSpeed;
        }

        // Interpolates linearly from the current speed to the clamped target; going from 20 to 80,
        // fraction 0.25 gives 35.
        final ValueAnimator animator = ValueAnimator.ofObject(new TypeEvaluator<Double>() {
            public Double evaluate(float fraction, Double startValue, Double endValue) {
                return startValue + fraction * (endValue - startValue);
            }
        }, getSpeed(), speed);
        animator.setDuration(duration);
        animator.setStartDelay(delay);


        // Each frame goes through setSpeed(double), which checks the range again and calls
        // invalidate to redraw.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Double newSpeed = (Double) valueAnimator.getAnimatedValue();
                if (newSpeed != null) {
                    setSpeed(newSpeed);
                }
            }
        });
        // Started here, so the caller receives a running animator that it can cancel or listen to.
        animator.start();
        return animator;
    }

    /**
     * Sets the current speed with animation.
     *
     * @param speed   The speed to animate to.
     * @param animate Ignored; the speed is always animated.
     * @return The animator instance.
     * @see #setSpeed(double)
     */
    public ValueAnimator setSpeed(double speed, boolean animate) {
        // Uses a fixed 1500 ms duration after a 200 ms start delay.
        return setSpeed(speed, 1500, 200);
    }

    /**
     * Returns indicator default color.
     *
     * @return The indicator default color.
     */
    public int getDefaultColor() {
        return defaultColor;
    }

    /**
     * Sets indicator default color
     *
     * @param color The indicator default color to set.
     */
    public void setDefaultColor(int color) {
        this.defaultColor = color;
        invalidate();
    }

    /**
     * Returns the value used to calculate big interval of the speeds shown on gauge.
     *
     * @return The major tick step.
     */
    public double getMajorTickStep() {
        return majorTickStep;
    }

    /**
     * Sets big interval of the speeds shown on gauge.
     *
     * @param majorTickStep The value used to calculate big interval of the speeds shown on gauge to set.
     */
    public void setMajorTickStep(double majorTickStep) {
        if (majorTickStep <= 0) {
            throw new IllegalArgumentException("Non-positive value specified as a major tick step.");
        }

        this.majorTickStep = majorTickStep;
        invalidate();
    }

    /**
     * Returns number of ticks (short intervals) between the long intervals of speeds.
     *
     * @return The number of ticks between 2 long intervals.
     */
    public int getMinorTicks() {
        return minorTicks;
    }

    /**
     * Sets short intervals between the long intervals of speeds.
     *
     * @param minorTicks The number of ticks to set.
     */
    public void setMinorTicks(int minorTicks) {
        this.minorTicks = minorTicks;
        invalidate();
    }

    /**
     * Returns labelConverter instance
     *
     * @return labelConverter instance
     */
    public LabelConverter getLabelConverter() {
        return labelConverter;
    }

    /**
     * Sets labelConverter instance
     *
     * @param labelConverter Labeler instance
     */
    public void setLabelConverter(LabelConverter labelConverter) {
        this.labelConverter = labelConverter;
        invalidate();
    }

    /**
     * Clears colored ranges set for the gauge.
     *
     * @see #addColoredRange(double, double, int)
     */
    public void clearColoredRanges() {
        ranges.clear();
        invalidate();
    }

    /**
     * Adds colored range displayed on gauge.
     *
     * @param begin The beginning of the range to add.
     * @param end   The end of the range to add.
     * @param color The color of the range to add.
     * @see #clearColoredRanges()
     */
    public void addColoredRange(double begin, double end, int color) {
        if (begin >= end) {
            throw new IllegalArgumentException("Incorrect number range specified!");
        }
        // Begin is clamped to 0 and end to 37/36 of maxSpeed; with a max of 100, the end limit is
        // about 102.78.
        if (begin < maxSpeed * 0 / 36) begin = maxSpeed * 0 / 36;
        if (end > maxSpeed * (37.0 / 36)) end = maxSpeed * (37.0 / 36);
        ranges.add(new ColoredRange(color, begin, end));
        invalidate();
    }

    /**
     * Returns label text size set for the gauge.
     *
     * @return The text size of the label.
     * @see #setLabelTextSize(int)
     */
    public int getLabelTextSize() {
        return labelTextSize;
    }

    /**
     * Sets the text size for the label.
     *
     * @param size The text size of the label to set.
     * @see #getLabelTextSize()
     */
    public void setLabelTextSize(int size) {
        labelTextSize = size;
        // Before init this paint does not exist yet; init later applies the stored size.
        if (txtPaint != null) {
            txtPaint.setTextSize(size);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing order is background, colored arcs with their labels, end labels, then the
        // needle, so the needle lies on top of everything.
        canvas.drawColor(Color.TRANSPARENT);
        RectF box = getOval(canvas, 1);
        drawBackground(canvas);
        drawTicks(canvas);


        // Label radius is 35% of the full oval width plus 60 px. A 600x300 view without padding
        // has a 600 px oval, which gives 270.
        float left = box.width() * 0.35f + 60;

        // Both end labels sit 30 px below the arc baseline, each offset by (left - 50) from the
        // horizontal middle. maxSpeed is a double, so 100 prints as 100.0%.
        canvas.drawText("0%", getWidth() / 2 - (left - 50), box.centerY() + 30, startTextPaint);
        canvas.drawText(maxSpeed + "%", getWidth() / 2 + left - 50, box.centerY() + 30, endTextPaint);
        drawNeedle(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int chosenWidth = -1;
        int chosenHeight = -1;

        // An UNSPECIFIED mode leaves the dimension at -1, so the aspect rule below can derive it
        // from the other side.
        if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
            chosenWidth = widthSize;
        }

        if (heightMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.AT_MOST) {
            chosenHeight = heightSize;
        }

        // The gauge is a half circle: height is half of the width
        if (chosenHeight >= 0 && chosenWidth >= 0) {
            // When both sides are bounded, the smaller of twice the height and the width wins;
            // AT_MOST 800x300 yields 600x300.
            chosenWidth = Math.min(chosenHeight * 2, chosenWidth);
            chosenHeight = chosenWidth / 2;
        } else if (chosenWidth >= 0) {
            chosenHeight = chosenWidth / 2;
        } else if (chosenHeight >= 0) {
            chosenWidth = chosenHeight * 2;
        } else {
            // When both modes are UNSPECIFIED, the view measures 0x0.
            chosenWidth = 0;
            chosenHeight = 0;
        }

        setMeasuredDimension(chosenWidth, chosenHeight);
    }

    private void drawNeedle(Canvas canvas) {
        // The needle pivots on the center of the full oval, which lies at the bottom middle of the
        // padded area, for example (300, 300) in a 600x300 view.
        final RectF arcRect = getOval(canvas, 1);

        float left = arcRect.width() * 0.35f + 60;

        final RectF screwRect = getOval(canvas, 0.04f);
        // Half-width of the needle base in pixels. The height reuses the label radius, so the tip
        // reaches the label ring.
        mNeedleWidth = 10;

        mNeedleHeight = left;

        final float xCenter = arcRect.centerX();
        final float yCenter = arcRect.centerY();

        // Left and right halves are separate triangles (center, base corner, tip), so each can
        // carry its own shadow.
        final Path arrowLeft = new Path();//mNeedleLeftPaint
        arrowLeft.moveTo(xCenter, yCenter);
        arrowLeft.lineTo(xCenter - mNeedleWidth, yCenter);
        arrowLeft.lineTo(xCenter, yCenter - mNeedleHeight);
        arrowLeft.lineTo(xCenter, yCenter);
        arrowLeft.lineTo(xCenter - mNeedleWidth, yCenter);

        final Path arrowRight = new Path();//mNeedleRightPaint
        arrowRight.moveTo(xCenter, yCenter);
        arrowRight.lineTo(xCenter + mNeedleWidth, yCenter);
        arrowRight.lineTo(xCenter, yCenter - mNeedleHeight);
        arrowRight.lineTo(xCenter, yCenter);
        arrowRight.lineTo(xCenter + mNeedleWidth, yCenter);

        // Maps 0..maxSpeed onto -90..90 degrees from vertical: speed 0 gives -90 (pointing left),
        // half of max gives 0 (straight up), and max gives 90.
        final float rotation = (float) (getSpeed() / getMaxSpeed() * 180) - 90;
        // The rotation is applied inside a saved layer and undone by restore, so the arcs and
        // labels drawn earlier stay unrotated.
        canvas.saveLayer(0f, 0f, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.rotate(rotation, arcRect.centerX(), arcRect.centerY());
        setNeedleShadowPosition(rotation);
        canvas.drawPath(arrowLeft, mNeedleLeftPaint);
        canvas.drawPath(arrowRight, mNeedleRightPaint);
        canvas.drawOval(screwRect, mNeedleScrewPaint);
        canvas.drawOval(screwRect, mNeedleScrewBorderPaint);
        // Bubble radius is a thirtieth of the view width, after integer division; a 600 px width
        // gives 20.
        float radius = getWidth() / 30;
        // Places the bubble center one radius beyond the tip, so the circle touches the needle
        // end. With height 270 and radius 20, it sits 290 px above the pivot.
        float vSpeed = yCenter - (mNeedleHeight + radius);

        Rect bounds = new Rect();
        // The value is formatted by C2doUtilities.formatNumber and drawn inside the rotated layer,
        // so the text turns with the needle.
        String str = C2doUtilities.formatNumber(speed, cntxt) + "%";
        textPaint.getTextBounds(str, 0, str.length(), bounds);

        canvas.drawCircle(xCenter, vSpeed, radius, circlePaint);
        // CENTER alignment centers the text horizontally on the needle axis; its baseline is the
        // bubble center.
        canvas.drawText(str, xCenter, vSpeed, textPaint);
        canvas.restore();
    }

    private void drawNumber(Canvas canvas, double number) {

        RectF box = getOval(canvas, 1);
        float left = box.width() * 0.35f + 60;

        // Labels each range whose begin is nonzero; a begin of 0 is already covered by the fixed
        // 0% label.
        for (int i = 0; i < ranges.size(); i++) {
            if (ranges.get(i).getBegin() != 0.0) {
                // Turns the begin value into an angle from the left end and places the label on
                // the ring of radius left. Begin 20 of 100 gives 36 degrees; with center (300,
                // 300) and radius 270, the label lands near (81.6, 141.3).
                float angle = (float) (ranges.get(i).getBegin() * (180) / maxSpeed);
                double angle_a = angle * (Math.PI) / 180;
                float x = (float) (Math.cos(angle_a) * left) * (-1) + box.centerX();
                float y = (float) (left * Math.sin(angle_a)) * (-1) + box.centerY();
                // %.0f rounds to a whole number, so 12.5 shows as 13%.
                canvas.drawText(String.format("%.0f", ranges.get(i).getBegin()) + "%", x, y,
                        textPaint);
            }
        }
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Rotation reaches 90 only when speed equals maxSpeed. So the left half gets the shadow only
     * at full scale and the right half carries it otherwise, while the other half's shadow is
     * cleared with radius 0.
     */
    private void setNeedleShadowPosition(float rotation) {
        if (rotation >= 90) {
            mNeedleRightPaint.setShadowLayer(0, 0, 0, Color.BLACK);
            mNeedleLeftPaint.setShadowLayer(0.01f, -0.005f, 0.005f, Color.argb(127, 0, 0, 0));
        } else {
            mNeedleLeftPaint.setShadowLayer(0, 0, 0, Color.BLACK);
            mNeedleRightPaint.setShadowLayer(0.01f, 0.005f, -0.005f, Color.argb(127, 0, 0, 0));
        }
    }

    private void drawTicks(Canvas canvas) {
        // The colored band is a ring at 70% of the full oval, stroked 75 px wide and centered on
        // that ring.
        final RectF oval = getOval(canvas, 0.7f);
        colorLinePaint.setColor(defaultColor);
        // The base arc spans the upper half: Android angles run clockwise from the positive x
        // axis, so 180 starts at the left and a 180 sweep ends at the right.
        canvas.drawArc(oval, 180f, (float) (180), false, colorLinePaint);
        for (ColoredRange range : ranges) {
            colorLinePaint.setColor(range.getColor());
            // Start and sweep are the range's fractions of maxSpeed times 180; a range of 20..60
            // with max 100 starts at 216 degrees and sweeps 72.
            canvas.drawArc(oval, (float) (180 + (range.getBegin() / maxSpeed) * (180)), (float) (((range.getEnd() - range.getBegin()) / maxSpeed) * (180)), false, colorLinePaint);
            drawNumber(canvas, range.getBegin());
        }
    }

    /**
     * Sizes a square by the factor from the smaller of the padded width and twice the padded
     * height. It centers the square in a box twice the padded height tall, so the square's center
     * falls on the bottom edge of the padded area. For 600x300 without padding and a factor of
     * 0.7, the side is 420 and the offset is (90, 90).
     */
    private RectF getOval(Canvas canvas, float rotationSpeed) {
        final int vwidth = canvas.getWidth() - getPaddingLeft() - getPaddingRight();
        final int vheight = 2 * (canvas.getHeight() - getPaddingTop() - getPaddingBottom());

        final RectF oval;
        if (vheight < vwidth) {
            oval = new RectF(0.0f, 0.0f, vheight * rotationSpeed, vheight * rotationSpeed);
        } else {
            oval = new RectF(0.0f, 0.0f, vwidth * rotationSpeed, vwidth * rotationSpeed);
        }

        oval.offset(
                (vwidth - oval.width()) / 2.0f + getPaddingLeft(),
                (vheight - oval.height()) / 2.0f + getPaddingTop());

        return oval;
    }

    private void drawBackground(Canvas canvas) {
        // useCenter true closes the arc through the center, filling a half-disk at 59% of the full
        // oval.
        RectF bgOval = getOval(canvas, 0.59f);
        canvas.drawArc(bgOval, 180f, 180f, true, backgroundInnerPaint);
    }


    private void init() {

        // On API 11 and up the second call replaces the first, so the view always ends up with a
        // software layer there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !isInEditMode()) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        circlePaint = new Paint();
        circlePaint.setColor(Color.GRAY);
        circlePaint.setStrokeWidth(5f);

        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.STROKE);

        // setupTextPaint also assigns the textPaint field, so after these three calls textPaint
        // and endTextPaint are the same Paint object and startTextPaint is separate. Changing
        // either of the first two changes both.
        textPaint = setupTextPaint();
        startTextPaint = setupTextPaint();
        endTextPaint = setupTextPaint();

        mNeedleLeftPaint = getDefaultNeedleLeftPaint();
        mNeedleRightPaint = getDefaultNeedleRightPaint();
        mNeedleScrewPaint = getDefaultNeedleScrewPaint();
        mNeedleScrewBorderPaint = getDefaultNeedleScrewBorderPaint();
        // Initial fractional sizes only; drawNeedle overwrites both with pixel values before use.
        mNeedleHeight = NEEDLE_HEIGHT;
        mNeedleWidth = NEEDLE_WIDTH;

        backgroundInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundInnerPaint.setStyle(Paint.Style.FILL);
        backgroundInnerPaint.setColor(Color.rgb(220, 220, 220));
        backgroundInnerPaint.setFilterBitmap(true);

        txtPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        txtPaint.setColor(Color.GRAY);
        // Uses the labelTextSize already stored by the XML constructor. The code constructor
        // leaves it at 0 here and sets it right after init.
        txtPaint.setTextSize(labelTextSize);
        txtPaint.setTextAlign(Paint.Align.CENTER);

        Paint decoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        decoPaint.setDither(true);

        Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setStrokeWidth(3f);
        bitmapPaint.setStyle(Paint.Style.STROKE);
        bitmapPaint.setColor(defaultColor);

        colorLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        colorLinePaint.setStyle(Paint.Style.STROKE);
        // The 75 px stroke gives the colored band its thickness, regardless of screen density.
        colorLinePaint.setStrokeWidth(75f);
        colorLinePaint.setColor(defaultColor);

        Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(10f);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.argb(200, 255, 0, 0));
    }

    /**
     * Returns a bold, gray, 18 px, centered text paint and also stores it in textPaint.
     */
    private Paint setupTextPaint() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Typeface font = Typeface.create(textPaint.getTypeface(), Typeface.BOLD);

        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(18f);
        textPaint.setTypeface(font);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        return textPaint;
    }

    public Paint getDefaultNeedleLeftPaint() {
        Paint needleLeftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        needleLeftPaint.setColor(Color.GRAY);
        return needleLeftPaint;
    }

    /**
     * The right half starts with the same shadow that setNeedleShadowPosition gives it for every
     * position below full scale.
     */
    public Paint getDefaultNeedleRightPaint() {
        Paint needleRightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        needleRightPaint.setColor(Color.GRAY);
        needleRightPaint.setShadowLayer(0.01f, 0.005f, -0.005f, Color.argb(127, 0, 0, 0));
        return needleRightPaint;
    }

    public Paint getDefaultNeedleScrewPaint() {
        Paint needleScrewPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        needleScrewPaint.setShader(new RadialGradient(0.5f, 0.5f, 0.07f, new int[]{Color.rgb(171, 171, 171), Color.GRAY}, new float[]{0.05f, 0.9f}, Shader.TileMode.MIRROR));
        return needleScrewPaint;
    }

    public Paint getDefaultNeedleScrewBorderPaint() {
        Paint needleScrewBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        needleScrewBorderPaint.setStyle(Paint.Style.STROKE);
        needleScrewBorderPaint.setColor(Color.GRAY);
        needleScrewBorderPaint.setStrokeWidth(0.005f);
        return needleScrewBorderPaint;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast requires the Bundle built by onSaveInstanceState, and the keys read here must
        // match the ones written there.
        final Bundle bundle = (Bundle) state;
        final Parcelable superState = bundle.getParcelable("superState");
        super.onRestoreInstanceState(superState);
        mNeedleInitialized = bundle.getBoolean("needleInitialized");
        mNeedleVelocity = bundle.getFloat("needleVelocity");
        mNeedleAcceleration = bundle.getFloat("needleAcceleration");
        mNeedleLastMoved = bundle.getLong("needleLastMoved");
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Only the parent state and the four needle motion fields are put in the Bundle; speed,
        // limits and ranges are not.
        final Parcelable superState = super.onSaveInstanceState();
        final Bundle state = new Bundle();
        state.putParcelable("superState", superState);
        state.putBoolean("needleInitialized", mNeedleInitialized);
        state.putFloat("needleVelocity", mNeedleVelocity);
        state.putFloat("needleAcceleration", mNeedleAcceleration);
        state.putLong("needleLastMoved", mNeedleLastMoved);
        return state;
    }

    /**
     * Maps a value and the scale maximum to label text.
     */
    public interface LabelConverter {
        String getLabelFor(double progress, double maxProgress);
    }

    /**
     * A colored span of the scale in speed units. addColoredRange clamps its ends, but the setters
     * store values as given.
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

}
