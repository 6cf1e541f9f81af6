/*
 * Answers whether runtime permissions are granted and sends permission requests through the right
 * host. Every check comes down to ContextCompat.checkSelfPermission, except write-settings from
 * Android 6.0 on. requestPermissions picks the caller's own request method by its runtime type, so
 * the answer comes back to that object.
 */
package com.cytevia.musicplayersky.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cytevia.musicplayersky.fragment.AlbumsFragment;
import com.cytevia.musicplayersky.fragment.AllMusicFragment;
import com.cytevia.musicplayersky.fragment.ArtistFragment;
import com.cytevia.musicplayersky.fragment.FavoriteFragment;
import com.cytevia.musicplayersky.fragment.FolderFragment;
import com.cytevia.musicplayersky.fragment.FolderMusicFragment;
import com.cytevia.musicplayersky.fragment.PlaylistFragment;
import com.cytevia.musicplayersky.fragment.PlaylistMusicFragment;

public class PermissionUtils {
    /**
     * The private constructor keeps the class from being instantiated outside itself.
     */
    private PermissionUtils() {
    }

    /**
     * Stops at the first denied permission and returns false; with no permissions passed it
     * returns true.
     */
    private static boolean checkPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!checkPermission(context, permission)) {
                return false;
            }
        }

        return true;
    }

    private static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isStoragePermissionGranted(Context context) {
        // All three must be granted, and RECORD_AUDIO is among them.
        return checkPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    public static boolean isWriteSettingPermissionGranted(Context context) {
        // From Android 6.0 it is a special permission, which only canWrite reports.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(context);
        }
        // Before Android 6.0, write-settings is an ordinary permission and is checked like the
        // others.
        return checkPermission(context, Manifest.permission.WRITE_SETTINGS);
    }

    /**
     * Dispatches on the type of o. Fragments are tested before AppCompatActivity, and any other
     * object, including null, makes no request at all.
     */
    public static void requestPermissions(Object o, int requestCode, String... permissions) {
        if (o instanceof AllMusicFragment) {
            AllMusicFragment allMusicFragment = (AllMusicFragment) o;
            // Asking through the fragment itself delivers the result to that fragment's own result
            // callback rather than to its activity's.
            allMusicFragment.requestPermissions(permissions, requestCode);
        } else if (o instanceof FavoriteFragment) {
            FavoriteFragment favoriteFragment = (FavoriteFragment) o;
            favoriteFragment.requestPermissions(permissions, requestCode);
        } else if (o instanceof AlbumsFragment) {
            AlbumsFragment albumsFragment = (AlbumsFragment) o;
            albumsFragment.requestPermissions(permissions, requestCode);
        } else if (o instanceof PlaylistFragment) {
            PlaylistFragment playlistFragment = (PlaylistFragment) o;
            playlistFragment.requestPermissions(permissions, requestCode);
        } else if (o instanceof PlaylistMusicFragment) {
            PlaylistMusicFragment playlistMusicFragment = (PlaylistMusicFragment) o;
            playlistMusicFragment.requestPermissions(permissions, requestCode);
        } else if (o instanceof ArtistFragment) {
            ArtistFragment artistFragment = (ArtistFragment) o;
            artistFragment.requestPermissions(permissions, requestCode);
        }else if (o instanceof FolderMusicFragment) {
            FolderMusicFragment folderMusicFragment = (FolderMusicFragment) o;
            folderMusicFragment.requestPermissions(permissions, requestCode);
        }else if (o instanceof FolderFragment) {
            FolderFragment folderFragment = (FolderFragment) o;
            folderFragment.requestPermissions(permissions, requestCode);
        }  else if (o instanceof AppCompatActivity) {
            AppCompatActivity homeActivity = (AppCompatActivity) o;
            // For an activity the request goes through ActivityCompat, which reports back to that
            // activity.
            ActivityCompat.requestPermissions(homeActivity, permissions, requestCode);
        }
    }
}
