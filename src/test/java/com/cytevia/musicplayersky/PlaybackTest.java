package com.cytevia.musicplayersky;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.andexert.library.RippleView;
import com.cytevia.musicplayersky.activity.PlayerMainActivity;
import com.cytevia.musicplayersky.db.DatabaseHelper;
import com.cytevia.musicplayersky.service.StreamService;
import com.cytevia.musicplayersky.utils.Constant;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Playback through the activity, StreamService, NotificationService and CallReceiver. All Songs
 * lists Blue Lantern 2500 ms, Night Drive 3000, Open Road 2000, Slow Rain 1000, Stone Heart 1500.
 */
public class PlaybackTest extends AppTestCase {

    // A tapped row plays that file; titles, icons, seek bar and times follow
    @Test
    public void tappedRowPlays() {
        tapRow(1);
        assertPlaying("Night Drive", 1);
        assertEquals("The Volts", text(R.id.txtSongArtistBottom));
        assertEquals("Night Drive", text(R.id.txtSongTitlePlayer));
        assertEquals("The Volts", text(R.id.txtSongArtistPlayer));
        assertEquals(R.drawable.pause_default, icon(R.id.imgPlayBottom));
        assertEquals(R.drawable.pause_default, icon(R.id.imgPlayFullplayer));
        assertEquals("00:03", text(R.id.txtEndTime));
        assertEquals(0, seekBar().getProgress());
        advance(1900); // the bar is refreshed every 900 ms: last at 1800 of 3000 ms
        assertEquals(60, seekBar().getProgress());
        assertEquals("00:01", text(R.id.txtStartTime));
    }

    // Nothing loaded, play starts the song at play_position; pause, then resume at the same position
    @Test
    public void playPauseResumes() {
        click(R.id.imgNextBottom);
        click(R.id.imgNextBottom); // nothing loaded: next only moves to the song
        assertNull(StreamService.stream);
        assertEquals("Open Road", text(R.id.txtSongTitleBottom));
        click(R.id.imgPlayBottom);
        assertPlaying("Open Road", 2);
        advance(1000);
        click(R.id.imgPlayBottom);
        int at = StreamService.stream.getCurrentPosition();
        assertTrue(at >= 1000);
        assertFalse(StreamService.stream.isPlaying());
        assertEquals(R.drawable.play_default, icon(R.id.imgPlayBottom));
        advance(1500);
        assertEquals(at, StreamService.stream.getCurrentPosition());
        click(R.id.imgPlayFullplayer);
        assertPlaying("Open Road", 2);
        assertEquals(at, StreamService.stream.getCurrentPosition());
        assertEquals(R.drawable.pause_default, icon(R.id.imgPlayFullplayer));
    }

    // Next / previous buttons and a shake move in the list; previous stops at 0, next at the last
    @Test
    public void nextPreviousMove() {
        Constant.repeateActiveState = Constant.ORDER;
        tapRow(0);
        click(R.id.imgpreviousBottom);
        assertPlaying("Blue Lantern", 0);
        click(R.id.imgNextBottom);
        assertPlaying("Night Drive", 1);
        click(R.id.imgNextFullplayer);
        assertPlaying("Open Road", 2);
        click(R.id.imgpreviousFullplayer);
        assertPlaying("Night Drive", 1);
        Constant.setShakeOnOff(activity, true);
        shake(5);
        shake(-18); // x drops by more than 20: next
        assertPlaying("Open Road", 2);
        click(R.id.imgNextBottom);
        click(R.id.imgNextBottom);
        assertPlaying("Stone Heart", 4);
        click(R.id.imgNextBottom);
        assertPlaying("Stone Heart", 4);
    }

