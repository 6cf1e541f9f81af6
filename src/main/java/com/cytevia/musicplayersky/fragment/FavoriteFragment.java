/*
 * Shows favorite songs from the app database in a searchable list; a song can be played, shared,
 * or made the default ringtone, notification or alarm tone. onCreateView loads the list into an
 * AllMusicAdapter wrapped in two animation adapters, and taps return through onRippleEffectClick,
 * which stores the tapped song in songModel first. Each tone setter copies the song into a
 * Ringtones folder, finds or writes its media store row and sets the system default, which on API
 * 23 and up needs the write-settings grant. When a grant or permission is missing, optionposition
 * and songModel hold the choice so onResume or onRequestPermissionsResult can run it again.
 */
package com.cytevia.musicplayersky.fragment;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andexert.library.RippleView;
import com.cytevia.musicplayersky.R;
import com.cytevia.musicplayersky.activity.PlayerMainActivity;
import com.cytevia.musicplayersky.adapter.AllMusicAdapter;
import com.cytevia.musicplayersky.adapter.AlphaInAnimationAdapter;
import com.cytevia.musicplayersky.adapter.ScaleInAnimationAdapter;
import com.cytevia.musicplayersky.db.DatabaseHelper;
import com.cytevia.musicplayersky.model.SongModel;
import com.cytevia.musicplayersky.utils.Constant;
import com.cytevia.musicplayersky.utils.PermissionUtils;
import com.cytevia.musicplayersky.utils.PlayerUtils;
import com.cytevia.musicplayersky.utils.RippleClickItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Implements RippleClickItem so the adapter can report row taps and option-button taps back here
 * with the tapped view and its position.
 */
public class FavoriteFragment extends Fragment implements RippleClickItem {

    private RecyclerView allMusicRecycler_view;
    /**
     * The loaded favorites. Positions reported by the adapter index into this list, and a play tap
     * hands this same list to Constant.PLAY_LIST as the queue.
     */
    private ArrayList<SongModel> listSongs;

