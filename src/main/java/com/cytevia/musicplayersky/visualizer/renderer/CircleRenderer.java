package com.cytevia.musicplayersky.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The waveform as a closed line around the centre. Sample i of n sits at angle 2 * PI * i / n
 * (0 is to the right, growing clockwise on screen) at radius r + r * sample / 128, where r is a
 * quarter of the smaller side; silence is a circle of radius r.
 */
public class CircleRenderer extends Renderer {

    private Paint mPaint;
    private boolean mCycleColor;

    public CircleRenderer(Paint paint, boolean cycleColor) {
        mPaint = paint;
        mCycleColor = cycleColor;
    }

    @Override
    public void render(Canvas canvas, byte[] bytes, byte[] fftBytes, Rect rect) {
        if (bytes == null || bytes.length == 0) {
            return;
        }
        if (mCycleColor) {
            cycleColor(mPaint);
        }
        float centerX = rect.left + rect.width() / 2f;
        float centerY = rect.top + rect.height() / 2f;
        float radius = Math.min(rect.width(), rect.height()) / 4f;
        int n = bytes.length;
        float[] x = new float[n];
        float[] y = new float[n];

        for (int i = 0; i < n; i++) {
            double angle = 2 * Math.PI * i / n;
            float r = radius + radius * sample(bytes[i]) / 128f;
            x[i] = centerX + r * (float) Math.cos(angle);
            y[i] = centerY + r * (float) Math.sin(angle);
        }

        // One segment from each point to the next, the last one back to the first.
        float[] points = new float[n * 4];
        for (int i = 0; i < n; i++) {
            int next = (i + 1) % n;
            points[i * 4] = x[i];
            points[i * 4 + 1] = y[i];
            points[i * 4 + 2] = x[next];
            points[i * 4 + 3] = y[next];
        }
        canvas.drawLines(points, mPaint);
    }
}
