package com.cytevia.musicplayersky;

import android.app.AlertDialog;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.audiofx.Visualizer;
import android.view.View;

import com.andexert.library.RippleView;
import com.cytevia.musicplayersky.service.StreamService;
import com.cytevia.musicplayersky.visualizer.VisualizerView;
import com.cytevia.musicplayersky.visualizer.renderer.BarGraphRenderer;
import com.cytevia.musicplayersky.visualizer.renderer.CircleBarRenderer;
import com.cytevia.musicplayersky.visualizer.renderer.CircleRenderer;
import com.cytevia.musicplayersky.visualizer.renderer.LineRenderer;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class VisualizerTest extends AppTestCase {

    /**
     * Records each drawLines call: its points and the paint's stroke width and colour at that time.
     */
    private static class LinesCanvas extends Canvas {
        final List<float[]> points = new ArrayList<>();
        final List<Paint> paints = new ArrayList<>();

        @Override
        public void drawLines(float[] pts, Paint paint) {
            points.add(pts.clone());
            paints.add(new Paint(paint));
        }

        /** Segments of each drawLines call, in order. */
        List<Integer> segments() {
            List<Integer> counts = new ArrayList<>();
            for (float[] pts : points) {
                counts.add(pts.length / 4);
            }
            return counts;
        }
    }

    private static LinesCanvas draw(View view) {
        LinesCanvas canvas = new LinesCanvas();
        view.draw(canvas);
        return canvas;
    }

    private boolean released;

    /**
     * Gives the Visualizer a silent waveform and a flat FFT, and notes when it is released.
     */
    private ShadowVisualizer feed(Visualizer visualizer) {
        ShadowVisualizer shadow = Shadow.extract(visualizer);
        shadow.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                Arrays.fill(waveform, (byte) 128);
                return Visualizer.SUCCESS;
            }

            @Override
            public int getFft(byte[] fft) {
                Arrays.fill(fft, (byte) 20);
                return Visualizer.SUCCESS;
            }

            @Override
            public void release() {
                released = true;
            }
        });
        return shadow;
    }

    private void openFullPlayerPlaying() {
        tapRipple((RippleView) list().getChildAt(1));
        assertTrue(StreamService.stream.isPlaying());
        touch(activity.getWindow().getDecorView(), activity.findViewById(R.id.relBottomPlayerBar), false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.reltiveFullPlayer).getVisibility());
    }

    // The full player's visualizer, linked to the playing song, draws each dialog choice
    @Test
    public void dialogChoicesSetTheDrawnRenderers() {
        VisualizerView view = activity.findViewById(R.id.visualizerView);
        assertNull(ReflectionHelpers.getField(view, "mVisualizer"));

        openFullPlayerPlaying();
        Visualizer visualizer = ReflectionHelpers.getField(view, "mVisualizer");
        assertNotNull(visualizer);
        assertTrue(visualizer.getEnabled());
        // A capture of the largest size (1024 bytes: 512 FFT pairs) from the device's session.
        feed(visualizer).triggerDataCapture();
        idle();
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
        // Opening the player keeps the stored choice (Line: 1023 segments of a 1024-sample wave).
        assertEquals(Arrays.asList(1023), draw(view).segments());

        // Segments tell the renderers apart: bars every 16 and every 4 pairs (32 and 128), line
        // (1023), circle (1024), circle bars every 32 pairs (16).
        List<List<Integer>> expected = Arrays.asList(
                Arrays.asList(32, 128),
                Arrays.asList(1024),
                Arrays.asList(16),
                Arrays.asList(1023),
                Arrays.asList(32, 128, 1023, 1024, 16),
                Arrays.<Integer>asList());
        for (int choice = 0; choice < expected.size(); choice++) {
            activity.findViewById(R.id.imgSkinPlayerSetting).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            shadowOf(dialog).clickOnItem(choice);
            idle();
            assertFalse(dialog.isShowing());
            assertEquals("choice " + choice, expected.get(choice), draw(view).segments());
        }
    }

    // The next song in the open full player relinks the view, keeping the choice
    @Test
    public void nextSongRelinksWithTheSameRenderers() {
        VisualizerView view = activity.findViewById(R.id.visualizerView);
        openFullPlayerPlaying();
        Visualizer first = ReflectionHelpers.getField(view, "mVisualizer");
        feed(first).triggerDataCapture();

        activity.findViewById(R.id.imgNextFullplayer).performClick();
        runServices();
        assertEquals("Open Road", StreamService.sItem.getSongName());
        Visualizer second = ReflectionHelpers.getField(view, "mVisualizer");
        assertNotSame(first, second);
        assertTrue(released);
        assertTrue(second.getEnabled());
        // Still one line renderer (Line is the stored choice), not one more for each song.
        assertEquals(Arrays.asList(1023), draw(view).segments());
    }

    // Each renderer draws a known frame where it should
    @Test
    public void renderersDrawKnownFrames() {
        Rect rect = new Rect(0, 0, 400, 200);
        // FFT of 12 pairs, every fourth drawn: pair 0 silent, pair 4 at full scale, pair 8 medium.
        // The pairs in between are loud, so drawing one of them would show.
        byte[] fft = new byte[24];
        Arrays.fill(fft, (byte) -128);
        fft[0] = 0;
        fft[1] = 0;
        fft[16] = 3;
        fft[17] = 4;
        Paint paint = new Paint();
        LinesCanvas canvas = new LinesCanvas();
        new BarGraphRenderer(4, paint, false).render(canvas, null, fft, rect);
        new BarGraphRenderer(4, paint, true).render(canvas, null, fft, rect);
        // Nothing before the first capture.
        new BarGraphRenderer(4, paint, false).render(canvas, null, null, rect);
        assertEquals(2, canvas.points.size());
        float[] bottom = canvas.points.get(0);
        float medium = bottom[9] - bottom[11];
        assertTrue(medium > 0 && medium < 200);
        assertArrayEquals(new float[]{
                200 / 3f, 200, 200 / 3f, 200,
                200, 200, 200, 0,
                1000 / 3f, 200, 1000 / 3f, 200 - medium}, bottom, 0.01f);
        assertArrayEquals(new float[]{
                200 / 3f, 0, 200 / 3f, 0,
                200, 0, 200, 200,
                1000 / 3f, 0, 1000 / 3f, medium}, canvas.points.get(1), 0.01f);

        // Circle bars start on the circle of radius 50 round (200, 100), bar i at angle
        // 2 * PI * i / 3, and reach out by their level times the radius.
        canvas = new LinesCanvas();
        new CircleBarRenderer(paint, 4, false).render(canvas, null, fft, rect);
        float cos = (float) Math.cos(2 * Math.PI / 3);
        float sin = (float) Math.sin(2 * Math.PI / 3);
        assertArrayEquals(new float[]{250, 100, 250, 100,
                200 + 50 * cos, 100 + 50 * sin, 200 + 100 * cos, 100 + 100 * sin},
                Arrays.copyOf(canvas.points.get(0), 8), 0.01f);

        // Waveforms: silence is a flat line at mid-height in the normal paint; a loud frame
        // swings between the edges in the flash paint.
        byte[] silent = new byte[5];
        Arrays.fill(silent, (byte) 128);
        byte[] loud = {0, (byte) 255, 0, (byte) 255, 0};
        Paint normal = new Paint();
        normal.setStrokeWidth(1f);
        normal.setColor(Color.argb(88, 0, 128, 255));
        Paint flash = new Paint();
        flash.setStrokeWidth(5f);
        LineRenderer line = new LineRenderer(normal, flash, true);
        canvas = new LinesCanvas();
        line.render(canvas, silent, null, rect);
        line.render(canvas, loud, null, rect);
        assertArrayEquals(new float[]{
                0, 100, 100, 100,
                100, 100, 200, 100,
                200, 100, 300, 100,
                300, 100, 400, 100}, canvas.points.get(0), 0.01f);
        assertEquals(1f, canvas.paints.get(0).getStrokeWidth(), 0f);
        assertArrayEquals(new float[]{0, 200, 100, 0.78f}, Arrays.copyOf(canvas.points.get(1), 4), 0.01f);
        assertEquals(5f, canvas.paints.get(1).getStrokeWidth(), 0f);
        // The normal paint's colour cycles from frame to frame, keeping its alpha.
        int first = canvas.paints.get(0).getColor();
        assertNotEquals(Color.argb(88, 0, 128, 255), first);
        assertNotEquals(first, normal.getColor());
        assertEquals(88, Color.alpha(normal.getColor()));

        // Silence around a circle: a closed ring of radius min(w, h) / 4 round the centre.
        canvas = new LinesCanvas();
        new CircleRenderer(new Paint(), false).render(canvas, silent, null, rect);
        float[] ring = canvas.points.get(0);
        assertEquals(5 * 4, ring.length);
        for (int i = 0; i < ring.length; i += 2) {
            assertEquals(50, Math.hypot(ring[i] - 200, ring[i + 1] - 100), 0.01);
        }
        assertArrayEquals(new float[]{ring[0], ring[1]}, Arrays.copyOfRange(ring, ring.length - 2, ring.length), 0f);
    }
}
