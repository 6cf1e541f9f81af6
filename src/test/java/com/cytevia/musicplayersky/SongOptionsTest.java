package com.cytevia.musicplayersky;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andexert.library.RippleView;
import com.cytevia.musicplayersky.activity.PlayerMainActivity;
import com.cytevia.musicplayersky.db.DatabaseHelper;
import com.cytevia.musicplayersky.fragment.FavoriteFragment;
import com.cytevia.musicplayersky.fragment.SettingFragment;
import com.cytevia.musicplayersky.utils.Constant;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import device.SongLibrary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SongOptionsTest extends AppTestCase {

    // The heart stores and removes the current song; the Favorite screen lists the stored ones
    @Test
    public void heartStoresFavouritesAndFavoriteScreenListsThem() {
        tapRipple((RippleView) list().getChildAt(1));  // Night Drive
        click(R.id.relBottomPlayerBar);
        int nightDrive = currentSongId();
        click(R.id.imgFavorite);
        DatabaseHelper favourites = new DatabaseHelper(activity);
        assertTrue(favourites.isFavorite(nightDrive));
        assertEquals(R.drawable.ic_menu_fav, iconOf(R.id.imgFavorite));
        click(R.id.imgFavorite);
        assertFalse(favourites.isFavorite(nightDrive));
        assertEquals(R.drawable.ic_heat_default, iconOf(R.id.imgFavorite));

        click(R.id.imgNextFullplayer);  // Open Road
        click(R.id.imgFavorite);
        activity.onBackPressed();
        drawerRow(6);
        assertTrue(currentScreen() instanceof FavoriteFragment);
        assertEquals(Arrays.asList("Open Road"), rowTexts(list(), R.id.txtSongTitle));
    }

    // The visualizer choice is stored and named; the shake toggle stores on/off and swaps its icon
    @Test
    public void settingsStoreVisualizerAndShake() {
        drawerRow(7);
        assertTrue(currentScreen() instanceof SettingFragment);
        View screen = currentScreen().getView();
        assertEquals("Line", ((TextView) screen.findViewById(R.id.changeSkin)).getText().toString());
        screen.findViewById(R.id.relChangePlayerVisualizer).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Bar", dialog.getListView().getAdapter().getItem(0));
        shadowOf(dialog).clickOnItem(0);
        idle();
        assertEquals(0, Constant.visulaizerPosition);
        assertEquals("Bar", ((TextView) screen.findViewById(R.id.changeSkin)).getText().toString());
        screen.findViewById(R.id.relChangePlayerVisualizer).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        idle();
        assertEquals(5, Constant.visulaizerPosition);
        assertEquals("Clear All", ((TextView) screen.findViewById(R.id.changeSkin)).getText().toString());

        ImageView shake = screen.findViewById(R.id.imgShakeOnOff);
        assertEquals(R.drawable.shake_off, shadowOf(shake.getDrawable()).getCreatedFromResId());
        shake.performClick();
        assertTrue(Constant.getShakeOnOff(activity));
        assertEquals(R.drawable.shake_on, shadowOf(shake.getDrawable()).getCreatedFromResId());
        shake.performClick();
        assertFalse(Constant.getShakeOnOff(activity));
        assertEquals(R.drawable.shake_off, shadowOf(shake.getDrawable()).getCreatedFromResId());

        // Coming back to Settings shows the stored choice.
        drawerRow(0);
        drawerRow(7);
        assertEquals("Clear All", ((TextView) currentScreen().getView().findViewById(R.id.changeSkin)).getText().toString());
    }

    // "Set as ringtone" copies the song, inserts its tone row and makes it the default ringtone
    @Test
    public void setAsRingtoneCopiesInsertsAndSetsDefault() throws Exception {
        chooseOption(0, "Set as ringtone");  // Blue Lantern
        File copy = ringtoneCopy("Blue Lantern.wav");
        assertArrayEquals(Files.readAllBytes(new File("stubs/songs/jazz/Blue Lantern.wav").toPath()), Files.readAllBytes(copy.toPath()));
        long[] row = toneRows(copy, MediaStore.Audio.Media.IS_RINGTONE);
        assertEquals(1, row.length);
        assertEquals(mediaUri(row[0]), RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
    }

    // Without write-settings permission the settings screen opens; on return with it the ringtone is set
    @Test
    public void setAsRingtoneAsksForWriteSettingsAndFinishesOnReturn() {
        AppOpsManager appOps = activity.getSystemService(AppOpsManager.class);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        assertFalse(Settings.System.canWrite(activity));
        chooseOption(2, "Set as ringtone");  // Open Road
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));

        // The user allows it there and comes back.
        controller.pause().stop();
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        controller.restart().resume();
        idle();
        long[] row = toneRows(ringtoneCopy("Open Road.wav"), MediaStore.Audio.Media.IS_RINGTONE);
        assertEquals(1, row.length);
        assertEquals(row[0], defaultToneId(RingtoneManager.TYPE_RINGTONE));
    }

    // A copy keeps one media row; a type's flag is found on it or added to it (a
    // second row for one path can't be added), on All Songs, Favorites and a folder's songs
    @Test
    public void toneCopyKeepsOneRowWithEachFlag() {
        eachToneOnOneRow(3, "Slow Rain.wav");
        new DatabaseHelper(activity).addFavorite(Constant.PLAY_LIST.get(2).getSongId());  // Open Road
        drawerRow(6);
        eachToneOnOneRow(0, "Open Road.wav");
        drawerRow(3);
        touch(list(), list().getChildAt(1), false);  // rock
        eachToneOnOneRow(rowTexts(list(), R.id.txtSongTitle).indexOf("Night Drive.wav"), "Night Drive.wav");
    }

    // An entry whose file can't be read leaves no copy, sets no tone and
    // shows no success, on Favorites, a playlist's songs and a folder's files
    @Test
    public void unreadableSongSetsNoTone() throws Exception {
        Uri lost = SongLibrary.addSong("Lost Tape", "Nobody", "Demos", 1000, new File("stubs/songs/jazz/Lost Tape.wav"));
        new DatabaseHelper(activity).addFavorite(Integer.parseInt(lost.getLastPathSegment()));
        drawerRow(6);
        chooseOption(0, "Set as ringtone");
        assertNoTone("Lost Tape.wav");

        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, "Demos");
        Uri playlist = activity.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
        member(Uri.withAppendedPath(playlist, "members"), lost.getLastPathSegment(), 0);
        drawerRow(4);
        touch(list(), list().getChildAt(0), false);
        chooseOption(0, "Set as ringtone");
        assertNoTone("Lost Tape.wav");

        // A folder lists its subfolders too.
        File mix = Files.createTempDirectory("mix").toFile();
        new File(mix, "Sketches").mkdir();
        SongLibrary.addSong("Blue Copy", "Mia Reed Trio", "Demos", 1000, new File(mix, "Blue Copy.wav"));
        drawerRow(3);
        touch(list(), list().getChildAt(rowTexts(list(), R.id.txtArtistName).indexOf(mix.getName())), false);
        chooseOption(rowTexts(list(), R.id.txtSongTitle).indexOf("Sketches"), "Set as ringtone");
        assertNoTone("Sketches");
    }

    // Share sends the song as a content URI of the app's FileProvider
    @Test
    public void shareSendsContentUri() {
        chooseOption(4, "Share");  // Stone Heart
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(activity.getPackageName(), uri.getAuthority());
        assertTrue(uri.getPath(), uri.getPath().endsWith("/rock/Stone Heart.wav"));
    }

    // More App and Rate Us open store pages, Exit finishes
    @Test
    public void moreAppsRateUsAndExit() {
        drawerRow(8);
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Studio", more.getDataString());
        drawerRow(9);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), rate.getDataString());
        assertFalse(activity.isFinishing());
        drawerRow(10);
        assertTrue(activity.isFinishing());
    }

    // With the Samsung store installed, its pages are opened instead
    @Test
    public void samsungStorePagesWhenItsStoreIsInstalled() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.sec.android.app.samsungapps";
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        shadowOf(activity.getPackageManager()).installPackage(store);
        drawerRow(8);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("http://www.samsungapps.com/"));
        drawerRow(9);
        assertEquals("http://apps.samsung.com/appquery/appDetail.as?appId=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        runServices();
    }

    private int iconOf(int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int currentSongId() {
        return Constant.PLAY_LIST.get(PlayerMainActivity.play_position).getSongId();
    }

    private static File ringtoneCopy(String name) {
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "Ringtones"), name);
    }

    /**
     * The media row id of the default tone of that type. A found row's URI names the volume its
     * path maps to, which under the host is "internal" for every path, so only its id is compared.
     */
    private long defaultToneId(int type) {
        return Long.parseLong(RingtoneManager.getActualDefaultRingtoneUri(activity, type).getLastPathSegment());
    }

    private static Uri mediaUri(long id) {
        return Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
    }

    /**
     * A tap on the drawer row at that position.
     */
    private void drawerRow(int position) {
        RecyclerView drawer = activity.findViewById(R.id.drawerList);
        drawer.scrollToPosition(position);
        idle();
        drawer.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /**
     * Opens the options of the song list's row and taps the menu entry with that title.
     */
    private void chooseOption(int row, String title) {
        RecyclerView songs = list();
        songs.scrollToPosition(row);
        idle();
        tapRipple((RippleView) songs.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.rippleOptionItem));
        // The menu shows in its own window, the last one added.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        ListView menu = findView(windows.get(windows.size() - 1), ListView.class);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View entry = menu.getChildAt(i);
            if (title.equals(((TextView) entry.findViewById(R.id.title)).getText().toString())) {
                // What the list does for a tap on that entry.
                menu.performItemClick(entry, i, menu.getItemIdAtPosition(i));
                idle();
                return;
            }
        }
        fail("no menu entry " + title);
    }

    /**
     * Sets the row's song as each tone, then each again: its copy has one row, flagged for all
     * three and the default of each.
     */
    private void eachToneOnOneRow(int row, String copyName) {
        String[] options = {"Set as notification", "Set as alarm", "Set as ringtone", "Set as notification", "Set as alarm"};
        for (String option : options) {
            chooseOption(row, option);
        }
        File copy = ringtoneCopy(copyName);
        long[] rows = toneRows(copy, null);
        assertEquals(1, rows.length);
        for (String flag : new String[]{MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.IS_ALARM, MediaStore.Audio.Media.IS_RINGTONE}) {
            assertArrayEquals(flag, rows, toneRows(copy, flag));
        }
        for (int type : new int[]{RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM, RingtoneManager.TYPE_RINGTONE}) {
            assertEquals(rows[0], defaultToneId(type));
        }
    }

    private void assertNoTone(String copyName) {
        assertFalse(ringtoneCopy(copyName).exists());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Ids of the media rows of that file, only those with the flag set when a flag is given.
     */
    private long[] toneRows(File file, String flag) {
        String where = MediaStore.Audio.Media.DATA + " = ?" + (flag == null ? "" : " AND " + flag + " = 1");
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID}, where, new String[]{file.getAbsolutePath()}, null)) {
            long[] ids = new long[cursor.getCount()];
            for (int i = 0; cursor.moveToNext(); i++) {
                ids[i] = cursor.getLong(0);
            }
            return ids;
        }
    }
}
