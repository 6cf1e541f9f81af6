package com.cytevia.musicplayersky.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.cytevia.musicplayersky.R;

import java.lang.reflect.Method;

/**
 * On devices that decode audio in tunnel mode the Visualizer gets no data from the stream alone.
 * Playing a silent looping sound beside it works around that.
 */
public class TunnelPlayerWorkaround {

    private static final String SYSTEM_PROP_TUNNEL_DECODE_ENABLED = "tunnel.decode";

    private TunnelPlayerWorkaround() {
    }

    /**
     * True when the system property "tunnel.decode" is set true. False when it is missing or
     * cannot be read.
     */
    public static boolean isTunnelDecodeEnabled(Context context) {
        try {
            // SystemProperties is hidden from the SDK, so it is reached by reflection.
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method getBoolean = systemProperties.getMethod("getBoolean", String.class, boolean.class);
            return (Boolean) getBoolean.invoke(null, SYSTEM_PROP_TUNNEL_DECODE_ENABLED, false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Creates and starts a player that loops the silent sound in res/raw. The caller releases it.
     */
    public static MediaPlayer createSilentMediaPlayer(Context context) {
        MediaPlayer mediaPlayer = MediaPlayer.create(context, R.raw.workaround_silence);
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
        return mediaPlayer;
    }
}
