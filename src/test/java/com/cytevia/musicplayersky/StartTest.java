package com.cytevia.musicplayersky;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cytevia.musicplayersky.activity.PlayerMainActivity;
import com.cytevia.musicplayersky.fragment.AllMusicFragment;
import com.cytevia.musicplayersky.fragment.SettingFragment;
import com.cytevia.musicplayersky.utils.Constant;
import com.facebook.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestCase {

    private static final String[] SONGS = {"Blue Lantern", "Night Drive", "Open Road", "Slow Rain", "Stone Heart"};

    // The main screen after a first start, with the skins copied and skin 1 chosen
    @Test
    public void firstStartShowsAllSongsAndCopiesSkins() throws Exception {
        assertEquals("All Songs", PlayerMainActivity.mToolbar.getTitle().toString());
        assertTrue(currentScreen() instanceof AllMusicFragment);
        assertEquals(SONGS.length, list().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relBottomPlayerBar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.reltiveFullPlayer).getVisibility());
        assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));

        String[] skins = activity.getAssets().list("skin");
        assertEquals(3, skins.length);
        for (String skin : skins) {
            assertTrue(skin, new File(Constant.getSkinBgPath(activity), skin).length() > 0);
        }
        assertEquals(Constant.getSkinBgPath(activity) + "1.png", Constant.getSkinPathToPref(activity));
    }

    // A later start keeps the skin the user chose
    @Test
    public void laterStartKeepsChosenSkin() {
        String chosen = Constant.getSkinBgPath(activity) + "2.png";
        Constant.setSkinPathToPref(activity, chosen);
        Robolectric.buildActivity(PlayerMainActivity.class).setup();
        idle();
        assertEquals(chosen, Constant.getSkinPathToPref(activity));
    }

    // Every song with its artist; the toolbar search filters by name, empty text restores all
    @Test
    public void listShowsSongsAndSearchFilters() {
        assertEquals(Arrays.asList(SONGS), allRowTexts(R.id.txtSongTitle));
        assertEquals(Arrays.asList("Mia Reed Trio", "The Volts", "The Volts", "Mia Reed Trio", "Granite"), allRowTexts(R.id.txtArtistTitle));

        SearchView search = (SearchView) PlayerMainActivity.mToolbar.getMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("RoAd", false);
        assertEquals(Arrays.asList("Open Road"), allRowTexts(R.id.txtSongTitle));
        search.setQuery("zzz", false);
        assertEquals(0, allRowTexts(R.id.txtSongTitle).size());
        search.setQuery("", false);
        assertEquals(Arrays.asList(SONGS), allRowTexts(R.id.txtSongTitle));
    }

    // The banner slot holds the stand-in's empty banner; every 10th screen change loads an
    // interstitial whose "no fill" shows nothing; Settings' native ad slot stays empty
    @Test
    public void adsStayEmptyOnNoFill() throws Exception {
        ViewGroup banner = activity.findViewById(R.id.linearAdsBanner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertEquals(0, banner.getChildAt(0).getHeight());

        // The start read the count 0; the next nine changes read 1 to 9 and load nothing.
        for (int i = 1; i <= 9; i++) {
            activity.changeFragment(i % 5);
            idle();
            assertNull(interstitial());
        }
        activity.changeFragment(0);  // reads 10
        assertNotNull(interstitial());
        idle();  // the "no fill" answer
        assertEquals(1, WindowManagerGlobal.getInstance().getWindowViews().size());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(currentScreen() instanceof AllMusicFragment);

        activity.changeFragment(7);
        idle();
        assertTrue(currentScreen() instanceof SettingFragment);
        assertEquals(0, ((ViewGroup) currentScreen().getView().findViewById(R.id.nativeFbSetting)).getChildCount());
    }

    // The interstitial loads when the count read is a nonzero multiple of 10 and the
    // target is not the skin page; counts above 100 restart
    @Test
    public void interstitialCounterRule() throws Exception {
        SharedPreferences counter = activity.getSharedPreferences("my_counter", 0);
        counter.edit().putInt("count_ads", 20).commit();
        activity.changeFragment(5);
        assertNull(interstitial());
        assertEquals(21, counter.getInt("count_ads", 0));

        counter.edit().putInt("count_ads", 100).commit();
        activity.changeFragment(1);
        Object first = interstitial();
        assertNotNull(first);
        assertEquals(101, counter.getInt("count_ads", 0));
        activity.changeFragment(2);
        assertSame(first, interstitial());
        assertEquals(2, counter.getInt("count_ads", 0));
        idle();
    }

    // On the first start with a connection the install referrer client connects once; the
    // flag keeps a later start from running it again
    @Test
    public void installReferrerRunsOnce() throws Exception {
        // This start found no store on the device: the client was built and reported it unavailable.
        assertNotNull(field(activity, "referrerClient"));
        SharedPreferences prefs = activity.getSharedPreferences("PREFERENCE", 0);
        assertFalse(prefs.getBoolean("isFirstRun", true));

        // A first start on a device with the Play Store binds to its referrer service.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        store.setLongVersionCode(80837300);
        shadowOf(activity.getPackageManager()).installPackage(store);
        ComponentName service = new ComponentName(store.packageName, "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        shadowOf(activity.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(activity.getPackageManager()).addIntentFilterForService(service, new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        prefs.edit().clear().commit();
        PlayerMainActivity first = Robolectric.buildActivity(PlayerMainActivity.class).setup().get();
        idle();
        assertNotNull(field(first, "referrerClient"));
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        assertFalse(prefs.getBoolean("isFirstRun", true));

        PlayerMainActivity second = Robolectric.buildActivity(PlayerMainActivity.class).setup().get();
        idle();
        assertNull(field(second, "referrerClient"));
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
    }

    private Object interstitial() throws Exception {
        return field(activity, "interstitialAdFb");
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = PlayerMainActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * The text of the view with that id in every row of the song list, bound one by one.
     */
    private List<String> allRowTexts(int textId) {
        List<String> texts = new ArrayList<>();
        RecyclerView songs = list();
        for (int i = 0; i < songs.getAdapter().getItemCount(); i++) {
            songs.scrollToPosition(i);
            idle();
            texts.add(((TextView) songs.findViewHolderForAdapterPosition(i).itemView.findViewById(textId)).getText().toString());
        }
        return texts;
    }
}
