package com.cytevia.musicplayersky.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * What VisualizerView holds. Waveform bytes are unsigned 8-bit samples (128 is silence); FFT bytes
 * are (re, im) pairs, pair k at [2k] and [2k + 1] (pair 0 holds the DC and Nyquist terms).
 * Either array is null until the first capture, and a renderer then draws nothing.
 */
public abstract class Renderer {

    /** dB value of the largest possible magnitude, 128 * sqrt(2). */
    private static final float MAX_DB = (float) (20 * Math.log10(1 + 128 * Math.sqrt(2)));

    private float colorCounter = 0;

    public abstract void render(Canvas canvas, byte[] bytes, byte[] fftBytes, Rect rect);

    /**
     * Signed value of a waveform sample, from -128 to 127.
     */
    protected static int sample(byte b) {
        return (b & 0xFF) - 128;
    }

    /**
     * Level of FFT pair k from 0 to 1: 20 * log10(1 + magnitude) divided by the dB of the largest
     * magnitude.
     */
    protected static float fftLevel(byte[] fftBytes, int k) {
        float re = fftBytes[2 * k];
        float im = fftBytes[2 * k + 1];
        float magnitude = (float) Math.hypot(re, im);
        float dbValue = (float) (20 * Math.log10(1 + magnitude));
        return dbValue / MAX_DB;
    }

    /**
     * Moves the paint's colour one step on: the counter grows by 0.03 each frame and red, green
     * and blue follow sine waves a third of a turn apart. The alpha stays.
     */
    protected void cycleColor(Paint paint) {
        colorCounter += 0.03f;
        int r = (int) Math.floor(128 + 127 * Math.sin(colorCounter));
        int g = (int) Math.floor(128 + 127 * Math.sin(colorCounter + 2 * Math.PI / 3));
        int b = (int) Math.floor(128 + 127 * Math.sin(colorCounter + 4 * Math.PI / 3));
        paint.setColor(Color.argb(Color.alpha(paint.getColor()), r, g, b));
    }
}
