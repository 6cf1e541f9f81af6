/*
 * Handles the notification's action intents by delegating to the player activity, which setContext
 * stores in a static field. Until that call, every intent is ignored. Play/pause chooses
 * PLAY_PAUSE when the streamed song is the playlist song at play_position and PLAY_STOP otherwise,
 * then calls setSongToPlayer. Stop clears the notification flag and stops StreamService, and
 * previous and next go to the activity. Any exception is printed and swallowed.
 */
package com.cytevia.musicplayersky.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cytevia.musicplayersky.activity.PlayerMainActivity;
import com.cytevia.musicplayersky.utils.Constant;

public class NotificationService extends Service {

    static PlayerMainActivity playerMainActivity;
    /**
     * These strings must equal the actions of the intents that start this service, or no branch
     * matches.
     */
    static String
            ACTION_NEXT = "com.cytevia.musicplayersky.action.next",
            ACTION_PLAYPAUSE = "com.cytevia.musicplayersky.action.play_pause",
            ACTION_PREVIOUS = "com.cytevia.musicplayersky.action.previous",
            ACTION_STOP = "com.cytevia.musicplayersky.action.stop";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            if (intent != null && playerMainActivity != null) {

                if (intent.getAction().equals(ACTION_PLAYPAUSE)) {

                    // For a list of size 3, only positions 0 to 2 pass; an empty list gives a
                    // bound of -1, so no position passes.
                    if (Constant.PLAY_LIST != null && PlayerMainActivity.play_position >= 0 && PlayerMainActivity.play_position <= Constant.PLAY_LIST.size() - 1) {
                        // Matching by song id means the current song is paused or resumed, while
                        // any other song is handled as stopped.
                        if (StreamService.stream != null && StreamService.sItem != null && StreamService.sItem.getSongId() == Constant.PLAY_LIST.get(PlayerMainActivity.play_position).getSongId()) {
                            PlayerMainActivity.status = playerMainActivity.PLAY_PAUSE;
                        } else {
                            PlayerMainActivity.status = playerMainActivity.PLAY_STOP;
                        }
                    } else {
                        PlayerMainActivity.status = playerMainActivity.PLAY_STOP;
                    }

                    playerMainActivity.setSongToPlayer();
                } else if (intent.getAction().equals(ACTION_STOP)) {
                    StreamService.mShowingNotification = false;
                    stopService(new Intent(NotificationService.this, StreamService.class));
                } else if (intent.getAction().equals(ACTION_PREVIOUS)) {
                    playerMainActivity.playPrevious();
                } else if (intent.getAction().equals(ACTION_NEXT)) {
                    playerMainActivity.playNext();
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        // START_STICKY lets the system restart the service with a null intent, which the null
        // check above skips.
        return START_STICKY;
    }

    /**
     * Must be given a PlayerMainActivity, or the cast throws ClassCastException.
     */
    public static void setContext(Activity context) {
        playerMainActivity = (PlayerMainActivity) context;

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients can only start this service.
        return null;
    }
}
