/*
 * Shows the songs returned by PlayerUtils.getPlaylistSongs for one playlist id in a searchable
 * list. A tapped row starts playback, and each row's option menu shares the song file or makes it
 * the default ringtone, notification or alarm sound. onCreateView loads the list once storage
 * permission is granted; otherwise it requests permission, and onRequestPermissionsResult finishes
 * the load. The chosen tone kind (optionposition) and the tapped song (songModel) are kept in
 * fields, so a permission grant, or a return from the system write-settings screen seen in
 * onResume, can rerun the matching set method. The done button hands the current song ids to
 * AddSongToPlaylistFragment.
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
 * Acts as the RippleClickItem callback given to AllMusicAdapter, so taps on a row or on its option
 * button arrive in onRippleEffectClick with the row's position in listSongs.
 */
public class PlaylistMusicFragment extends Fragment implements RippleClickItem {

    private EditText edtAllMusicSearch;
    private RecyclerView allMusicRecycler_view;
    /**
     * Stays -1 when no bundle or no "playlistid" key is given; the value is passed as is to
     * getPlaylistSongs and forwarded to AddSongToPlaylistFragment.
     */
    private int playlistID;
    /**
     * Null until a load succeeds; adapter positions index straight into this list.
     */
    private ArrayList<SongModel> listSongs;
    private RippleView rippleDone;
    /**
     * Built only while still null, so a later reload keeps the instance made with the first list.
     */
    private AllMusicAdapter adpter;
    /**
     * Set true just before the write-settings screen opens and cleared at the start of every set
     * method, so onResume acts only on the return from that screen.
     */
    private boolean isResumefromSetting = false;
    /**
     * The song from the last row tap, kept so a retry after a permission grant or a settings
     * return works on the same song.
     */
    private SongModel songModel;
    // 0 = ringtone, 1 = notification, 2 = alarm, -1 = no tone option pending
    private int optionposition = -1;
    /**
     * Matched in onRequestPermissionsResult; other request codes go to the superclass.
     */
    private final int REQUEST_STORAGE_PERMISSION = 1;
    /**
     * All three are asked for at once, but the grant check reads only the first result, the one
     * for WRITE_EXTERNAL_STORAGE.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO};

    /**
     * The framework re-creates fragments through a public no-argument constructor, so one must
     * exist.
     */
    public PlaylistMusicFragment() {

    }

