package com.cytevia.musicplayersky.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.cytevia.musicplayersky.R;
import com.cytevia.musicplayersky.activity.PlayerMainActivity;
import com.cytevia.musicplayersky.model.SongModel;

/**
 * Plays sItem through the static stream. Callers send startService intents whose "cmd" extra is
 * one of the ACTION_* strings and read the static state; the activity set by setSongItem is
 * brought along (icons, progress, visualizer) after each change.
 */
public class StreamService extends Service {

    public enum State {
        Retrieving, // set by the activity before it asks for another song
        Stopped,
        Playing,
        Paused
    }

    /**
     * Null until something has played, and again after the service is destroyed.
     */
    public static MediaPlayer stream;
    public static SongModel sItem;
    public static State mState = State.Stopped;
    public static boolean mShowingNotification;

    /**
     * Icon states for PlayerMainActivity.toggleButtons: PLAY shows the play icon, STOP and PAUSE
     * the pause icon.
     */
    public static final String PLAY = "play", STOP = "stop", PAUSE = "pause";

    public static final String
            ACTION_PLAY = "com.cytevia.musicplayersky.action.PLAY",
            ACTION_PAUSE = "com.cytevia.musicplayersky.action.PAUSE",
            ACTION_STOP = "com.cytevia.musicplayersky.action.STOP",
            ACTION_NEXT = "com.cytevia.musicplayersky.action.NEXT",
            ACTION_UPDATE_NOTIFICATION = "com.cytevia.musicplayersky.action.UPDATE_NOTIFICATION";

    private static final String CHANNEL_ID = "stream_channel";
    private static final int NOTIFICATION_ID = 1;

    /**
     * The activity that set the current song; null until setSongItem is called.
     */
    private static PlayerMainActivity playerMainActivity;

    /**
     * Makes item the current song. The activity is kept to drive its views and is handed on to
     * NotificationService, which ignores every action until it has one.
     */
    public static void setSongItem(SongModel item, PlayerMainActivity activity) {
        sItem = item;
        playerMainActivity = activity;
        NotificationService.setContext(activity);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart under START_STICKY brings a null intent, which is skipped.
        if (intent != null) {
            String cmd = intent.getStringExtra("cmd");
            System.out.println("StreamService command " + cmd + " state " + mState);
            if (ACTION_PLAY.equals(cmd) || ACTION_NEXT.equals(cmd)) {
                // NEXT comes after the activity has made the new song current; reset() in
                // playSong stops what plays.
                playSong();
            } else if (ACTION_PAUSE.equals(cmd)) {
                if (stream != null && stream.isPlaying()) {
                    // The position is kept, so the next PAUSE resumes from here.
                    stream.pause();
                    mState = State.Paused;
                    setIcons(PLAY);
                } else if (stream != null && mState == State.Paused) {
                    stream.start();
                    mState = State.Playing;
                    setIcons(STOP);
                    // The progress chain ended when the stream paused, so it is started again.
                    if (playerMainActivity != null) {
                        playerMainActivity.primarySeekBarProgressUpdater();
                    }
                } else {
                    // Stopped, retrieving another song or nothing loaded: play sItem from the start.
                    playSong();
                }
            } else if (ACTION_STOP.equals(cmd)) {
                if (stream != null && (stream.isPlaying() || mState == State.Paused)) {
                    stream.stop();
                }
                mState = State.Stopped;
                setIcons(PLAY);
            }
            // Every command, ACTION_UPDATE_NOTIFICATION included, brings the notification in line
            // with mShowingNotification, so it follows the song and state changed from it.
            updateNotification();
        }
        return START_STICKY;
    }

    /**
     * Plays sItem's file from the start, then lets the activity read the new length, start its
     * progress updater, show the pause icon and link the visualizer.
     */
    private void playSong() {
        if (sItem == null) {
            System.out.println("Song Item is Null playSong");
            return;
        }
        try {
            if (stream == null) {
                stream = new MediaPlayer();
            } else {
                stream.reset();
            }
            // The song URL is a file path.
            stream.setDataSource(sItem.getSongUrl());
            stream.prepare();
            stream.start();
            mState = State.Playing;

            if (playerMainActivity != null) {
                // 0 makes primarySeekBarProgressUpdater read the new song's length.
                playerMainActivity.mediaFileLengthInMilliseconds = 0;
                playerMainActivity.primarySeekBarProgressUpdater();
                setIcons(STOP);
                playerMainActivity.init();
                playerMainActivity.initTunnelPlayerWorkaround();
            }
        } catch (Exception e) {
            e.printStackTrace();
            mState = State.Stopped;
        }
    }

    private void setIcons(String state) {
        if (playerMainActivity != null) {
            playerMainActivity.toggleButtons(playerMainActivity.imgPlayBottom, state);
            playerMainActivity.toggleButtons(playerMainActivity.imgPlayFullplayer, state);
        }
    }

    /**
     * Posts the ongoing notification with previous, play/pause, next and stop while
     * mShowingNotification is true; removes it otherwise.
     */
    private void updateNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (!mShowingNotification || sItem == null) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        boolean playing = stream != null && stream.isPlaying();
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.play_default)
                .setContentTitle(sItem.getSongName())
                .setContentText(sItem.getSongArtistName())
                .setOngoing(true)
                .addAction(R.drawable.previous_default, "Previous", notificationAction(NotificationService.ACTION_PREVIOUS))
                .addAction(playing ? R.drawable.pause_default : R.drawable.play_default, playing ? "Pause" : "Play", notificationAction(NotificationService.ACTION_PLAYPAUSE))
                .addAction(R.drawable.next_default, "Next", notificationAction(NotificationService.ACTION_NEXT))
                .addAction(R.drawable.play_default, "Stop", notificationAction(NotificationService.ACTION_STOP))
                .build();
        manager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * The actions differ, so each button gets its own PendingIntent to NotificationService.
     */
    private PendingIntent notificationAction(String action) {
        Intent intent = new Intent(this, NotificationService.class);
        intent.setAction(action);
        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onDestroy() {
        // Reached through NotificationService's stop action.
        if (stream != null) {
            stream.release();
            stream = null;
        }
        mState = State.Stopped;
        setIcons(PLAY);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
