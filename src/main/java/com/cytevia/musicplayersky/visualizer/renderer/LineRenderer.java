package com.cytevia.musicplayersky.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The waveform as a line across the width. Sample i of n sits at x = width * i / (n - 1) and
 * y = middle - sample * height / 256, so loud samples reach the edges. A frame whose mean
 * absolute sample is at least LOUD_LEVEL is drawn with the flash paint.
 */
public class LineRenderer extends Renderer {

    private static final int LOUD_LEVEL = 48;

    private Paint mPaint;
    private Paint mFlashPaint;
    private boolean mCycleColor;

    public LineRenderer(Paint paint, Paint flashPaint, boolean cycleColor) {
        mPaint = paint;
        mFlashPaint = flashPaint;
        mCycleColor = cycleColor;
    }

    @Override
    public void render(Canvas canvas, byte[] bytes, byte[] fftBytes, Rect rect) {
        if (bytes == null || bytes.length < 2) {
            return;
        }
        if (mCycleColor) {
            cycleColor(mPaint);
        }
        int n = bytes.length;
        float middle = rect.top + rect.height() / 2f;
        float[] points = new float[(n - 1) * 4];
        int total = 0;

        for (int i = 0; i < n; i++) {
            int value = sample(bytes[i]);
            total += Math.abs(value);
            float x = rect.left + rect.width() * i / (float) (n - 1);
            float y = middle - value * rect.height() / 256f;
            // Point i ends segment i - 1 and starts segment i.
            if (i > 0) {
                points[(i - 1) * 4 + 2] = x;
                points[(i - 1) * 4 + 3] = y;
            }
            if (i < n - 1) {
                points[i * 4] = x;
                points[i * 4 + 1] = y;
            }
        }

        if (total / n >= LOUD_LEVEL) {
            canvas.drawLines(points, mFlashPaint);
        } else {
            canvas.drawLines(points, mPaint);
        }
    }
}
