package com.cytevia.musicplayersky;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.graphics.drawable.Drawable;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.andexert.library.RippleView;
import com.cytevia.musicplayersky.activity.PlayerMainActivity;
import com.cytevia.musicplayersky.fragment.AddSongToPlaylistFragment;
import com.cytevia.musicplayersky.fragment.AlbumsFragment;
import com.cytevia.musicplayersky.fragment.AllMusicFragment;
import com.cytevia.musicplayersky.fragment.ArtistFragment;
import com.cytevia.musicplayersky.fragment.FavoriteFragment;
import com.cytevia.musicplayersky.fragment.FolderFragment;
import com.cytevia.musicplayersky.fragment.FolderMusicFragment;
import com.cytevia.musicplayersky.fragment.PlayerSkinFragment;
import com.cytevia.musicplayersky.fragment.PlaylistFragment;
import com.cytevia.musicplayersky.fragment.PlaylistMusicFragment;
import com.cytevia.musicplayersky.fragment.SettingFragment;
import com.cytevia.musicplayersky.model.SongModel;
import com.cytevia.musicplayersky.service.StreamService;
import com.cytevia.musicplayersky.utils.Constant;
import com.cytevia.musicplayersky.utils.PlayerUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AppTestCase {

    // Each drawer entry 0-7 puts its screen in the container under its
    // title, marks its row and closes the drawer
    @Test
    public void drawerEntriesOpenTheirScreens() {
        Class<?>[] screens = {AllMusicFragment.class, ArtistFragment.class, AlbumsFragment.class, FolderFragment.class,
                PlaylistFragment.class, PlayerSkinFragment.class, FavoriteFragment.class, SettingFragment.class};
        String[] titles = {"All Songs", "Artist", "Albums", "Folder", "Playlist", "Player Skin", "Favorite List", "Setting"};
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        RecyclerView rows = activity.findViewById(R.id.drawerList);
        int marked = activity.getResources().getColor(R.color.selected_overlay);
        for (int pos = screens.length - 1; pos >= 0; pos--) {
            drawer(pos);
            assertEquals(screens[pos], currentScreen().getClass());
            assertEquals(titles[pos], PlayerMainActivity.mToolbar.getTitle().toString());
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            // The chosen row is marked, the one chosen before is not
            assertEquals(marked, ((ColorDrawable) rows.getChildAt(pos).getBackground()).getColor());
            assertEquals(Color.TRANSPARENT, ((ColorDrawable) rows.getChildAt(pos + 1).getBackground()).getColor());
        }
    }

    // Folders of the seeded songs; one opens to its files, a file plays, back returns
    @Test
    public void folderListsItsFilesAndPlaysThem() {
        drawer(3);
        assertEquals(Arrays.asList("jazz", "rock"), rowTexts(list(), R.id.txtArtistName));
        assertEquals(Arrays.asList("2 Songs", "3 Songs"), rowTexts(list(), R.id.txtNoofAlbums));

        touch(list(), list().getChildAt(1), false);
        assertTrue(currentScreen() instanceof FolderMusicFragment);
        List<String> files = rowTexts(list(), R.id.txtSongTitle);
        Collections.sort(files);
        assertEquals(Arrays.asList("Night Drive.wav", "Open Road.wav", "Stone Heart.wav"), files);

        int row = rowTexts(list(), R.id.txtSongTitle).indexOf("Stone Heart.wav");
        tapRipple((RippleView) list().getChildAt(row).findViewById(R.id.rippleAllSonListItem));
        String path = new File("stubs/songs/rock/Stone Heart.wav").getAbsolutePath();
        assertTrue(StreamService.stream.isPlaying());
        assertEquals(DataSource.toDataSource(path), shadowOf(StreamService.stream).getDataSource());

        activity.onBackPressed();
        idle();
        assertTrue(currentScreen() instanceof FolderFragment);
        assertEquals(Arrays.asList("jazz", "rock"), rowTexts(list(), R.id.txtArtistName));
    }

    // Create, add songs by ticking, back, rename, delete
    @Test
    public void playlistIsCreatedFilledRenamedAndDeleted() {
        // The song picker's AsyncTasks run in place; their results still come through the looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        drawer(4);
        currentScreen().getView().findViewById(R.id.btnNewPlaylist).performClick();
        answerDialog("Road Trip");
        assertEquals(Arrays.asList("Road Trip"), rowTexts(list(), R.id.txtArtistName));
        assertEquals(Arrays.asList("0 Songs"), rowTexts(list(), R.id.txtNoofAlbums));

        touch(list(), list().getChildAt(0), false);
        assertTrue(currentScreen() instanceof PlaylistMusicFragment);
        addSongs("Open Road", "Blue Lantern");
        assertTrue(currentScreen() instanceof PlaylistMusicFragment);
        assertEquals(Arrays.asList("Blue Lantern", "Open Road"), rowTexts(list(), R.id.txtSongTitle));

        activity.onBackPressed();
        idle();
        assertTrue(currentScreen() instanceof PlaylistFragment);
        assertEquals(Arrays.asList("2 Songs"), rowTexts(list(), R.id.txtNoofAlbums));

        playlistOption(0, R.id.action_renamePlaylist);
        answerDialog("Night Mix");
        assertEquals(Arrays.asList("Night Mix"), rowTexts(list(), R.id.txtArtistName));
        assertEquals(Arrays.asList("2 Songs"), rowTexts(list(), R.id.txtNoofAlbums));

        playlistOption(0, R.id.action_deletePlaylist);
        assertEquals(0, list().getAdapter().getItemCount());
        assertTrue(PlayerUtils.getPlaylist(activity).isEmpty());
    }

    // The copied skins, the current one ticked; a pick is stored and the background reloads
    @Test
    public void pickedSkinIsStoredAndShown() throws Exception {
        ImageView background = activity.findViewById(R.id.playerSkinBg);
        Drawable first = awaitDrawable(background, null);
        drawer(5);
        RecyclerView grid = list();
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(Arrays.asList(true, false, false), ticks(grid));

        touch(grid, grid.getChildAt(1), false);
        String skin = Constant.getSkinBgPath(activity) + "2.png";
        assertEquals(new File(skin).getAbsolutePath(), new File(Constant.getSkinPathToPref(activity)).getAbsolutePath());
        assertEquals(Arrays.asList(false, true, false), ticks(grid));
        // Picasso decodes on its own threads; a new bitmap (not the cached first skin) arrives.
        Drawable shown = awaitDrawable(background, first);
        assertNotSame(((BitmapDrawable) first).getBitmap(), ((BitmapDrawable) shown).getBitmap());
    }

    // addToPlaylist/writePlaylist continue after the highest play order (not the
    // last row), and getPlaylistSongs returns the songs, with their own ids, in play order;
    // writePlaylist under a new name fills the new playlist
    @Test
    public void playlistPlayOrderContinues() throws Exception {
        List<String> ids = new ArrayList<>();
        for (SongModel song : PlayerUtils.getAllSongList(activity, -1)) {
            ids.add(String.valueOf(song.getSongId()));
        }
        // Sorted by name: Blue Lantern, Night Drive, Open Road, Slow Rain, Stone Heart
        PlayerUtils.writePlaylist(activity, "Mix", null);
        int id = Integer.parseInt(PlayerUtils.getPlaylist(activity).get(0).getPlaylistId());
        // Arranged elsewhere: the rows are not stored in play order
        Uri members = MediaStore.Audio.Playlists.Members.getContentUri("external", id);
        member(members, ids.get(4), 5);
        member(members, ids.get(2), 9);
        member(members, ids.get(1), 2);
        PlayerUtils.addToPlaylist(activity, id, ids.get(0));
        PlayerUtils.writePlaylist(activity, "Mix", new ArrayList<>(Arrays.asList(ids.get(3))));
        List<String> got = new ArrayList<>();
        List<String> gotIds = new ArrayList<>();
        for (SongModel song : PlayerUtils.getPlaylistSongs(activity, id)) {
            got.add(song.getSongName());
            gotIds.add(String.valueOf(song.getSongId()));
        }
        assertEquals(Arrays.asList("Night Drive", "Stone Heart", "Open Road", "Blue Lantern", "Slow Rain"), got);
        assertEquals(Arrays.asList(ids.get(1), ids.get(4), ids.get(2), ids.get(0), ids.get(3)), gotIds);
        assertEquals(1, PlayerUtils.getPlaylist(activity).size());

        PlayerUtils.writePlaylist(activity, "Fresh", new ArrayList<>(Arrays.asList(ids.get(2), ids.get(0))));
        int fresh = Integer.parseInt(PlayerUtils.getPlaylist(activity).get(1).getPlaylistId());
        got.clear();
        for (SongModel song : PlayerUtils.getPlaylistSongs(activity, fresh)) {
            got.add(song.getSongName());
        }
        assertEquals(Arrays.asList("Open Road", "Blue Lantern"), got);
    }

    // Back from the song picker returns to the playlist of Constant.playlistID;
    // songs already in the playlist are not inserted again
    @Test
    public void songPickerBackAndNoDuplicates() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PlayerUtils.writePlaylist(activity, "Other", null);
        PlayerUtils.writePlaylist(activity, "Mine", null);
        drawer(4);
        int row = rowTexts(list(), R.id.txtArtistName).indexOf("Mine");
        touch(list(), list().getChildAt(row), false);
        addSongs("Slow Rain");

        tapRipple((RippleView) currentScreen().getView().findViewById(R.id.rippleDone));
        assertTrue(currentScreen() instanceof AddSongToPlaylistFragment);
        activity.onBackPressed();
        idle();
        assertTrue(currentScreen() instanceof PlaylistMusicFragment);
        assertEquals(Arrays.asList("Slow Rain"), rowTexts(list(), R.id.txtSongTitle));

        addSongs("Slow Rain", "Night Drive");
        assertEquals(Arrays.asList("Slow Rain", "Night Drive"), rowTexts(list(), R.id.txtSongTitle));
    }

    /**
     * Opens the drawer and taps its row at that position.
     */
    private void drawer(int position) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        idle();
        RecyclerView rows = activity.findViewById(R.id.drawerList);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        // The drawer slides shut over the frames that follow.
        for (int frame = 0; frame < 30; frame++) {
            advance(16);
            drawer.computeScroll();
        }
    }

    /**
     * On a playlist's songs: "add", tick the songs of those titles, Done.
     */
    private void addSongs(String... titles) {
        tapRipple((RippleView) currentScreen().getView().findViewById(R.id.rippleDone));
        assertTrue(currentScreen() instanceof AddSongToPlaylistFragment);
        idle();
        for (String title : titles) {
            RecyclerView songs = list();
            touch(songs, songs.getChildAt(rowTexts(songs, R.id.txtSongTitle).indexOf(title)), false);
        }
        tapRipple((RippleView) currentScreen().getView().findViewById(R.id.rippleDone));
        idle();
    }

    private void answerDialog(String text) {
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Long-presses a playlist row and picks that item of its menu.
     */
    private void playlistOption(int row, int item) {
        touch(list(), list().getChildAt(row), true);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(menu.getMenu().performIdentifierAction(item, 0));
        idle();
    }

    private List<Boolean> ticks(RecyclerView grid) {
        idle();
        List<Boolean> ticks = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            ticks.add(((CheckBox) grid.getChildAt(i).findViewById(R.id.itemCheckBox)).isChecked());
        }
        return ticks;
    }

    /**
     * Waits (at most 5 s) for the image view to show a drawable other than the given one. The
     * clock moves as it waits, since Picasso hands its results on after a short delay.
     */
    private Drawable awaitDrawable(ImageView view, Drawable old) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while ((view.getDrawable() == null || view.getDrawable() == old) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            advance(10);
        }
        assertNotNull(view.getDrawable());
        assertNotSame(old, view.getDrawable());
        return view.getDrawable();
    }
}