    private EditText edtSearch;
    /**
     * Stays null when no list was loaded, and the search watcher checks for that before filtering.
     */
    private AllMusicAdapter adpter;
    /**
     * The song from the last tap, set before the tap is handled. onResume and
     * onRequestPermissionsResult pass it to a tone setter when they retry a choice.
     */
    private SongModel songModel;
    /**
     * Set to true only where a tone setter opens the write-settings screen, and cleared on entry
     * to every setter, so onResume acts only after that screen was shown.
     */
    private boolean isResumefromSetting = false;
    /**
     * Request code sent with every permission request in this class and matched in
     * onRequestPermissionsResult.
     */
    final int REQUEST_STORAGE_PERMISSION = 1;
    /**
     * Last tone choice from the menu: 0 ringtone, 1 notification, 2 alarm. The starting value -1
     * means no choice yet, and onRequestPermissionsResult then treats a grant as the first list
     * load.
     */
    private int optionposition = -1;
    /**
     * Asked for together whenever the storage check fails, both when loading the list and before
     * setting a tone.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO};

    /**
     * Builds the list view, loads the favorites when storage access allows it, and attaches the
     * search watcher, returning the view even if loading fails.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.allmusic_fragmnet, null);

        initializeView(view);
        getArguments();
        // The second call replaces the title set by the first, so the toolbar ends up showing
        // Favorite List.
        PlayerMainActivity.context
                .setToolBarText(getResources().getString(R.string.allSong));
        PlayerMainActivity.context.setToolBarText("Favorite List");

        // Any exception while loading is only printed; the list then stays empty and the view is
        // still returned with the search watcher attached.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 and up the list loads only with storage permission already granted.
                // Otherwise the request is made, and the load happens later in
                // onRequestPermissionsResult while optionposition is still -1.
                if (PermissionUtils.isStoragePermissionGranted(getActivity())) {
                    listSongs = PlayerUtils.getAllFavoriteSongList(getActivity(),new DatabaseHelper(getActivity()));
                    // Each load builds the adapter on the list it loaded, so rows and taps agree. If
                    // listSongs is null, no adapter is built, and the search watcher below checks
                    // for a null adpter.
                    if (listSongs != null) {
                        adpter = new AllMusicAdapter(getActivity(), listSongs,this);
                    }
                    // The list adapter is wrapped for alpha and then scale animation, and the
                    // outer wrapper is what the RecyclerView holds.
                    final AlphaInAnimationAdapter animationAdapter = new AlphaInAnimationAdapter(adpter);
                    ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(animationAdapter);
                    allMusicRecycler_view.setAdapter(scaleAdapter);
                    // The shared queue takes the favorites only when it exists and is empty, so a
                    // queue already in use is kept. A null queue is left null.
                    if (Constant.PLAY_LIST != null && Constant.PLAY_LIST.size() == 0) {
                        Constant.PLAY_LIST = listSongs;
                    }
                } else {
                    // Loading waits for the permission result, so the list is empty until then.
                    PermissionUtils.requestPermissions(this, REQUEST_STORAGE_PERMISSION, PERMISSIONS_STORAGE);
                }
            } else {
                // Below API 23 storage permissions are granted at install, so the list loads
                // straight away with no check.
                listSongs = PlayerUtils.getAllFavoriteSongList(getActivity(),new DatabaseHelper(getActivity()));
                if (listSongs != null) {
                    adpter = new AllMusicAdapter(getActivity(), listSongs,this);
                }
                final AlphaInAnimationAdapter animationAdapter = new AlphaInAnimationAdapter(adpter);
                ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(animationAdapter);
                allMusicRecycler_view.setAdapter(scaleAdapter);
                if (Constant.PLAY_LIST != null && Constant.PLAY_LIST.size() == 0) {
                    Constant.PLAY_LIST = listSongs;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Each change of text filters the adapter with the trimmed text. Without an adapter the
        // typing has no effect.
        edtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adpter != null)
                    adpter.filter(s.toString().trim());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }

    /**
     * Must run before anything uses allMusicRecycler_view or edtSearch, as the rest of
     * onCreateView and the watcher rely on both.
     */
    private void initializeView(View view) {
        allMusicRecycler_view = view.findViewById(R.id.allMusicRecycler_view);
        allMusicRecycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        edtSearch = view.findViewById(R.id.edtAllMusicSearch);
    }

    /**
     * Setting the text fires the TextWatcher, so this also filters the list by the given string.
     */
    public void setEditTextVisibility(String search) {
        // An empty string therefore shows the list unfiltered, as far as the adapter's filter
        // treats empty text that way.
        edtSearch.setText(search);
    }

