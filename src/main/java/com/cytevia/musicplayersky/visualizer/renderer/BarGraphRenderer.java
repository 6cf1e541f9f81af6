package com.cytevia.musicplayersky.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Vertical bars from the FFT: one bar for every divisions-th pair (pairs 0, divisions,
 * 2 * divisions ...), each centred in an equal slot of the width, as long as the pair's level
 * times the height. With top the bars hang from the top edge, otherwise they stand on the bottom.
 */
public class BarGraphRenderer extends Renderer {

    private int mDivisions;
    private Paint mPaint;
    private boolean mTop;

    public BarGraphRenderer(int divisions, Paint paint, boolean top) {
        mDivisions = divisions;
        mPaint = paint;
        mTop = top;
    }

    @Override
    public void render(Canvas canvas, byte[] bytes, byte[] fftBytes, Rect rect) {
        if (fftBytes == null) {
            return;
        }
        int pairs = fftBytes.length / 2;
        int count = (pairs + mDivisions - 1) / mDivisions;
        float[] points = new float[count * 4];

        for (int i = 0; i < count; i++) {
            float x = rect.left + rect.width() * (i + 0.5f) / count;
            float height = fftLevel(fftBytes, i * mDivisions) * rect.height();
            points[i * 4] = x;
            points[i * 4 + 2] = x;
            if (mTop) {
                points[i * 4 + 1] = rect.top;
                points[i * 4 + 3] = rect.top + height;
            } else {
                points[i * 4 + 1] = rect.bottom;
                points[i * 4 + 3] = rect.bottom - height;
            }
        }
        canvas.drawLines(points, mPaint);
    }
}
