package com.cytevia.musicplayersky;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.widget.ImageView;
import android.widget.ListView;

import com.cytevia.musicplayersky.fragment.AllMusicFragment;
import com.cytevia.musicplayersky.utils.Constant;
import com.cytevia.musicplayersky.utils.PermissionUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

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

    // Job 21: the list asks for the permissions and loads once they are granted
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

    // Job 21 (rule): a refusal leaves the list empty; the list asks again when shown again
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
