package com.cytevia.musicplayersky;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.andexert.library.RippleView;
import com.cytevia.musicplayersky.activity.PlayerMainActivity;
import com.cytevia.musicplayersky.fragment.AlbumsFragment;
import com.cytevia.musicplayersky.fragment.AllMusicFragment;
import com.cytevia.musicplayersky.fragment.ArtistFragment;
import com.cytevia.musicplayersky.service.StreamService;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

// Tall enough that every row of the example library is on screen.
@Config(qualifiers = "h800dp")
public class BrowseTest extends AppTestCase {

    // Artists with album counts, filter, artist -> albums -> songs, back walks up.
    @Test
    public void artistsToAlbumsToSongsAndBack() {
        openDrawerEntry(1);
        assertTrue(currentScreen() instanceof ArtistFragment);
        assertEquals(Arrays.asList("Granite", "Mia Reed Trio", "The Volts"), rowTexts(list(), R.id.txtArtistName));
        assertEquals(Arrays.asList("1 Albums", "1 Albums", "1 Albums"), rowTexts(list(), R.id.txtNoofAlbums));
        search("volt");
        assertEquals(Arrays.asList("The Volts"), rowTexts(list(), R.id.txtArtistName));
        search("");
        assertEquals(3, rowTexts(list(), R.id.txtArtistName).size());

        tapRow(2);
        assertTrue(currentScreen() instanceof AlbumsFragment);
        assertEquals(Arrays.asList("Highway Lights"), rowTexts(list(), R.id.txtAlbumName));
        tapRow(0);
        assertTrue(currentScreen() instanceof AllMusicFragment);
        assertEquals("Album Songs", PlayerMainActivity.mToolbar.getTitle().toString());
        assertEquals(Arrays.asList("Night Drive", "Open Road"), rowTexts(list(), R.id.txtSongTitle));

        back();
        assertTrue(currentScreen() instanceof AlbumsFragment);
        back();
        assertTrue(currentScreen() instanceof ArtistFragment);
        assertFalse(activity.isFinishing());
    }

    // Albums with artist and song counts, filter through both wrappers, album -> songs.
    @Test
    public void albumsToSongs() {
        openDrawerEntry(2);
        assertTrue(currentScreen() instanceof AlbumsFragment);
        assertEquals(Arrays.asList("Granite Days", "Highway Lights", "Late Hours"), rowTexts(list(), R.id.txtAlbumName));
        assertEquals(Arrays.asList("Granite", "The Volts", "Mia Reed Trio"), rowTexts(list(), R.id.txtAlbumArtist));
        assertEquals(Arrays.asList("1 Songs", "2 Songs", "2 Songs"), rowTexts(list(), R.id.txtNoofSongs));
        search("LATE ");
        assertEquals(Arrays.asList("Late Hours"), rowTexts(list(), R.id.txtAlbumName));
        search("");
        assertEquals(Arrays.asList("Granite Days", "Highway Lights", "Late Hours"), rowTexts(list(), R.id.txtAlbumName));

        tapRow(2);
        assertTrue(currentScreen() instanceof AllMusicFragment);
        assertEquals(Arrays.asList("Blue Lantern", "Slow Rain"), rowTexts(list(), R.id.txtSongTitle));
    }

    // Swipes on the full player; left = next, right = previous, vertical or short: nothing.
    @Test
    public void swipesOnFullPlayer() {
        touch(activity.findViewById(R.id.relBottomPlayerBar), activity.findViewById(R.id.relBottomPlayerBar), false);
        View player = activity.findViewById(R.id.reltiveFullPlayer);
        assertEquals(View.VISIBLE, player.getVisibility());
        tapRipple((RippleView) list().getChildAt(1));
        assertEquals("Night Drive", StreamService.sItem.getSongName());

        swipe(player, -300, 0);
        assertEquals("Open Road", StreamService.sItem.getSongName());
        assertTrue(StreamService.stream.isPlaying());
        swipe(player, 300, 0);
        swipe(player, 300, 0);
        assertEquals("Blue Lantern", StreamService.sItem.getSongName());
        assertEquals(0, PlayerMainActivity.play_position);
        // Mostly vertical, though more than 100px sideways.
        swipe(player, -120, -300);
        swipe(player, -120, 300);
        swipe(player, -60, 0);
        // Previous stops at the first song.
        swipe(player, 300, 0);
        assertEquals("Blue Lantern", StreamService.sItem.getSongName());
        assertTrue(StreamService.stream.isPlaying());
    }

    // A tap on a filtered list opens the artist shown in that row.
    @Test
    public void tapOnFilteredArtistOpensThatArtist() {
        openDrawerEntry(1);
        search("mia");
        assertEquals(Arrays.asList("Mia Reed Trio"), rowTexts(list(), R.id.txtArtistName));
        tapRow(0);
        assertEquals(Arrays.asList("Late Hours"), rowTexts(list(), R.id.txtAlbumName));
    }

    // Back follows the drawer entry the chain began from.
    @Test
    public void backFromAlbumSongsDependsOnDrawerEntry() {
        openDrawerEntry(2);
        tapRow(0);
        assertTrue(currentScreen() instanceof AllMusicFragment);
        back();
        // Reached through Albums: songs -> all albums, then back leaves the app (no artist step).
        assertTrue(currentScreen() instanceof AlbumsFragment);
        assertEquals(3, rowTexts(list(), R.id.txtAlbumName).size());
        assertFalse(activity.isFinishing());
        back();
        assertFalse(currentScreen() instanceof ArtistFragment);
        assertTrue(activity.isFinishing());
    }

    private void openDrawerEntry(int position) {
        RecyclerView drawer = activity.findViewById(R.id.drawerList);
        idle();
        drawer.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /**
     * Types into the toolbar's SearchView as a user does.
     */
    private void search(String text) {
        SearchView searchView = (SearchView) PlayerMainActivity.mToolbar.getMenu().findItem(R.id.action_search).getActionView();
        searchView.setQuery(text, false);
        idle();
    }

    private void back() {
        activity.onBackPressed();
        idle();
    }

    /**
     * A finger's tap on a row through its RecyclerView, then the row's ripple drawn frame by frame
     * until it ends (when it is a RippleView).
     */
    private void tapRow(int index) {
        RecyclerView list = list();
        View row = list.getChildAt(index);
        touch(list, row, false);
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, row.getWidth()), Math.max(1, row.getHeight()), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 100 && row instanceof RippleView; frame++) {
            int saved = canvas.save();
            row.draw(canvas);
            canvas.restoreToCount(saved);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        idle();
    }

    /**
     * A fling from the middle of the view: down, a few moves, up, 10 ms apart.
     */
    private void swipe(View view, float dx, float dy) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 4; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x + dx * step / 4, y + dy * step / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
        runServices();
    }
}