    /**
     * Resumes the tone choice after the user returns from the write-settings screen that a tone
     * setter opened.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Only true when a setter opened the write-settings screen. Below API 23 it is never set,
        // since only the API 23 and up branches of the setters set it.
        if (isResumefromSetting) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean setting = Settings.System.canWrite(getActivity());
                Log.d("setting", "Resume Can Write Settings: " + setting);
                // optionposition picks the setter for the stored song; any value other than 1 or 2
                // falls back to the ringtone. Each setter clears the flag on entry, so a later
                // resume does not repeat the action unless the screen is opened again.
                if (setting) {
                    if (optionposition == 1) {
                        setDefaultNotice(songModel);
                    } else if (optionposition == 2) {
                        setDefaultAlarm(songModel);
                    } else {
                        setDefaultRingtone(songModel);
                    }
                } else {
                    // Clearing the flag here stops the alert from showing again on every later
                    // resume.
                    isResumefromSetting = false;
                    Constant.showAlertDialog(getActivity(), "Alert", "Please do setting try properly to set tone");
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Handles both kinds of tap from the adapter. songModel is set before the view id is checked,
     * so later retries through onResume or the permission result use this song.
     */
    @Override
    public void onRippleEffectClick(RippleView rippleView,final int position) {

        songModel = listSongs.get(position);
        switch (rippleView.getId()) {

            case R.id.rippleAllSonListItem:
                /**
                 * play song
                 */
                System.out.println("All music on Click");
                // These three static fields are set before setSongToPlayer is called: the index,
                // the favorites as the queue, and the status string.
                PlayerMainActivity.play_position = position;
                Constant.PLAY_LIST = listSongs;
                PlayerMainActivity.status = "specific";
                PlayerMainActivity.context.setSongToPlayer();

                break;
            case R.id.rippleOptionItem:
                // The menu is anchored to the tapped option view. The row position is captured so
                // the menu click acts on the same song.
                PopupMenu popup = new PopupMenu(getActivity(), rippleView);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.itemoption, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        selectItemOption(item.getItemId(), position);
                        return true;
                    }
                });
                popup.show();
                break;
        }
    }


    /**
     * Runs the action picked in the option menu for the song at postion. For the three tone
     * actions, optionposition is set before the permission check so onRequestPermissionsResult
     * knows which setter to call once access is granted.
     */
    private void selectItemOption(int itemId, int postion) {
        switch (itemId) {

            // Without storage permission only the request is made; the ringtone is set later from
            // onRequestPermissionsResult using songModel, which holds the same song because the
            // tap set it.
            case R.id.action_defautRingtone:
                /**
                 * Set default ringtone
                 */
                optionposition = 0;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PermissionUtils.isStoragePermissionGranted(getActivity())) {
                        setDefaultRingtone(listSongs.get(postion));
                    } else {
                        PermissionUtils.requestPermissions(this, REQUEST_STORAGE_PERMISSION, PERMISSIONS_STORAGE);
                    }
                } else {
                    setDefaultRingtone(listSongs.get(postion));
                }

                break;
            // Same flow as the ringtone case, but routed to the notification setter.
            case R.id.action_notif:
                /**
                 * Set default notification tone
                 */

                optionposition = 1;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PermissionUtils.isStoragePermissionGranted(getActivity())) {
                        setDefaultNotice(listSongs.get(postion));
                    } else {
                        PermissionUtils.requestPermissions(this, REQUEST_STORAGE_PERMISSION, PERMISSIONS_STORAGE);
                    }
                } else {
                    setDefaultNotice(listSongs.get(postion));
                }

                break;
            // Same flow as the ringtone case, but routed to the alarm setter.
            case R.id.action_alram:

                optionposition = 2;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PermissionUtils.isStoragePermissionGranted(getActivity())) {
                        setDefaultAlarm(listSongs.get(postion));
                    } else {
                        PermissionUtils.requestPermissions(this, REQUEST_STORAGE_PERMISSION, PERMISSIONS_STORAGE);
                    }
                } else {
                    setDefaultAlarm(listSongs.get(postion));
                }

                break;

            // The song file is exposed through a FileProvider whose authority is the package name,
            // and the read grant lets the chosen app open the shared URI.
            case R.id.action_share:
                /**
                 * Share song
                 */
                Uri shareUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName(), new File(listSongs.get(postion).getSongUrl()));
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                shareIntent.setType("audio/mpeg");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "Share via..."));

                break;
            default:
                break;
        }
    }


    /**
     * Set Default Ringtone
     *
     * @param songModel song to use as the ringtone
     */
    private void setDefaultRingtone(SongModel songModel) {

        // Cleared first so onResume does nothing later unless this call opens the write-settings
        // screen again.
        isResumefromSetting = false;

        ContentValues values = new ContentValues();
        File mDirectory = null;
        String file_prefix = "Ringtones";
        // The copy goes to Music/Ringtones on mounted external storage and to the app cache
        // directory otherwise.
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            mDirectory = new File(
                    Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC),
                    file_prefix);
        } else {
            mDirectory = getActivity().getCacheDir();
        }
        if (!mDirectory.exists()) {
            mDirectory.mkdirs();
        }

        // The kept part still starts with the slash: "/storage/a/Song.mp3" becomes "/Song.mp3",
        // and new File(mDirectory, "/Song.mp3") resolves to mDirectory/Song.mp3.
        String fileName = songModel.getSongUrl();
        fileName = fileName.substring(fileName.lastIndexOf("/"),
                fileName.length());

        if (fileName == null || fileName.equals("")) {
            fileName = songModel.getSongName() + ".mp3";
        }

        File file = new File(mDirectory, fileName);
        // A file already at that name is reused without copying, so a second tone choice for the
        // same song skips the copy.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            try (InputStream in = new FileInputStream(new File(
                        songModel.getSongUrl()));
                 OutputStream out = new FileOutputStream(file)) {

                byte[] buf = new byte[1024];
                int len;
                // The loop copies in 1 KB chunks until read() returns -1. Any exception aborts the
                // copy, and the method ends there.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                out.flush();
            } catch (Exception e) {
                e.printStackTrace();
                // A failed copy is dropped: kept, it would be set as the tone and reused later.
                file.delete();
                return;
            }

        }

        // The scan broadcast asks the media scanner to index the copy. The scan runs apart from
        // this method, so the query below may not yet see a row for a new copy.
        getActivity().sendBroadcast(
                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

        String[] proj = new String[]{MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.IS_RINGTONE,
        };
        // LIKE with % on both sides also matches longer paths that contain this one, for example
        // ".../Ringtones/Song.mp3" matches ".../Ringtones/Song.mp3.tmp". The notification and
        // alarm setters match the path exactly.
        Cursor cursor = getActivity().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                proj,
                MediaStore.Audio.Media.DATA + " like ?",
                new String[]{"%" + file.getAbsolutePath() + "%"}, null);
        Uri uri = null;
        boolean mFoundSong = false;
        if (cursor != null) {
            int idIdx = cursor
                    .getColumnIndex(MediaStore.Audio.Media._ID);
            int fileIdx = cursor
                    .getColumnIndex(MediaStore.Audio.Media.DATA);
            int ringtone_index = cursor
                    .getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE);

            // Only rows whose IS_RINGTONE column reads "1" count. If several rows qualify, the
            // last one visited supplies the URI. A row for the same path without the flag is given
            // the flag in the branch below.
            while (cursor.moveToNext()) {
                String path = cursor.getString(fileIdx);
                // The copy's own row without the flag gets it below, as the media store keeps one
                // row a path and a second insert for it fails.
                if (!mFoundSong && path.equals(file.getAbsolutePath())) {
                    uri = Uri.withAppendedPath(MediaStore.Audio.Media.getContentUriForPath(path), cursor.getString(idIdx));
                }
                if (cursor.getString(ringtone_index) != null
                        && cursor.getString(ringtone_index).equals("1")) {
                    uri = Uri.withAppendedPath(
                            MediaStore.Audio.Media
                                    .getContentUriForPath(path),
                            cursor.getString(idIdx));
                    mFoundSong = true;
                }
            }
            cursor.close();
        }
        // With a flagged row, its URI is set as the tone directly; otherwise the else branch first
        // writes the ringtone flag to a row.
        if (mFoundSong) {

            // API 23 and up needs the write-settings grant. Without it the settings screen is
            // opened, and isResumefromSetting makes onResume call back into a setter after the
            // user returns.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean setting = Settings.System.canWrite(getActivity());
                Log.d("setting", "Can Write Settings: " + setting);
                if (setting) {
                    RingtoneManager.setActualDefaultRingtoneUri(
                            getActivity(),
                            RingtoneManager.TYPE_RINGTONE, uri);
                    Constant.showAlertDialog(getActivity(), "Success", "Ringtone set successfully");
                } else {
                    isResumefromSetting = true;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                // Below API 23 this branch sets the tone with no success dialog, while the other
                // branches show one.
                RingtoneManager.setActualDefaultRingtoneUri(
                        getActivity(),
                        RingtoneManager.TYPE_RINGTONE, uri);
            }
        } else {
            // The values mark the copy as a ringtone and not music, with type audio/mpeg whatever
            // the file's real format.
            values.put(MediaStore.Audio.Media.DATA,
                    file.getAbsolutePath());
            values.put(MediaStore.Audio.Media.TITLE,
                    songModel.getSongName());
            // Taken after the copy, so it is the size of the file at this moment.
            values.put(MediaStore.Audio.Media.SIZE, file.length());
            values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            // The copy's own row is updated, else a row is inserted. insert may return null. That
            // value is still passed to setActualDefaultRingtoneUri.
            Uri newUri = uri != null && getActivity().getContentResolver().update(uri, values, null, null) > 0
                    ? uri : getActivity().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            // Same write-settings check as in the found branch, now using the updated or inserted
            // row's URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean setting = Settings.System.canWrite(getActivity());
                Log.d("setting", "Can Write Settings: " + setting);
                if (setting) {
                    RingtoneManager.setActualDefaultRingtoneUri(
                            getActivity(),
                            RingtoneManager.TYPE_RINGTONE,
                            newUri);
                    Constant.showAlertDialog(getActivity(), "Success", "Ringtone ton set successfully");
                } else {
                    isResumefromSetting = true;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                RingtoneManager.setActualDefaultRingtoneUri(
                        getActivity(),
                        RingtoneManager.TYPE_RINGTONE,
                        newUri);
                Constant.showAlertDialog(getActivity(), "Success", "Ringtone set successfully");
            }
        }
    }


    /**
     * Set Default Notification Tone
     *
     * @param songModel song to use as the notification tone
     */
    private void setDefaultNotice(SongModel songModel) {

        // Same steps as setDefaultRingtone, with the IS_NOTIFICATION flag and the notification
        // tone type. Cleared first so onResume acts only if this call opens the write-settings
        // screen.
        isResumefromSetting = false;

        ContentValues values = new ContentValues();
        File mDirectory = null;
        String file_prefix = "Ringtones";
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            mDirectory = new File(
                    Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC),
                    file_prefix);
        } else {
            mDirectory = getActivity().getCacheDir();
        }
        if (!mDirectory.exists()) {
            mDirectory.mkdirs();
        }

        String fileName = songModel.getSongUrl();
        fileName = fileName.substring(fileName.lastIndexOf("/"),
                fileName.length());

        if (fileName == null || fileName.equals("")) {
            fileName = songModel.getSongName() + ".mp3";
        }
        File file = new File(mDirectory, fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            try (InputStream in = new FileInputStream(new File(
                        songModel.getSongUrl()));
                 OutputStream out = new FileOutputStream(file)) {

                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                out.flush();
            } catch (Exception e) {
                e.printStackTrace();
                // A failed copy is dropped: kept, it would be set as the tone and reused later.
                file.delete();
                return;
            }

        }

        getActivity().sendBroadcast(
                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

        String[] proj = new String[]{MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.IS_NOTIFICATION,
        };
        // Unlike the ringtone query, this one matches the copy's absolute path exactly, so only
        // its own rows are returned.
        Cursor cursor = getActivity()
                .getContentResolver()
                .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        proj,
                        MediaStore.Audio.Media.DATA + " = ?",
                        new String[]{file.getAbsolutePath()}, null);
        Uri uri = null;
        boolean mFoundSong = false;
        if (cursor != null) {
            int idIdx = cursor
                    .getColumnIndex(MediaStore.Audio.Media._ID);
            int fileIdx = cursor
                    .getColumnIndex(MediaStore.Audio.Media.DATA);
            int notif_index = cursor
                    .getColumnIndex(MediaStore.Audio.Media.IS_NOTIFICATION);

            while (cursor.moveToNext()) {
                String path = cursor.getString(fileIdx);
                // The copy's own row without the flag gets it below, as the media store keeps one
                // row a path and a second insert for it fails.
                if (!mFoundSong && path.equals(file.getAbsolutePath())) {
                    uri = Uri.withAppendedPath(MediaStore.Audio.Media.getContentUriForPath(path), cursor.getString(idIdx));
                }
                if (cursor.getString(notif_index) != null
                        && cursor.getString(notif_index).equals("1")) {
                    uri = Uri.withAppendedPath(
                            MediaStore.Audio.Media
                                    .getContentUriForPath(path),
                            cursor.getString(idIdx));
                    mFoundSong = true;
                }
            }
            cursor.close();
        }

        // A row flagged as a notification sets the tone directly; otherwise the else branch writes
        // the flag to the copy's row or a new one.
        if (mFoundSong) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean setting = Settings.System.canWrite(getActivity());
                Log.d("setting", "Can Write Settings: " + setting);
                if (setting) {
                    RingtoneManager.setActualDefaultRingtoneUri(
                            getActivity(),
                            RingtoneManager.TYPE_NOTIFICATION, uri);
                    Constant.showAlertDialog(getActivity(), "Success", "Notification tone set successfully");
                } else {
                    isResumefromSetting = true;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                RingtoneManager.setActualDefaultRingtoneUri(
                        getActivity(),
                        RingtoneManager.TYPE_NOTIFICATION, uri);
                // Unlike the ringtone setter, this branch shows the success dialog below API 23 as
                // well.
                Constant.showAlertDialog(getActivity(), "Success", "Notification tone set successfully");
            }

        } else {
            // The values mark the copy as a notification tone and not music.
            values.put(MediaStore.Audio.Media.DATA,
                    file.getAbsolutePath());
            values.put(MediaStore.Audio.Media.TITLE,
                    songModel.getSongName());
            values.put(MediaStore.Audio.Media.SIZE, file.length());
            values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            // The copy's own row is updated when the loop found one; otherwise, or if the update
            // changed no row, a row is inserted.
            Uri newUri = uri != null && getActivity().getContentResolver().update(uri, values, null, null) > 0
                    ? uri : getActivity().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean setting = Settings.System.canWrite(getActivity());
                Log.d("setting", "Can Write Settings: " + setting);
                if (setting) {
                    RingtoneManager.setActualDefaultRingtoneUri(
                            getActivity(),
                            RingtoneManager.TYPE_NOTIFICATION,
                            newUri);
                    Constant.showAlertDialog(getActivity(), "Success", "Notification tone set successfully");
                } else {
                    isResumefromSetting = true;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                RingtoneManager.setActualDefaultRingtoneUri(
                        getActivity(),
                        RingtoneManager.TYPE_NOTIFICATION,
                        newUri);
                Constant.showAlertDialog(getActivity(), "Success", "Notification tone set successfully");
            }
        }

    }

    /**
     * Set Default Alarm Tone
     *
     * @param songModel song to use as the alarm tone
     */
    private void setDefaultAlarm(SongModel songModel) {

        // Same steps as setDefaultNotice, with the IS_ALARM flag and the alarm tone type. Cleared
        // first so onResume acts only if this call opens the write-settings screen.
        isResumefromSetting = false;

        ContentValues values = new ContentValues();
        File mDirectory = null;
        String file_prefix = "Ringtones";
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            mDirectory = new File(
                    Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC),
                    file_prefix);
        } else {
            mDirectory = getActivity().getCacheDir();
        }
        if (!mDirectory.exists()) {
            mDirectory.mkdirs();
        }

        String fileName = songModel.getSongUrl();
        fileName = fileName.substring(fileName.lastIndexOf("/"),
                fileName.length());

        if (fileName == null || fileName.equals("")) {
            fileName = songModel.getSongName() + ".mp3";
        }
        File file = new File(mDirectory, fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            try (InputStream in = new FileInputStream(new File(
                        songModel.getSongUrl()));
                 OutputStream out = new FileOutputStream(file)) {

                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                out.flush();
            } catch (Exception e) {
                e.printStackTrace();
                // A failed copy is dropped: kept, it would be set as the tone and reused later.
                file.delete();
                return;
            }

        }

        getActivity().sendBroadcast(
                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

        String[] proj = new String[]{MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.IS_ALARM,
        };
        // The exact path match returns only rows for the copy itself.
        Cursor cursor = getActivity()
                .getContentResolver()
                .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        proj,
                        MediaStore.Audio.Media.DATA + " = ?",
                        new String[]{file.getAbsolutePath()}, null);
        Uri uri = null;
        boolean mFoundSong = false;
        if (cursor != null) {
            int idIdx = cursor
                    .getColumnIndex(MediaStore.Audio.Media._ID);
            int fileIdx = cursor
                    .getColumnIndex(MediaStore.Audio.Media.DATA);
            int alarm_index = cursor
                    .getColumnIndex(MediaStore.Audio.Media.IS_ALARM);

            while (cursor.moveToNext()) {
                String path = cursor.getString(fileIdx);
                // The copy's own row without the flag gets it below, as the media store keeps one
                // row a path and a second insert for it fails.
                if (!mFoundSong && path.equals(file.getAbsolutePath())) {
                    uri = Uri.withAppendedPath(MediaStore.Audio.Media.getContentUriForPath(path), cursor.getString(idIdx));
                }
                if (cursor.getString(alarm_index) != null
                        && cursor.getString(alarm_index).equals("1")) {
                    uri = Uri.withAppendedPath(
                            MediaStore.Audio.Media
                                    .getContentUriForPath(path),
                            cursor.getString(idIdx));
                    mFoundSong = true;
                }
            }
            cursor.close();
        }

        // A row flagged as an alarm sets the tone directly; otherwise the else branch writes the
        // flag first.
        if (mFoundSong) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean setting = Settings.System.canWrite(getActivity());
                Log.d("setting", "Can Write Settings: " + setting);
                if (setting) {
                    RingtoneManager.setActualDefaultRingtoneUri(
                            getActivity(),
                            RingtoneManager.TYPE_ALARM, uri);
                    Constant.showAlertDialog(getActivity(), "Success", "Alarm tone set successfully");
                } else {
                    isResumefromSetting = true;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                RingtoneManager.setActualDefaultRingtoneUri(
                        getActivity(),
                        RingtoneManager.TYPE_ALARM, uri);
                Constant.showAlertDialog(getActivity(), "Success", "Alarm tone set successfully");
            }
        } else {
            values.put(MediaStore.Audio.Media.DATA,
                    file.getAbsolutePath());
            values.put(MediaStore.Audio.Media.TITLE,
                    songModel.getSongName());
            values.put(MediaStore.Audio.Media.SIZE, file.length());
            values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
            // The values mark the copy as an alarm tone and not music.
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
            // The copy's own row is updated when the loop found one; otherwise, or if the update
            // changed no row, a row is inserted.
            Uri newUri = uri != null && getActivity().getContentResolver().update(uri, values, null, null) > 0
                    ? uri : getActivity().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean setting = Settings.System.canWrite(getActivity());
                Log.d("setting", "Can Write Settings: " + setting);
                if (setting) {
                    RingtoneManager.setActualDefaultRingtoneUri(
                            getActivity(),
                            RingtoneManager.TYPE_ALARM,
                            newUri);
                    Constant.showAlertDialog(getActivity(), "Success", "Alarm ton set successfully");
                } else {
                    isResumefromSetting = true;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                RingtoneManager.setActualDefaultRingtoneUri(
                        getActivity(),
                        RingtoneManager.TYPE_ALARM,
                        newUri);
                Constant.showAlertDialog(getActivity(), "Success", "Alarm ton set successfully");
            }
        }
    }

    /**
     * Continues whatever waited on storage permission: a pending tone choice or the first list
     * load.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_PERMISSION:
                // Only the first result is read, which belongs to WRITE_EXTERNAL_STORAGE, the
                // first entry in PERMISSIONS_STORAGE. An empty result array counts as denied.
                boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                // optionposition picks the action: 0, 1 and 2 call the matching setter with
                // songModel, and -1 runs the list load that onCreateView skipped.
                if (granted) {
                    if (optionposition == 1) {
                        setDefaultNotice(songModel);
                    } else if (optionposition == 2) {
                        setDefaultAlarm(songModel);
                    } else if (optionposition == 0) {
                        setDefaultRingtone(songModel);
                    } else if (optionposition == -1) {
                        try {
                            listSongs = PlayerUtils.getAllFavoriteSongList(getActivity(),new DatabaseHelper(getActivity()));
                            // An existing adapter is kept as it is, while listSongs is replaced
                            // with the newly loaded list.
                            if (adpter == null) {
                                if (listSongs != null) {
                                    adpter = new AllMusicAdapter(getActivity(), listSongs,this);
                                }
                            }
                            final AlphaInAnimationAdapter animationAdapter = new AlphaInAnimationAdapter(adpter);
                            ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(animationAdapter);
                            allMusicRecycler_view.setAdapter(scaleAdapter);
                            if (Constant.PLAY_LIST != null && Constant.PLAY_LIST.size() == 0) {
                                Constant.PLAY_LIST = listSongs;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    System.out.println("Permission Granted......");
                } else {
                    System.out.println("Permission not Granted.........");
                }
                break;

            default:
                // Request codes not made here are passed to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


}
