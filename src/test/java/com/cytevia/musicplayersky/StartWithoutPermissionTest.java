package com.cytevia.musicplayersky;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;

import com.andexert.library.RippleView;
import com.cytevia.musicplayersky.fragment.AllMusicFragment;
import com.cytevia.musicplayersky.fragment.PlaylistMusicFragment;
import com.cytevia.musicplayersky.utils.Constant;
import com.cytevia.musicplayersky.utils.PermissionUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import device.SongLibrary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * A first start without the storage and audio permissions.
 */
public class StartWithoutPermissionTest extends AppTestCase {

    @Override
    protected boolean grantPermissions() {
        return false;
    }

    // The list asks for the permissions and loads once they are granted
    @Test
    public void listAsksAndLoadsOnceGranted() {
        ShadowActivity.IntentForResult request = askedFor();
        assertEquals(0, songCount());

        SongLibrary.grantPermissions();
        answer(request, PackageManager.PERMISSION_GRANTED);
        assertEquals(5, songCount());
        assertEquals(Arrays.asList("Blue Lantern", "Night Drive"), rowTexts(list(), R.id.txtSongTitle).subList(0, 2));
        assertEquals(5, Constant.PLAY_LIST.size());

        // The write-settings special permission, once allowed on the settings screen, is seen
        AppOpsManager appOps = activity.getSystemService(AppOpsManager.class);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        assertTrue(PermissionUtils.isWriteSettingPermissionGranted(activity));
    }

    // A refusal leaves the list empty; the list asks again when shown again
    @Test
    public void refusedThenAskedAgain() {
        ShadowActivity.IntentForResult first = askedFor();
        answer(first, PackageManager.PERMISSION_DENIED);
        assertEquals(0, songCount());
        assertEquals(0, Constant.PLAY_LIST.size());
        // Nothing loaded: the full player's heart marks nothing, its queue opens empty
        activity.findViewById(R.id.relBottomPlayerBar).performClick();
        activity.findViewById(R.id.imgFavorite).performClick();
        assertEquals(R.drawable.ic_heat_default, shadowOf(((ImageView) activity.findViewById(R.id.imgFavorite)).getDrawable()).getCreatedFromResId());
        activity.findViewById(R.id.imgPlaylist).performClick();
        assertEquals(0, ((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listView1)).getCount());

        activity.changeFragment(0);
        idle();
        ShadowActivity.IntentForResult again = askedFor();
        SongLibrary.grantPermissions();
        answer(again, PackageManager.PERMISSION_GRANTED);
        assertEquals(5, songCount());
    }

    // Taken back after the lists showed, the permissions are asked again on
    // opening a folder, which then lists its own files, and on opening a playlist, whose Done
    // stays in place after a refusal
    @Test
    public void folderAndPlaylistOpenedAfterPermissionsWereTakenBack() {
        SongLibrary.grantPermissions();
        answer(askedFor(), PackageManager.PERMISSION_GRANTED);
        activity.changeFragment(3);
        idle();
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        touch(list(), list().getChildAt(1), false);  // rock
        SongLibrary.grantPermissions();
        answer(askedFor(), PackageManager.PERMISSION_GRANTED);
        List<String> files = rowTexts(list(), R.id.txtSongTitle);
        Collections.sort(files);
        assertEquals(Arrays.asList("Night Drive.wav", "Open Road.wav", "Stone Heart.wav"), files);

        ContentValues playlist = new ContentValues();
        playlist.put(MediaStore.Audio.Playlists.NAME, "Road Trip");
        activity.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, playlist);
        activity.changeFragment(4);
        idle();
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        touch(list(), list().getChildAt(0), false);
        assertTrue(currentScreen() instanceof PlaylistMusicFragment);
        answer(askedFor(), PackageManager.PERMISSION_DENIED);
        tapRipple((RippleView) currentScreen().getView().findViewById(R.id.rippleDone));
        assertTrue(currentScreen() instanceof PlaylistMusicFragment);
    }

    private ShadowActivity.IntentForResult askedFor() {
        // The system's permission dialog is an activity started for its result.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(request);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.intent.getAction());
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO), Arrays.asList(request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
        return request;
    }

    /**
     * The user's answer in the permission dialog, returned to the activity as the system does; the
     * activity routes it to the fragment that asked.
     */
    private void answer(ShadowActivity.IntentForResult request, int result) {
        String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
        idle();
    }

    private int songCount() {
        assertTrue(currentScreen() instanceof AllMusicFragment);
        return list().getAdapter() == null ? 0 : list().getAdapter().getItemCount();
    }
}
