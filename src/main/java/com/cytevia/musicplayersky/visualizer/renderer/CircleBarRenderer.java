package com.cytevia.musicplayersky.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * FFT bars radiating from a circle in the centre. The circle's radius is a quarter of the
 * smaller side; bar i is for pair i * divisions, points at angle 2 * PI * i / count (0 is to the
 * right, growing clockwise on screen) and reaches out by its level times that radius.
 */
public class CircleBarRenderer extends Renderer {

    private Paint mPaint;
    private int mDivisions;
    private boolean mCycleColor;

    public CircleBarRenderer(Paint paint, int divisions, boolean cycleColor) {
        mPaint = paint;
        mDivisions = divisions;
        mCycleColor = cycleColor;
    }

    @Override
    public void render(Canvas canvas, byte[] bytes, byte[] fftBytes, Rect rect) {
        if (fftBytes == null) {
            return;
        }
        if (mCycleColor) {
            cycleColor(mPaint);
        }
        float centerX = rect.left + rect.width() / 2f;
        float centerY = rect.top + rect.height() / 2f;
        float radius = Math.min(rect.width(), rect.height()) / 4f;
        int pairs = fftBytes.length / 2;
        int count = (pairs + mDivisions - 1) / mDivisions;
        float[] points = new float[count * 4];

        for (int i = 0; i < count; i++) {
            double angle = 2 * Math.PI * i / count;
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            float outer = radius + fftLevel(fftBytes, i * mDivisions) * radius;
            points[i * 4] = centerX + radius * cos;
            points[i * 4 + 1] = centerY + radius * sin;
            points[i * 4 + 2] = centerX + outer * cos;
            points[i * 4 + 3] = centerY + outer * sin;
        }
        canvas.drawLines(points, mPaint);
    }
}