    /**
     * Order matters: views are bound first, then the id is read, then the list is loaded, and only
     * then are the listeners attached.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = LayoutInflater.from(getActivity()).inflate(R.layout.allmusic_fragmnet, null);
        initializeView(rootview);
        playlistID=-1;

    Bundle bundle=getArguments();
        // The title starts as the all-songs text and is replaced only when a real playlist id (not
        // -1) is found.
        PlayerMainActivity.context.setToolBarText(getResources().getString(R.string.allSong));

    if(bundle!=null){
        playlistID=bundle.getInt("playlistid",-1);
        if(playlistID!=-1){
            PlayerMainActivity.context.setToolBarText("Playlist Songs");

        }
    }
        System.out.println("Play list Id +"+playlistID);


try {
    // From API 23 storage access is a runtime permission; below that it is granted at install, so
    // the list loads at once.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        if(PermissionUtils.isStoragePermissionGranted(getActivity())) {
            try {
                // A failed load is only logged, which leaves listSongs as it was and no adapter
                // built.
                listSongs = PlayerUtils.getPlaylistSongs(getActivity(), playlistID);
            }catch(Exception ex){
                ex.printStackTrace();
            }
            if (adpter == null && listSongs != null) {
                adpter = new AllMusicAdapter(getActivity(), listSongs, this);
            }
            // The adapter is wrapped twice, alpha inside scale, and the RecyclerView receives the
            // outer wrapper.
            AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(adpter);
            ScaleInAnimationAdapter animationAdapter = new ScaleInAnimationAdapter(alphaInAnimationAdapter);
            allMusicRecycler_view.setAdapter(animationAdapter);
        }else{
            // optionposition is still -1 here, which is the value that makes
            // onRequestPermissionsResult load the list.
            PermissionUtils.requestPermissions(this, REQUEST_STORAGE_PERMISSION, PERMISSIONS_STORAGE);
        }
    }else {
        try {
            listSongs = PlayerUtils.getPlaylistSongs(getActivity(), playlistID);
        }catch(Exception ex){
            ex.printStackTrace();
        }
        if (adpter == null && listSongs != null) {
            adpter = new AllMusicAdapter(getActivity(), listSongs, this);
        }
        AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(adpter);
        ScaleInAnimationAdapter animationAdapter = new ScaleInAnimationAdapter(alphaInAnimationAdapter);
        allMusicRecycler_view.setAdapter(animationAdapter);
    }
}catch (Exception ex){
    ex.printStackTrace();
}

        rippleDone.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Without a loaded list (permission not granted, or the load failed) there is
                // nothing to pass on.
                if (listSongs == null) {
                    return;
                }
                // Ids are collected in list order; songs with ids 12 and 7 give the array [12, 7].
                int[] arrSongsId=new int[listSongs.size()];
                for(int i=0;i<listSongs.size();i++){
                    arrSongsId[i]=listSongs.get(i).getSongId();
                }

                Bundle bundle=new Bundle();
                bundle.putInt("playlistid",playlistID);
                bundle.putIntArray("songids",arrSongsId);

                AddSongToPlaylistFragment addSongToPlaylistFragment=new AddSongToPlaylistFragment();
                addSongToPlaylistFragment.setArguments(bundle);

                // The new fragment replaces this one in R.id.container with slide animations; no
                // addToBackStack call is made here.
                getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in,R.anim.slide_out).
                        replace(R.id.container, addSongToPlaylistFragment,"AddSongToPlaylistFragment").commit();
            }
        });

        edtAllMusicSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The adapter may not exist yet while permission is pending, hence the null check.
                // The text is trimmed, so " rock " filters on "rock".
                if (adpter != null)
                    adpter.filter(charSequence.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        return rootview;
    }

    /**
     * Retries the pending tone after the user comes back from the write-settings screen. Option 1
     * runs the notification method, 2 the alarm method, and any other value the ringtone method.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The set methods clear the flag at entry, so a successful retry does not run again on the
        // next resume.
        if (isResumefromSetting && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean settingsCanWrite = Settings.System.canWrite(getActivity());
            Log.d("setting", "Resume Can Write Settings: " + settingsCanWrite);
            if (settingsCanWrite) {
                if (optionposition == 1) {
                    setDefaultNotice(songModel);
                } else if (optionposition == 2) {
                    setDefaultAlarm(songModel);
                } else {
                    setDefaultRingtone(songModel);
                }
            } else {
                // Cleared here so the alert is not shown again on later resumes.
                isResumefromSetting = false;
                Constant.showAlertDialog(getActivity(), "Alert", "Please do setting try properly to set tone");
            }
        }
    }

    /**
     * The done button is hidden by default in the shared layout and shown here, as this list feeds
     * the add-to-playlist step.
     */
    private void initializeView(View rootview) {
        rippleDone=rootview.findViewById(R.id.rippleDone);
        rippleDone.setVisibility(View.VISIBLE);

        allMusicRecycler_view = rootview.findViewById(R.id.allMusicRecycler_view);
        allMusicRecycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        edtAllMusicSearch = rootview.findViewById(R.id.edtAllMusicSearch);

    }

    /**
     * Setting the text fires the TextWatcher added in onCreateView, so this filters the list as if
     * the user had typed.
     */
    public void setEditTextVisibility(String search) {
        edtAllMusicSearch.setText(search);
    }

