// Stand-in for SimpleCropView 1.1.x (com.isseiaoki.simplecropview): an ImageView that loads an image from a
// Uri, shows a fixed centred square or circle frame over it (CropMode), crops that part and saves it as a
// PNG to the Uri it is given. Loading and cropping run on a worker thread; every callback arrives on the
// main thread.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CropImageView extends ImageView {

    /**
     * Only two modes here; the library's CropMode also has fit-image, fixed-ratio, free, custom
     * and circle-square modes.
     */
    public enum CropMode {
        SQUARE, CIRCLE
    }

    // longest side an image is decoded to
    private static final int MAX_SIZE = 2048;

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CropMode cropMode = CropMode.SQUARE;
    private Bitmap imageBitmap;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        overlayPaint.setColor(0xBB000000);
        overlayPaint.setStyle(Paint.Style.FILL);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2f * getResources().getDisplayMetrics().density);
    }

    public void setCropMode(CropMode mode) {
        this.cropMode = mode;
        invalidate();
    }

    /** The loaded image, or null before an image has loaded. */
    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public void startLoad(final Uri source, final LoadCallback callback) {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(source);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap == null) {
                            if (callback != null) {
                                callback.onError();
                            }
                            return;
                        }
                        imageBitmap = bitmap;
                        setImageBitmap(bitmap);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                });
            }
        });
    }

    public void startCrop(final Uri saveUri, final CropCallback cropCallback, final SaveCallback saveCallback) {
        final Bitmap source = imageBitmap;
        final CropMode mode = cropMode;
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap cropped = source != null ? crop(source, mode) : null;
                boolean saved = false;
                if (cropped != null && saveUri != null) {
                    saved = save(cropped, saveUri);
                }
                final boolean done = saved;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cropped == null) {
                            if (cropCallback != null) {
                                cropCallback.onError();
                            }
                            return;
                        }
                        if (cropCallback != null) {
                            cropCallback.onSuccess(cropped);
                        }
                        if (saveCallback != null) {
                            if (done) {
                                saveCallback.onSuccess(saveUri);
                            } else {
                                saveCallback.onError();
                            }
                        }
                    }
                });
            }
        });
    }

    // A file Uri or a bare path is read from the file, anything else through the content resolver.
    private InputStream open(Uri uri) throws IOException {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return new FileInputStream(new File(uri.getPath()));
        }
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        return in;
    }

    private Bitmap decode(Uri uri) {
        if (uri == null) {
            return null;
        }
        InputStream in = null;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            in = open(uri);
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();
            int sample = 1;
            while (bounds.outWidth / sample > MAX_SIZE || bounds.outHeight / sample > MAX_SIZE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = open(uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    // The centred square of the image; in CIRCLE mode only the inscribed circle, the rest transparent.
    private static Bitmap crop(Bitmap source, CropMode mode) {
        int side = Math.min(source.getWidth(), source.getHeight());
        if (side <= 0) {
            return null;
        }
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
                (source.getHeight() - side) / 2, side, side);
        if (mode != CropMode.CIRCLE) {
            return square;
        }
        Bitmap circle = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circle);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
        return circle;
    }

    private boolean save(Bitmap bitmap, Uri uri) {
        OutputStream out = null;
        try {
            if ("file".equals(uri.getScheme())) {
                out = new FileOutputStream(new File(uri.getPath()));
            } else {
                out = getContext().getContentResolver().openOutputStream(uri);
            }
            return out != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    // Dims the image outside the crop frame and outlines the frame.
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (imageBitmap == null || getDrawable() == null) {
            return;
        }
        RectF image = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        getImageMatrix().mapRect(image);
        image.offset(getPaddingLeft(), getPaddingTop());
        // The frame is worked out again on each draw as the largest square centred on the
        // displayed image, so it cannot be moved; the library keeps a frame that the user can drag
        // and resize.
        float side = Math.min(image.width(), image.height());
        RectF frame = new RectF(image.centerX() - side / 2f, image.centerY() - side / 2f,
                image.centerX() + side / 2f, image.centerY() + side / 2f);
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(image, Path.Direction.CW);
        if (cropMode == CropMode.CIRCLE) {
            outside.addOval(frame, Path.Direction.CW);
        } else {
            outside.addRect(frame, Path.Direction.CW);
        }
        canvas.drawPath(outside, overlayPaint);
        if (cropMode == CropMode.CIRCLE) {
            canvas.drawOval(frame, framePaint);
        } else {
            canvas.drawRect(frame, framePaint);
        }
    }
}
