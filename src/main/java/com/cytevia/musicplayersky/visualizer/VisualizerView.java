package com.cytevia.musicplayersky.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import com.cytevia.musicplayersky.visualizer.renderer.Renderer;

import java.util.ArrayList;

/**
 * Draws the audio of a linked MediaPlayer. Each capture of the Visualizer keeps the latest
 * waveform or FFT bytes and redraws; every added renderer gets both on each draw.
 */
public class VisualizerView extends View {

    private byte[] mBytes;
    private byte[] mFFTBytes;
    private Rect mRect = new Rect();
    private Visualizer mVisualizer;
    private ArrayList<Renderer> mRenderers = new ArrayList<Renderer>();

    public VisualizerView(Context context) {
        super(context);
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VisualizerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Attaches a Visualizer to the player's audio session with the largest capture size, and
     * captures both waveform and FFT. A Visualizer linked before is freed first.
     */
    public void link(MediaPlayer player) {
        release();
        mVisualizer = new Visualizer(player.getAudioSessionId());
        mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);

        Visualizer.OnDataCaptureListener captureListener = new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                mBytes = bytes;
                invalidate();
            }

            @Override
            public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                mFFTBytes = bytes;
                invalidate();
            }
        };
        mVisualizer.setDataCaptureListener(captureListener, Visualizer.getMaxCaptureRate() / 2, true, true);
        mVisualizer.setEnabled(true);
    }

    public void addRenderer(Renderer renderer) {
        if (renderer != null) {
            mRenderers.add(renderer);
        }
    }

    public void clearRenderers() {
        mRenderers.clear();
        invalidate();
    }

    /**
     * Frees the Visualizer; link() must run again before anything is captured.
     */
    public void release() {
        if (mVisualizer != null) {
            mVisualizer.release();
            mVisualizer = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mRect.set(0, 0, getWidth(), getHeight());
        for (Renderer renderer : mRenderers) {
            renderer.render(canvas, mBytes, mFFTBytes, mRect);
        }
    }
}