    @Override
    public void onRippleEffectClick(RippleView rippleView, final int position) {
         // Stored before the switch so both branches, and any later retry, see the same song.
         songModel = listSongs.get(position);

        switch (rippleView.getId()) {
            case R.id.rippleAllSonListItem:
                System.out.println("All music on Click");
                System.out.println("All Playlist on Click");

                // The static player state is filled in before setSongToPlayer runs: position, list
                // and status must all be set when that call reads them.
                PlayerMainActivity.play_position=position;
                // The field is given this same list object, not a copy, so later changes to
                // listSongs show through Constant.PLAY_LIST.
                Constant.PLAY_LIST=listSongs;
                PlayerMainActivity.status="specific";
                PlayerMainActivity.context.setSongToPlayer();
                break;
            case R.id.rippleOptionItem:
                // The menu is anchored to the tapped option view so it opens beside that row.
                PopupMenu popupMenu = new PopupMenu(getActivity(), rippleView);
                popupMenu.getMenuInflater().inflate(R.menu.itemoption, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // position is captured from the enclosing call, so the menu acts on the
                        // row that opened it.
                        selectItemOption(item.getItemId(), position);

                        return true;
                    }
                });
                popupMenu.show();
                break;
        }
    }

    /**
     * Each tone case stores optionposition before anything else. When permission is missing on API
     * 23 and up, onRequestPermissionsResult can then route the grant to the same method. The retry
     * uses songModel, which onRippleEffectClick set for this same position.
     */
    private void selectItemOption(int itemId, int position) {
        switch (itemId) {
            case R.id.action_defautRingtone:
                optionposition = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PermissionUtils.isStoragePermissionGranted(getActivity())) {
                        setDefaultRingtone(listSongs.get(position));
                    } else {
                        PermissionUtils.requestPermissions(this, REQUEST_STORAGE_PERMISSION, PERMISSIONS_STORAGE);
                    }

                } else {
                    setDefaultRingtone(listSongs.get(position));
                }


                break;
            case R.id.action_notif:
                optionposition = 1;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PermissionUtils.isStoragePermissionGranted(getActivity())) {
                        setDefaultNotice(listSongs.get(position));
                    } else {
                        PermissionUtils.requestPermissions(this, REQUEST_STORAGE_PERMISSION, PERMISSIONS_STORAGE);
                    }

                } else {
                    setDefaultNotice(listSongs.get(position));
                }
                break;
            case R.id.action_alram:
                optionposition = 2;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PermissionUtils.isStoragePermissionGranted(getActivity())) {
                        setDefaultAlarm(listSongs.get(position));
                    } else {
                        PermissionUtils.requestPermissions(this, REQUEST_STORAGE_PERMISSION, PERMISSIONS_STORAGE);
                    }

                } else {
                    setDefaultAlarm(listSongs.get(position));
                }
                break;
            case R.id.action_share:
                // The authority is the package name. The manifest's FileProvider must use that
                // authority and a path covering the song file, or getUriForFile throws
                // IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName(), new File(listSongs.get(position).getSongUrl()));
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.setType("audio/mpeg");
                // The read grant lets the receiving app open the content URI without storage
                // permission of its own.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Share via..."));
                break;
        }
    }



    /**
     * Copies the song into a tone folder, makes sure the media store has a row for the copy
     * flagged as ringtone, and sets that row's URI as the default ringtone. On API 23 and up
     * without write-settings permission it opens the settings screen instead, and onResume calls
     * it again.
     */
    private void setDefaultRingtone(final SongModel songModel) {
        // Cleared first so only a new trip to the settings screen, further down, can set it again.
        this.isResumefromSetting = false;
        ContentValues values = new ContentValues();
        File toneDir;
        File toneFile = null;
        File destFile = null;
        String toneName = "";
        // The public Music/Ringtones folder is used when external storage is mounted, otherwise
        // the app's cache directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            toneDir = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC),
                    "Ringtones");
        } else {
            toneDir = getActivity().getCacheDir();
        }

        if (!toneDir.exists()) {
            toneDir.mkdirs();
        }

        String url = songModel.getSongUrl();
        // The slash is kept: "/storage/emulated/0/Music/a.mp3" gives "/a.mp3", and File(toneDir,
        // "/a.mp3") still names a.mp3 inside toneDir.
        toneName = url.substring(url.lastIndexOf("/"), url.length());
        if (toneName == null || toneName.equals("")) {
            toneName = songModel.getSongName() + ".mp3";
        }
        destFile = new File(toneDir, toneName);
        // A file already holding that name is reused as is, with no new copy, so a second request
        // for the same song skips the copy.
        if (!destFile.exists()) {
            try {
                // A failed create is only logged; FileOutputStream below creates the file or fails
                // on its own.
                destFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            toneFile = new File(songModel.getSongUrl());
            try (InputStream in = new FileInputStream(toneFile);
                 OutputStream out = new FileOutputStream(destFile)) {
                // Copies in 1 KB chunks; read returns -1 at end of file, which ends the loop.
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                out.flush();
            } catch (Exception e) {
                e.printStackTrace();
                // A failed copy is dropped: kept, it would be set as the tone and reused later.
                destFile.delete();
                return;
            }
        }

        // The scan request returns at once, so the query below may run before the copy is indexed;
        // finding no row then leads to the update-or-insert branch.
        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destFile)));
        String[] projection = new String[]
                {
                        MediaStore.Audio.Media.DATA,
                        MediaStore.MediaColumns._ID,
                        MediaStore.Audio.Media.IS_RINGTONE
                };

        // LIKE with % on both sides matches any DATA value that contains the copy's path, not only
        // the exact path. The notification and alarm methods use "=" instead.
        String selection = MediaStore.Audio.Media.DATA + " like ?";
        String[] selectionArgs = new String[]{"%" + destFile.getAbsolutePath() + "%"};
        boolean ringtoneCheck = false;
        Uri ringUri = null;
        Cursor ringCur = getActivity().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                selection, selectionArgs, null);
        if (ringCur != null) {
            // Looked up by name because column order in the cursor follows the projection.
            int ringIDCol = ringCur
                    .getColumnIndex(MediaStore.MediaColumns._ID);
            int ringDataCol = ringCur
                    .getColumnIndex(MediaStore.MediaColumns.DATA);
            int ringRingCol = ringCur
                    .getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE);
            // Every matching row is scanned and the last one flagged "1" wins. The copy's own row,
            // found but not flagged as ringtone, leaves ringtoneCheck false and gets the flag
            // below.
            while (ringCur.moveToNext()) {
                String path = ringCur.getString(ringDataCol);
                // The copy's own row without the flag gets it below, as the media store keeps one
                // row a path and a second insert for it fails.
                if (!ringtoneCheck && path.equals(destFile.getAbsolutePath())) {
                    ringUri = Uri.withAppendedPath(MediaStore.Audio.Media.getContentUriForPath(path), ringCur.getString(ringIDCol));
                }

                if (ringCur.getString(ringRingCol) != null
                        && ringCur.getString(ringRingCol).equals("1")) {

                    ringUri = Uri.withAppendedPath(
                            MediaStore.Audio.Media
                                    .getContentUriForPath(path),
                            ringCur.getString(ringIDCol));

                    ringtoneCheck = true;
                }
            }
            ringCur.close();
        }

        // A flagged row was found, so ringUri already points at it and no row is written.
        if (ringtoneCheck == true) {
            // From API 23, changing the default tone needs the write-settings permission, which
            // can only be granted on the system settings screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean settingsCanWrite = Settings.System.canWrite(getActivity());
                Log.d("setting", "Can Write Settings: " + settingsCanWrite);
                if (settingsCanWrite) {
                    RingtoneManager.setActualDefaultRingtoneUri(
                            getActivity(),
                            RingtoneManager.TYPE_RINGTONE,
                            ringUri);
                    Constant.showAlertDialog(getActivity(), "Success",
                            "Ringtone set successfully");

                } else {
                    // Set before the screen opens, so onResume knows to retry with optionposition
                    // and songModel.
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
                        ringUri);
            }

        } else {
            // Reached only when no row for the copy is flagged as ringtone. The new row is marked
            // as a tone and not as music.
            values.put(MediaStore.MediaColumns.DATA, destFile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, songModel.getSongName());
            values.put(MediaStore.MediaColumns.SIZE, destFile.length());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
             // The updated or inserted row's URI becomes the default tone. It is null if the
             // provider rejects the row.
             ringUri = ringUri != null && getActivity().getContentResolver().update(ringUri, values, null, null) > 0
                     ? ringUri : getActivity().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);

            // Same permission handling as the flagged branch, now with the row that was just
            // written.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean settingsCanWrite = Settings.System.canWrite(getActivity());
                Log.d("setting", "Can Write Settings: " + settingsCanWrite);
                if (settingsCanWrite) {
                    RingtoneManager.setActualDefaultRingtoneUri(
                            getActivity(),
                            RingtoneManager.TYPE_RINGTONE,
                            ringUri);
                    Constant.showAlertDialog(getActivity(), "Success",
                            "Ringtone set successfully");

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
                        ringUri);
                Constant.showAlertDialog(getActivity(), "Success",
                        "Ringtone set successfully");
            }
        }


    }

    /**
     * Same flow as setDefaultRingtone, but for notification: the IS_NOTIFICATION flag is looked up
     * and set, and the result is stored as TYPE_NOTIFICATION.
     */
    private void setDefaultNotice(final SongModel songModel) {
        // Cleared first so only a new trip to the settings screen, further down, can set it again.
        this.isResumefromSetting = false;
        ContentValues values = new ContentValues();
        File toneDir;
        File toneFile = null;
        File destFile = null;
        String toneName = "";
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // Notification copies go to the same Ringtones folder, so one copy with that name
            // serves all three tone kinds.
            toneDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "Ringtones");
        } else {
            toneDir = getActivity().getCacheDir();
        }
        if (!toneDir.exists()) {
            toneDir.mkdirs();
        }
        String url = songModel.getSongUrl();
        // Keeps the leading slash of the file name, e.g. "/a.mp3"; the File constructor still
        // places it inside toneDir.
        toneName = url.substring(url.lastIndexOf("/"), url.length());
        if (toneName == null || toneName.equals("")) {
            toneName = songModel.getSongName() + ".mp3";
        }
        destFile = new File(toneDir, toneName);
        // An existing copy of that name is reused without copying again.
        if (!destFile.exists()) {
            try {
                destFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            toneFile = new File(songModel.getSongUrl());
            try (InputStream in = new FileInputStream(toneFile);
                 OutputStream out = new FileOutputStream(destFile)) {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                out.flush();
            } catch (Exception e) {
                e.printStackTrace();
                // A failed copy is dropped: kept, it would be set as the tone and reused later.
                destFile.delete();
                return;
            }
        }

        // The scan runs on its own, so the row may not exist yet when the query below runs.
        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destFile)));
        String[] projection = new String[]
                {
                        MediaStore.Audio.Media.DATA,
                        MediaStore.MediaColumns._ID,
                        MediaStore.Audio.Media.IS_NOTIFICATION
                };

        // An exact match on the copy's absolute path, so only rows for that one file are returned.
        String selection = MediaStore.Audio.Media.DATA + " = ?";
        String[] selectionArgs = new String[]{destFile.getAbsolutePath()};
        boolean ringtoneCheck = false;
        Uri ringUri = null;

        Cursor ringCur = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                selection, selectionArgs, null);
        if (ringCur != null) {
            int ringIDCol = ringCur.getColumnIndex(MediaStore.MediaColumns._ID);
            int ringDataCol = ringCur.getColumnIndex(MediaStore.MediaColumns.DATA);
            int ringRingCol = ringCur.getColumnIndex(MediaStore.Audio.Media.IS_NOTIFICATION);
            while (ringCur.moveToNext()) {
                String path = ringCur.getString(ringDataCol);
                // The copy's own row without the flag gets it below, as the media store keeps one
                // row a path and a second insert for it fails.
                if (!ringtoneCheck && path.equals(destFile.getAbsolutePath())) {
                    ringUri = Uri.withAppendedPath(MediaStore.Audio.Media.getContentUriForPath(path), ringCur.getString(ringIDCol));
                }

                if (ringCur.getString(ringRingCol) != null
                        && ringCur.getString(ringRingCol).equals("1")) {

                    ringUri = Uri.withAppendedPath(
                            MediaStore.Audio.Media
                                    .getContentUriForPath(path),
                            ringCur.getString(ringIDCol));

                    ringtoneCheck = true;
                }
            }
            ringCur.close();
        }

        // A row for the copy is already flagged as a notification sound, so it is set straight
        // away.
        if (ringtoneCheck == true) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean settingsCanWrite = Settings.System.canWrite(getActivity());
                Log.d("setting", "Can Write Settings: " + settingsCanWrite);
                if (settingsCanWrite) {
                    RingtoneManager.setActualDefaultRingtoneUri(
                            getActivity(),
                            RingtoneManager.TYPE_NOTIFICATION,
                            ringUri);
                    Constant.showAlertDialog(getActivity(), "Success",
                            "Notification tone set successfully");

                } else {
                    // onResume retries with optionposition 1, which leads back here.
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
                        ringUri);
                Constant.showAlertDialog(getActivity(), "Success",
                        "Notification tone set successfully");
            }
        } else {
            values.put(MediaStore.MediaColumns.DATA, destFile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, songModel.getSongName());
            values.put(MediaStore.MediaColumns.SIZE, destFile.length());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
             // The unflagged row found above is updated when the update changes a row; otherwise a
             // new row is inserted.
             ringUri = ringUri != null && getActivity().getContentResolver().update(ringUri, values, null, null) > 0
                     ? ringUri : getActivity().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);

            // Same permission handling as the flagged branch, now with the row that was just
            // written.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean settingsCanWrite = Settings.System.canWrite(getActivity());
                Log.d("setting", "Can Write Settings: " + settingsCanWrite);
                if (settingsCanWrite) {
                    RingtoneManager.setActualDefaultRingtoneUri(
                            getActivity(),
                            RingtoneManager.TYPE_NOTIFICATION,
                            ringUri);
                    Constant.showAlertDialog(getActivity(), "Success",
                            "Notification tone set successfully");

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
                        ringUri);
                Constant.showAlertDialog(getActivity(), "Success",
                        "Notification tone set successfully");

            }
        }

    }

    /**
     * Same flow as setDefaultRingtone, but for alarm: the IS_ALARM flag is looked up and set, and
     * the result is stored as TYPE_ALARM.
     */
    private void setDefaultAlarm(final SongModel songModel) {
        // Cleared first so only a new trip to the settings screen, further down, can set it again.
        this.isResumefromSetting = false;
        ContentValues values = new ContentValues();
        File toneDir;
        File toneFile = null;
        File destFile = null;
        String toneName = "";
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            toneDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "Ringtones");
        } else {
            toneDir = getActivity().getCacheDir();
        }

        if (!toneDir.exists()) {
            toneDir.mkdirs();
        }

        String url = songModel.getSongUrl();
        // Keeps the leading slash of the file name, e.g. "/a.mp3"; the File constructor still
        // places it inside toneDir.
        toneName = url.substring(url.lastIndexOf("/"), url.length());
        if (toneName == null || toneName.equals("")) {
            toneName = songModel.getSongName() + ".mp3";
        }
        destFile = new File(toneDir, toneName);
        // An existing copy of that name is reused without copying again.
        if (!destFile.exists()) {
            try {
                destFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            toneFile = new File(songModel.getSongUrl());
            try (InputStream in = new FileInputStream(toneFile);
                 OutputStream out = new FileOutputStream(destFile)) {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                out.flush();
            } catch (Exception e) {
                e.printStackTrace();
                // A failed copy is dropped: kept, it would be set as the tone and reused later.
                destFile.delete();
                return;
            }
        }

        // The scan runs on its own, so the query below may not see the copy yet.
        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destFile)));
        String[] projection = new String[]
                {
                        MediaStore.Audio.Media.DATA,
                        MediaStore.MediaColumns._ID,
                        MediaStore.Audio.Media.IS_ALARM
                };

        // An exact match on the copy's absolute path.
        String selection = MediaStore.Audio.Media.DATA + " = ?";
        String[] selectionArgs = new String[]{destFile.getAbsolutePath()};
        boolean ringtoneCheck = false;
        Uri ringUri = null;

        Cursor ringCur = getActivity().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                selection, selectionArgs, null);
        if (ringCur != null) {
            int ringIDCol = ringCur
                    .getColumnIndex(MediaStore.MediaColumns._ID);
            int ringDataCol = ringCur
                    .getColumnIndex(MediaStore.MediaColumns.DATA);
            int ringRingCol = ringCur
                    .getColumnIndex(MediaStore.Audio.Media.IS_ALARM);
            while (ringCur.moveToNext()) {
                String path = ringCur.getString(ringDataCol);
                // The copy's own row without the flag gets it below, as the media store keeps one
                // row a path and a second insert for it fails.
                if (!ringtoneCheck && path.equals(destFile.getAbsolutePath())) {
                    ringUri = Uri.withAppendedPath(MediaStore.Audio.Media.getContentUriForPath(path), ringCur.getString(ringIDCol));
                }
                if (ringCur.getString(ringRingCol) != null
                        && ringCur.getString(ringRingCol).equals("1")) {
                    ringUri = Uri.withAppendedPath(
                            MediaStore.Audio.Media
                                    .getContentUriForPath(path),
                            ringCur.getString(ringIDCol));
                    ringtoneCheck = true;
                }
            }
            ringCur.close();
        }
        // A row for the copy already carries the alarm flag, so it is set straight away.
        if (ringtoneCheck == true) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean settingsCanWrite = Settings.System.canWrite(getActivity());
                Log.d("setting", "Can Write Settings: " + settingsCanWrite);
                if (settingsCanWrite) {
                    RingtoneManager.setActualDefaultRingtoneUri(
                            getActivity(),
                            RingtoneManager.TYPE_ALARM,
                            ringUri);
                    Constant.showAlertDialog(getActivity(), "Success",
                            "Alarm tone set successfully");

                } else {
                    // onResume retries with optionposition 2, which leads back here.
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
                        ringUri);
                Constant.showAlertDialog(getActivity(), "Success",
                        "Alarm tone set successfully");
            }
        } else {
            values.put(MediaStore.MediaColumns.DATA, destFile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, songModel.getSongName());
            values.put(MediaStore.MediaColumns.SIZE, destFile.length());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
           // The unflagged row found above is updated when the update changes a row; otherwise a
           // new row is inserted.
           ringUri = ringUri != null && getActivity().getContentResolver().update(ringUri, values, null, null) > 0
                   ? ringUri : getActivity().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);

            // Same permission handling as the flagged branch, now with the row that was just
            // written.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean settingsCanWrite = Settings.System.canWrite(getActivity());
                Log.d("setting", "Can Write Settings: " + settingsCanWrite);
                if (settingsCanWrite) {
                    RingtoneManager.setActualDefaultRingtoneUri(
                            getActivity(),
                            RingtoneManager.TYPE_ALARM,
                            ringUri);
                    Constant.showAlertDialog(getActivity(), "Success",
                            "Alarm tone set successfully");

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
                        ringUri);
                Constant.showAlertDialog(getActivity(), "Success",
                        "Alarm tone set successfully");
            }
        }


    }


    /**
     * Routes a storage grant by optionposition. Values 0 to 2 rerun the tone method for songModel,
     * and -1 means the request came from onCreateView, so the list is loaded here instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_PERMISSION:
                // An empty result array, which comes with a cancelled request, counts as denied;
                // only the first permission's result is read.
                boolean granted = grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (granted) {
                    if (optionposition == 1) {
                        setDefaultNotice(songModel);
                    } else if (optionposition == 2) {
                        setDefaultAlarm(songModel);
                    } else if (optionposition == 0) {
                        setDefaultRingtone(songModel);
                    }else if (optionposition == -1) {
                        try {
                            // The same load steps as in onCreateView, so the list appears without
                            // recreating the view.
                            listSongs = PlayerUtils.getPlaylistSongs(getActivity(), playlistID);
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                        if (adpter == null && listSongs != null) {
                            adpter = new AllMusicAdapter(getActivity(), listSongs, this);
                        }
                        AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(adpter);
                        ScaleInAnimationAdapter animationAdapter = new ScaleInAnimationAdapter(alphaInAnimationAdapter);
                        allMusicRecycler_view.setAdapter(animationAdapter);
                    }
                    System.out.println("Permission Granted......");


                } else {
                    System.out.println("Permission not Granted.........");
                }
                break;
            // Request codes this fragment did not issue go to the default handling.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }
}
