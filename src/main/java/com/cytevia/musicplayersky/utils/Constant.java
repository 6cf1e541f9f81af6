/*
 * Keeps app-wide playback state in public static fields that any class can read or change, next to
 * small helpers: a mounted-storage check, the skin folder path, two settings kept in the private
 * "music_pref" preferences file, a millisecond-to-clock formatter and a one-button alert dialog.
 * Each preference setter and its getter use the same file and key, so the getter returns what the
 * setter last stored. All four preference methods fall back to the application context when given
 * null.
 */
package com.cytevia.musicplayersky.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;

import androidx.appcompat.app.AlertDialog;

import com.cytevia.musicplayersky.MyApplication;
import com.cytevia.musicplayersky.model.SongModel;

import java.util.ArrayList;

public class Constant {

    /**
     * Starts at -1, the same value getPlaylistSongs treats as no playlist, for which it returns an
     * empty list.
     */
    public static int playlistID = -1;

    public static int visulaizerPosition = 3;
    public static String visualizeList[] = new String[]{"Bar", "Circle", "Circle and Bar", "Line", "All", "Clear All"};
    public static ArrayList<SongModel> PLAY_LIST = new ArrayList<>();
    /**
     * Four repeat modes numbered 0 to 3; repeateActiveState holds one of them and starts as
     * LISTCYCLE.
     */
    public static int SINGLECYCLE = 0;
    public static int ORDER = 1;
    public static int SHUFFLE = 2;
    public static int LISTCYCLE = 3;
    public static int repeateActiveState = LISTCYCLE;

    /**
     * True only when external storage is fully mounted; a read-only or removed card counts as
     * unavailable.
     */
    public static boolean isSDAvailable() {
        boolean isSDSupportedDevice = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (isSDSupportedDevice)
            return true;
        else
            return false;
    }

    public static String getSkinBgPath(Context mContext) {
        // The trailing slash lets callers append a skin file name directly.
        return mContext.getExternalFilesDir(null).toString() + "/player_skin/";
    }

    public static void setSkinPathToPref(Context context, String url) {
        if (context == null) {
            context = MyApplication.getAppContext();
        }

        SharedPreferences settings = context.getSharedPreferences("music_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString("skinPath", url);
        // commit writes synchronously on the calling thread before returning.
        editor.commit();
    }

    public static String getSkinPathToPref(Context context) {
        if (context == null) {
            context = MyApplication.getAppContext();
        }

        SharedPreferences settings = context.getSharedPreferences("music_pref", Context.MODE_PRIVATE);
        // Returns null until a skin path has been stored.
        String url = settings.getString("skinPath", null);
        return url;
    }

    public static void setShakeOnOff(Context context, Boolean shake) {
        if (context == null) {
            context = MyApplication.getAppContext();
        }

        SharedPreferences settings = context.getSharedPreferences("music_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean("shake", shake);
        editor.commit();

    }

    public static boolean getShakeOnOff(Context context) {
        if (context == null) {
            context = MyApplication.getAppContext();
        }

        SharedPreferences settings = context.getSharedPreferences("music_pref", Context.MODE_PRIVATE);
        // Shake reads as off (false) until it has been set.
        boolean shake = settings.getBoolean("shake", false);
        return shake;
    }


    /**
     * Integer division splits the milliseconds. For example, 3725000 gives hour 1, minute 62 % 60
     * = 2 and second 3725 % 60 = 5, so "1:02:05", while 185000 has no hour and gives "03:05".
     */
    public static String getTotleDuration(int millis) {
        final long second = (millis / 1000) % 60;
        final long minute = (millis / (1000 * 60)) % 60;
        final long hour = (millis / (1000 * 60 * 60)) % 24;

        String time = "";

        if (hour > 0) {
            time = String.format("%d:%02d:%02d", hour, minute, second);
        } else {
            time = String.format("%02d:%02d", minute, second);
        }
        return time;
    }

    public static void showAlertDialog(Context mContext, String title, String messages) {
        // mContext must be able to show a window, such as an Activity; the Ok button only
        // dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setMessage(messages);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();

    }

}