    // imgPlayOrder cycles the modes, icon and toast following
    @Test
    public void playOrderCycles() {
        assertEquals(R.drawable.list_cycle, icon(R.id.imgPlayOrder));
        // order -> shuffle -> list cycle -> single cycle -> order, starting from list cycle
        int[] modes = {Constant.SINGLECYCLE, Constant.ORDER, Constant.SHUFFLE, Constant.LISTCYCLE};
        int[] icons = {R.drawable.singlecycle, R.drawable.order, R.drawable.shuffle, R.drawable.list_cycle};
        String[] toasts = {"Single cycle", "Order", "Shuffle", "List cycle"};
        for (int i = 0; i < modes.length; i++) {
            click(R.id.imgPlayOrder);
            assertEquals(modes[i], Constant.repeateActiveState);
            assertEquals(icons[i], icon(R.id.imgPlayOrder));
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
    }

    // At a track's end the mode picks the next song
    @Test
    public void trackEndFollowsMode() {
        Constant.repeateActiveState = Constant.ORDER;
        tapRow(2);
        advance(3000);
        assertPlaying("Slow Rain", 3);
        advance(2000);
        assertPlaying("Stone Heart", 4);
        advance(2500); // order: stops after the last
        assertEquals(4, PlayerMainActivity.play_position);
        assertFalse(StreamService.stream.isPlaying());
        assertEquals(R.drawable.play_default, icon(R.id.imgPlayBottom));

        Constant.repeateActiveState = Constant.LISTCYCLE;
        click(R.id.imgPlayBottom);
        assertPlaying("Stone Heart", 4);
        advance(2500); // list cycle: the last wraps to 0
        assertPlaying("Blue Lantern", 0);

        Constant.repeateActiveState = Constant.SINGLECYCLE;
        advance(3500); // single cycle goes on through playNext
        assertPlaying("Night Drive", 1);

        Constant.repeateActiveState = Constant.SHUFFLE;
        advance(4000); // shuffle: some song of the list
        int drawn = PlayerMainActivity.play_position;
        assertPlaying(Constant.PLAY_LIST.get(drawn).getSongName(), drawn);
    }

    // A seek-bar drag lands at that percentage of the length
    @Test
    public void seekLandsAtPercentage() {
        tapRow(1);
        SeekBar bar = seekBar();
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(40);
        listener.onStopTrackingTouch(bar);
        idle();
        assertEquals(3000 / 100 * 40, StreamService.stream.getCurrentPosition());
        assertTrue(StreamService.stream.isPlaying());
    }

    // The full player opens and closes; the queue popup marks the current song and plays a tapped one
    @Test
    public void fullPlayerAndQueue() {
        tapRow(1);
        View full = activity.findViewById(R.id.reltiveFullPlayer);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        click(R.id.relBottomPlayerBar);
        assertEquals(View.VISIBLE, full.getVisibility());
        assertEquals(View.GONE, PlayerMainActivity.mToolbar.getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
        activity.onBackPressed();
        assertEquals(View.GONE, full.getVisibility());
        assertEquals(View.VISIBLE, PlayerMainActivity.mToolbar.getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));

        click(R.id.relBottomPlayerBar);
        click(R.id.imgPlaylist);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView queue = popup.getContentView().findViewById(R.id.listView1);
        assertEquals(5, queue.getAdapter().getCount());
        for (int i = 0; i < 5; i++) {
            TextView row = (TextView) queue.getAdapter().getView(i, null, queue);
            assertEquals(Constant.PLAY_LIST.get(i).getSongName(), row.getText().toString());
            assertEquals(i == 1 ? Color.BLACK : Color.WHITE, row.getCurrentTextColor());
        }
        queue.performItemClick(queue.getAdapter().getView(3, null, queue), 3, 3);
        runServices();
        assertFalse(popup.isShowing());
        assertPlaying("Slow Rain", 3);
    }

    // Leaving while playing posts the notification; each action acts; coming back removes it
    @Test
    public void backgroundNotificationActs() throws Exception {
        tapRow(1);
        controller.pause().stop();
        runServices();
        Notification shown = notification();
        assertEquals("Night Drive", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("The Volts", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(4, shown.actions.length);
        String[] titles = {"Previous", "Pause", "Next", "Stop"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], shown.actions[i].title.toString());
        }
        fire(2);
        assertPlaying("Open Road", 2);
        assertEquals("Open Road", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        fire(0);
        assertPlaying("Night Drive", 1);
        advance(500);
        fire(1);
        assertFalse(StreamService.stream.isPlaying());
        assertEquals("Play", notification().actions[1].title.toString());
        int at = StreamService.stream.getCurrentPosition();
        advance(1000);
        fire(1);
        assertPlaying("Night Drive", 1);
        assertEquals(at, StreamService.stream.getCurrentPosition());

        controller.restart().resume();
        runServices();
        assertEquals(0, shadowOf(notifications()).size());

        controller.pause().stop();
        runServices();
        fire(3);
        assertNull(StreamService.stream);
        assertEquals(0, shadowOf(notifications()).size());
    }

    // A ringing call pauses, idle resumes at the same position
    @Test
    public void phoneCallPausesAndResumes() {
        tapRow(1);
        advance(1000);
        call(TelephonyManager.EXTRA_STATE_RINGING);
        assertFalse(StreamService.stream.isPlaying());
        int at = StreamService.stream.getCurrentPosition();
        advance(2000);
        call(TelephonyManager.EXTRA_STATE_IDLE);
        assertPlaying("Night Drive", 1);
        assertEquals(at, StreamService.stream.getCurrentPosition());
    }

    // Next while paused shows the next song but plays it only on play, from its start;
    // so too in an activity remade meanwhile, which has not read the song's length
    @Test
    public void nextWhilePausedWaitsForPlay() {
        tapRow(1);
        advance(1000);
        click(R.id.imgPlayBottom);
        int at = StreamService.stream.getCurrentPosition();
        click(R.id.imgNextBottom);
        assertEquals("Open Road", text(R.id.txtSongTitleBottom));
        assertFalse(StreamService.stream.isPlaying());
        assertEquals(at, StreamService.stream.getCurrentPosition());
        click(R.id.imgPlayBottom);
        assertPlaying("Open Road", 2);
        assertEquals(0, StreamService.stream.getCurrentPosition());

        advance(1000);
        click(R.id.imgPlayBottom);
        activity = controller.recreate().get();
        idle();
        click(R.id.imgNextBottom);
        assertEquals("Slow Rain", text(R.id.txtSongTitleBottom));
        assertFalse(StreamService.stream.isPlaying());
        assertEquals(R.drawable.play_default, icon(R.id.imgPlayBottom));
    }

    // A position past the list (shuffle draws up to size) goes back to 0: play stops the other
    // song (ACTION_STOP), a second play starts this one from the start; single cycle leaves it alone
    @Test
    public void outOfRangePosition() {
        tapRow(1);
        advance(1000);
        PlayerMainActivity.play_position = Constant.PLAY_LIST.size();
        click(R.id.imgPlayBottom);
        assertEquals(0, PlayerMainActivity.play_position);
        assertEquals("Blue Lantern", text(R.id.txtSongTitleBottom));
        assertFalse(StreamService.stream.isPlaying()); // ACTION_STOP
        assertEquals(R.drawable.play_default, icon(R.id.imgPlayBottom));
        click(R.id.imgPlayBottom);
        assertPlaying("Blue Lantern", 0);
        assertEquals(0, StreamService.stream.getCurrentPosition());

        Constant.repeateActiveState = Constant.SINGLECYCLE;
        PlayerMainActivity.play_position = Constant.PLAY_LIST.size();
        click(R.id.imgPlayBottom);
        assertEquals(Constant.PLAY_LIST.size(), PlayerMainActivity.play_position);
        assertTrue(StreamService.stream.isPlaying());
    }

    // The heart follows the song switched to and a remade activity; tapping a filled one
    // removes the song. A remade activity alone moves on at a track's end, by one song.
    @Test
    public void heartAndTrackEndInRemadeActivity() {
        Constant.repeateActiveState = Constant.ORDER;
        DatabaseHelper favourites = new DatabaseHelper(activity);
        tapRow(1);
        int openRoad = Constant.PLAY_LIST.get(2).getSongId();
        favourites.addFavorite(openRoad);
        click(R.id.imgNextBottom);
        assertEquals(R.drawable.ic_menu_fav, icon(R.id.imgFavorite));
        click(R.id.imgFavorite);
        assertFalse(favourites.isFavorite(openRoad));
        assertEquals(R.drawable.ic_heat_default, icon(R.id.imgFavorite));

        click(R.id.imgFavorite);
        activity = controller.recreate().get();
        idle();
        assertEquals(R.drawable.ic_menu_fav, icon(R.id.imgFavorite));
        click(R.id.imgFavorite);
        assertFalse(favourites.isFavorite(openRoad));

        advance(2500);
        assertPlaying("Slow Rain", 3);
    }

    private void tapRow(int row) {
        tapRipple((RippleView) list().getChildAt(row).findViewById(R.id.rippleAllSonListItem));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
        runServices();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int icon(int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private SeekBar seekBar() {
        return activity.findViewById(R.id.seekbarProgress);
    }

    /**
     * The stream plays the file of the song at that place of the queue, and the bottom bar names it.
     */
    private void assertPlaying(String title, int position) {
        assertNotNull(StreamService.stream);
        assertTrue(StreamService.stream.isPlaying());
        assertEquals(position, PlayerMainActivity.play_position);
        assertSame(Constant.PLAY_LIST.get(position), StreamService.sItem);
        assertEquals(title, StreamService.sItem.getSongName());
        DataSource file = DataSource.toDataSource(StreamService.sItem.getSongUrl());
        assertEquals(file, shadowOf(StreamService.stream).getDataSource());
        assertEquals(title, text(R.id.txtSongTitleBottom));
    }

    private void shake(float x) {
        activity.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{x, 0, 9.8f}).setTimestamp(1).build());
        idle();
        runServices();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification notification() {
        assertEquals(1, shadowOf(notifications()).size());
        return shadowOf(notifications()).getAllNotifications().get(0);
    }

    /**
     * Taps a button of the posted notification: its PendingIntent goes to NotificationService.
     */
    private void fire(int action) throws Exception {
        notification().actions[action].actionIntent.send();
        idle();
        runServices();
    }

    private void call(String state) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        app.sendBroadcast(intent.putExtra(TelephonyManager.EXTRA_STATE, state));
        idle();
        runServices();
    }
}
