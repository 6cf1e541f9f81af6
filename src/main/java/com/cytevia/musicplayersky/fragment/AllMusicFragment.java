/*
 * Shows a searchable list of songs on the device, either all of them or one album's, and lets the
 * user play a song or act on it from a popup menu. onCreateView loads the list, wraps the adapter
 * for animation, seeds the global play list and wires the search box to the adapter's filter. The
 * menu can set a song as ringtone, notification or alarm tone, or share it. Each tone method
 * copies the file into a tones folder, finds or creates its media-store row, then sets it as the
 * system default. When storage access or system-settings write access is missing, the fragment
 * leaves to ask for it and resumes from onRequestPermissionsResult or onResume. These resume paths
 * rely on the shared fields optionposition, songModel and isResumefromSetting to know which action
 * to finish.
 */
package com.cytevia.musicplayersky.fragment;

import android.content.ContentResolver;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
 * Gets row taps through RippleClickItem, since each AllMusicAdapter is built with this fragment as
 * its callback.
 */
public class AllMusicFragment extends Fragment implements RippleClickItem {

    /**
     * Requested as one batch; onRequestPermissionsResult only looks at the first result, which is
     * the write-storage one because of this order.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE" ,
            "android.permission.RECORD_AUDIO" };

    /**
     * Set true only when a tone method has just opened the write-settings screen, so onResume
     * knows to retry the tone once the user comes back.
     */
    private boolean isResumefromSetting = false;
    /**
     * Menu choice waiting to be finished: -1 means none yet, 0 ringtone, 1 notification, 2 alarm.
     * It is never reset, so a later storage grant reruns the last chosen tone action.
     */
    private int optionposition=-1;
    private RecyclerView allMusicRecycler_view;
    /**
     * Stays null until a list loads, and the search watcher checks for that.
     */
    private AllMusicAdapter adpter;
    /**
     * Tap positions from the adapter are used as indexes into this list.
     */
    private ArrayList<SongModel> listSongs;
    /**
     * Matched in onRequestPermissionsResult to recognise the storage request made here.
     */
    final int REQUEST_STORAGE_PERMISSION = 1;
    /**
     * The search box of this fragment's current view.
     */
    private EditText edtSearch;
    /**
     * Song of the last tap, kept so a retry after the permission dialog or the settings screen
     * acts on the same song.
     */
    private SongModel songModel;
    /**
     * Album to load, from the "albumid" argument; -1 means no album was given and every song is
     * loaded.
     */
    private int albumId=-1;
    /**
     * Builds the view, picks the title, loads songs when storage access is already granted, and
     * hooks the search box up to the adapter filter.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root takes no layout params from the container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.allmusic_fragmnet, null);

        initializeView(view);

        Bundle bundle = getArguments();

        // The all-songs title is set first and is then overwritten below only when a real album id
        // arrives.
        PlayerMainActivity.context.setToolBarText(getResources().getString(R.string.allSong));

        if (bundle!=null){
            albumId = bundle.getInt("albumid", -1);
            if (albumId!=-1){
                PlayerMainActivity.context.setToolBarText("Album Songs");
            }
        }

        try{
            // From Marshmallow on, storage is a runtime permission; older releases grant it at
            // install, so they load straight away.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PermissionUtils.isStoragePermissionGranted(getActivity())) {

                    listSongs = PlayerUtils.getAllSongList(getActivity(),albumId);

                    // Each load builds the adapter on the list it loaded, so rows and taps agree.
                    if (listSongs!=null) {
                        adpter = new AllMusicAdapter(getActivity(), listSongs,this);
                    }
                    // The adapter is wrapped twice, first in an alpha animation and then in a
                    // scale animation. If listSongs came back null, adpter keeps whatever it held
                    // before.
                    final ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter( new AlphaInAnimationAdapter(adpter));
                    allMusicRecycler_view.setAdapter(scaleAdapter);

                    // The global play list is filled with these songs only when it exists and is
                    // still empty, so a queue that is already playing is left alone.
                    if (Constant.PLAY_LIST!=null){
                        if (Constant.PLAY_LIST.size()==0){
                            Constant.PLAY_LIST = listSongs;
                        }
                    }

                } else {
                    // The list stays empty for now; loading resumes in onRequestPermissionsResult,
                    // where optionposition is still -1.
                    PermissionUtils.requestPermissions(this, REQUEST_STORAGE_PERMISSION, PERMISSIONS_STORAGE);
                }
            } else {
                listSongs = PlayerUtils.getAllSongList(getActivity(), albumId);
                if (listSongs != null) {
                    adpter = new AllMusicAdapter(getActivity(), listSongs, this);
                }
                final ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(new AlphaInAnimationAdapter(adpter));
                allMusicRecycler_view.setAdapter(scaleAdapter);

                if (Constant.PLAY_LIST != null) {
                    if (Constant.PLAY_LIST.size() == 0) {
                        Constant.PLAY_LIST = listSongs;
                    }
                }
            }
        }catch (Exception e){
            // A failed load is only printed; the view is still returned with no adapter set.
            e.printStackTrace();
        }

        // The watcher trims each new text and passes it to the adapter filter. It does nothing
        // while no adapter exists, for example before storage access is granted.
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adpter!=null) {
                    adpter.filter(s.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }

    /**
     * Must run before anything else in onCreateView, because the load and the watcher use both
     * views it finds.
     */
    private void initializeView(View view) {
        allMusicRecycler_view = view.findViewById(R.id.allMusicRecycler_view);
        allMusicRecycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));

        edtSearch = view.findViewById(R.id.edtAllMusicSearch);

    }

    /**
     * Setting the text fires the search watcher, so the list is filtered by the given string right
     * away.
     */
    public void setEditTextVisibility(String search){

        edtSearch.setText(search);
    }

    /**
     * Comes back after the write-settings screen and retries the pending tone action once access
     * has been granted.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isResumefromSetting) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The result is checked again here because the user may have left the settings
                // screen without granting access.
                boolean permission = Settings.System.canWrite(getActivity());
                Log.d("setting", "Resume Can Write Settings: " + permission);
                if (permission) {
                    if (optionposition==1){
                        // Dispatches on the pending choice. Any value other than 1 or 2 runs the
                        // ringtone path; that path clears isResumefromSetting first, so a
                        // successful retry does not repeat.
                        setDefaultNotice(songModel);
                    }else if (optionposition==2){
                        setDefaultAlarm(songModel);
                    }else{
                        setDefaultRingtone(songModel);
                    }
                } else {
                    // Shown once: later resumes don't repeat it.
                    isResumefromSetting = false;
                    Constant.showAlertDialog(getActivity(),"Alert","Please do setting try properly to set tone");
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * @param rippleView   view on which item is click
     * @param position     position of item in list
     * */
    @Override
    public void onRippleEffectClick(RippleView rippleView, int position) {

        // Stored before the switch so a popup action finished later by a permission or settings
        // callback still knows the song.
        songModel = listSongs.get(position);

        switch (rippleView.getId()) {
            // Playing: the tapped index and this whole list become the player's position and
            // global play list before the main activity is told to play.
            case R.id.rippleAllSonListItem://Song item ripple click
                System.out.println("All music on Click");
                PlayerMainActivity.play_position = position;
                Constant.PLAY_LIST = listSongs;
                PlayerMainActivity.status = "specific";
                PlayerMainActivity.context.setSongToPlayer();
                break;
            case R.id.rippleOptionItem://Song item option click
                // The popup is anchored to the option view, and whichever item is chosen is
                // handled with the same row position.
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
                popup.show();//showing popup menu
                break;

        }
    }

    /**
     * Records optionposition before any permission check, so that a grant arriving later can run
     * the same action. Share needs no permission step here.
     */
    private void selectItemOption(int itemId, int position) {
        switch (itemId) {
            case R.id.action_defautRingtone:
                optionposition=0;
                // Below Marshmallow, storage access is granted at install, so the tone is set
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PermissionUtils.isStoragePermissionGranted(getActivity())) {
                        setDefaultRingtone(listSongs.get(position));
                    } else {
                        PermissionUtils.requestPermissions(this, REQUEST_STORAGE_PERMISSION, PERMISSIONS_STORAGE);
                    }
                }else{
                    setDefaultRingtone(listSongs.get(position));
                }

                break;
            case R.id.action_notif:
                optionposition=1;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PermissionUtils.isStoragePermissionGranted(getActivity())) {
                        setDefaultNotice(listSongs.get(position));
                    } else {
                        PermissionUtils.requestPermissions(this, REQUEST_STORAGE_PERMISSION, PERMISSIONS_STORAGE);
                    }
                }else{
                    setDefaultNotice(listSongs.get(position));
                }
                break;
            case R.id.action_alram:
                optionposition=2;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    if (PermissionUtils.isStoragePermissionGranted(getActivity())){
                        setDefaultAlarm(listSongs.get(position));
                    } else {
                        PermissionUtils.requestPermissions(this, REQUEST_STORAGE_PERMISSION, PERMISSIONS_STORAGE);
                    }
                }else{
                    setDefaultAlarm(listSongs.get(position));
                }
                break;
            case R.id.action_share:

                // FileProvider uses the package name as its authority and builds a content URI for
                // the song's file. It throws IllegalArgumentException if no provider has that
                // authority or if its paths do not cover the file.
                Uri shareUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName(),
                        new File(listSongs.get(position).getSongUrl()));
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                share.putExtra(Intent.EXTRA_STREAM, shareUri);
                share.setType("audio/*");
                // Lets the app the user picks in the chooser read the shared content URI.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Share via..."));

                break;
        }
    }

    /**
     * Copies the song into a tones folder and finds its media-store row, or an existing
     * ringtone-flagged row, or creates one. It then sets the result as the default ringtone, first
     * sending the user to grant settings access when that is missing.
     */
    private void setDefaultRingtone(SongModel songModel) {
        // Cleared at the start, so the flag is only true after this call when it has just opened
        // the settings screen.
        isResumefromSetting = false;
        Uri newUri = null;
        ContentValues values = new ContentValues();
        File dirpath;
        // The target is Music/Ringtones on mounted external storage and falls back to the app's
        // cache directory when none is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            dirpath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC),"Ringtones");
        }
        else
        {
            dirpath = getActivity().getCacheDir();
        }

        if (!dirpath.exists()) {
            dirpath.mkdirs();
        }
        String songUrl = songModel.getSongUrl();
        // Keeps the leading slash: "/storage/a/Song.mp3" gives "/Song.mp3", and new File(dirpath,
        // "/Song.mp3") still resolves to dirpath/Song.mp3.
        String fileName=songUrl.substring(songUrl.lastIndexOf("/"));

        if(fileName==null||fileName.equals(""))
        {
            fileName =songModel.getSongName()+".mp3";
        }

        File outputFile = new File(dirpath,fileName);
        // An existing copy with the same name is reused as it is, so choosing the same song again
        // does not copy it again.
        if (!outputFile.exists()) {
            try
            {
                outputFile.createNewFile();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            // Both streams are closed by try-with-resources, even when the copy fails partway.
            try (InputStream in = new FileInputStream(new File(songModel.getSongUrl()));
                 OutputStream out = new FileOutputStream(outputFile)) {

                // Copy the bits from input stream to output stream
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0)
                {
                    out.write(buf, 0, len);
                }
                out.flush();
            }catch (Exception e)
            {
                e.printStackTrace();
                // A failed copy is dropped: kept, it would be set as the tone and reused later.
                outputFile.delete();
                return;
            }
        }

        // Asks the media scanner to index the copy. The broadcast returns before any scan, so the
        // copy's row may not exist yet for the query below; in that case the insert branch adds
        // it.
        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(outputFile)));
        Uri mUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mCr = getActivity().getContentResolver();

        // LIKE with the path wrapped in % matches any DATA value containing the copy's path; the
        // notification and alarm methods use an exact match instead.
        String whereClause = MediaStore.Audio.AudioColumns.DATA + " like ?";
        String[] whereArgs = { "%" + outputFile.getAbsolutePath() + "%" };
        String[] proj = { MediaStore.Audio.AudioColumns._ID,MediaStore.Audio.AudioColumns.DATA,MediaStore.Audio.AudioColumns.IS_RINGTONE };
        boolean flag=false;
        Cursor cursor = mCr.query(mUri, proj, whereClause, whereArgs, null);
        if(cursor!=null) {
            int id = cursor.getColumnIndex(MediaStore.Audio.AudioColumns._ID);
            int fileIndex = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA);
            int ringtoneIndex = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.IS_RINGTONE);
            newUri = null;
            // Only rows already flagged as ringtones count, and the last one wins.
            while (cursor.moveToNext()) {
                String filePath = cursor.getString(fileIndex);
                // The copy's own row without the flag gets it below, as the media store keeps one
                // row a path and a second insert for it fails.
                if (!flag && filePath.equals(outputFile.getAbsolutePath())) {
                    newUri = Uri.withAppendedPath(MediaStore.Audio.Media.getContentUriForPath(filePath), cursor.getString(id));
                }
                String isringtone = cursor.getString(ringtoneIndex);
                if (isringtone!=null) {
                    if(isringtone.equals("1")) {
                        flag=true;
                        newUri = Uri.withAppendedPath(MediaStore.Audio.Media.getContentUriForPath(filePath), cursor.getString(id));
                    }
                }
            }
            cursor.close();
        }
        // An already-flagged row is made the default as it is, with no update to the media store.
        if(flag) {
            // Writing the system default needs WRITE_SETTINGS from Marshmallow on. Without it, the
            // app's own settings page opens and onResume takes over.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean permission = Settings.System.canWrite(getActivity());
                Log.d("setting", "Can Write Settings: " + permission);
                if (permission) {
                    RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE, newUri);
                    Constant.showAlertDialog(getActivity(),"Success","Ringtone set successfully");
                } else {
                    isResumefromSetting = true;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                // On older releases the default is set with no settings check and no success
                // dialog in this branch.
                RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE, newUri);
            }
        }else {
            // Insert it into the database
            values.put(MediaStore.Audio.Media.DATA, outputFile.getAbsolutePath());
            values.put(MediaStore.Audio.Media.TITLE, songModel.getSongName());
            values.put(MediaStore.Audio.Media.SIZE, outputFile.length());
            values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);

            // The updated or new row's URI becomes the default tone directly.
            Uri uri = newUri != null && getActivity().getContentResolver().update(newUri, values, null, null) > 0
                    ? newUri : getActivity().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                boolean permission = Settings.System.canWrite(getActivity());
                Log.d("setting", "Can Write Settings: " + permission);
                if (permission) {
                    RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE, uri);
                    Constant.showAlertDialog(getActivity(),"Success","Ringtone ton set successfully");
                } else {
                    isResumefromSetting = true;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE, uri);
                Constant.showAlertDialog(getActivity(),"Success","Ringtone set successfully");
            }
        }
    }


    /**
     * Same steps as setDefaultRingtone but for the notification flag and default, except that rows
     * are found by exact path.
     */
    private void setDefaultNotice(SongModel songModel) {
        isResumefromSetting = false;
        Uri newUri = null;
        ContentValues values = new ContentValues();
        File dirpath;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            dirpath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC),"Ringtones");
        }
        else
        {
            dirpath = getActivity().getCacheDir();
        }

        if (!dirpath.exists()) {
            dirpath.mkdirs();
        }
        String songUrl = songModel.getSongUrl();
        // The extra end index is the string length, so this gives the same slash-prefixed name as
        // a one-argument substring.
        String fileName=songUrl.substring(songUrl.lastIndexOf("/"),songUrl.length());

        if(fileName==null||fileName.equals(""))
        {
            fileName =songModel.getSongName()+".mp3";
        }

        File outputFile = new File(dirpath,fileName);
        // A name clash with a copy made earlier, perhaps by another tone action, reuses that copy.
        if (!outputFile.exists()) {
            try
            {
                outputFile.createNewFile();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            try (InputStream in = new FileInputStream(new File(songModel.getSongUrl()));
                 OutputStream out = new FileOutputStream(outputFile)) {

                // Copy the bits from input stream to output stream
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0)
                {
                    out.write(buf, 0, len);
                }
                out.flush();
            }catch (Exception e)
            {
                e.printStackTrace();
                // A failed copy is dropped: kept, it would be set as the tone and reused later.
                outputFile.delete();
                return;
            }
        }

        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(outputFile)));
        Uri mUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mCr = getActivity().getContentResolver();
        // Equality matches only the copy's exact absolute path; for example
        // ".../Ringtones/Song.mp3" does not match ".../Ringtones/Song.mp3.bak".
        String whereClause = MediaStore.Audio.AudioColumns.DATA
                + " = ?";
        String[] whereArgs = { outputFile.getAbsolutePath() };
        String[] proj = { MediaStore.Audio.AudioColumns._ID,MediaStore.Audio.AudioColumns.DATA,MediaStore.Audio.AudioColumns.IS_NOTIFICATION };
        boolean flag=false;
        Cursor cursor = mCr.query(mUri, proj, whereClause, whereArgs, null);
        if(cursor!=null) {
            int id = cursor.getColumnIndex(MediaStore.Audio.AudioColumns._ID);
            int fileIndex = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA);
            int notificationIndex = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.IS_NOTIFICATION);
            newUri = null;
            while (cursor.moveToNext()) {
                String filePath = cursor.getString(fileIndex);
                // The copy's own row without the flag gets it below, as the media store keeps one
                // row a path and a second insert for it fails.
                if (!flag && filePath.equals(outputFile.getAbsolutePath())) {
                    newUri = Uri.withAppendedPath(MediaStore.Audio.Media.getContentUriForPath(filePath), cursor.getString(id));
                }
                String isnotification = cursor.getString(notificationIndex);
                if (isnotification!=null) {
                    if (isnotification.equals("1")) {
                        flag=true;
                        newUri = Uri.withAppendedPath(MediaStore.Audio.Media.getContentUriForPath(filePath), cursor.getString(id));
                    }
                }
            }
            cursor.close();
        }
        // When an already-flagged row exists, newUri points at the last such row read, and that
        // row becomes the default notification tone.
        if(flag) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean permission = Settings.System.canWrite(getActivity());
                Log.d("setting", "Can Write Settings: " + permission);
                if (permission) {
                    RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_NOTIFICATION, newUri);
                    Constant.showAlertDialog(getActivity(),"Success","Notification tone set successfully");
                } else {
                    isResumefromSetting = true;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                // Below Marshmallow, no settings access is needed, and success is shown in both
                // branches.
                RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_NOTIFICATION, newUri);
                Constant.showAlertDialog(getActivity(),"Success","Notification tone set successfully");
            }
        }else {
            // Insert it into the database
            values.put(MediaStore.Audio.Media.DATA, outputFile.getAbsolutePath());
            values.put(MediaStore.Audio.Media.TITLE, songModel.getSongName());
            values.put(MediaStore.Audio.Media.SIZE, outputFile.length());
            values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);

            // Any existing row for the copy is updated to carry the notification flag; a new row
            // is inserted only when the update changes nothing.
            Uri uri = newUri != null && getActivity().getContentResolver().update(newUri, values, null, null) > 0
                    ? newUri : getActivity().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            // When settings access is missing, the updated or inserted row remains, and the
            // default is set on the retry from onResume.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean permission = Settings.System.canWrite(getActivity());
                Log.d("setting", "Can Write Settings: " + permission);
                if (permission) {
                    RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_NOTIFICATION, uri);
                    Constant.showAlertDialog(getActivity(),"Success","Notification tone set successfully");
                } else {
                    isResumefromSetting = true;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_NOTIFICATION, uri);
                Constant.showAlertDialog(getActivity(),"Success","Notification tone set successfully");
            }
        }
    }


    /**
     * Same steps as setDefaultNotice but for the alarm flag and default tone, with exact-path
     * lookup.
     */
    private void setDefaultAlarm(SongModel songModel) {
        isResumefromSetting = false;
        Uri newUri = null;
        ContentValues values = new ContentValues();
        File dirpath;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            dirpath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC),"Ringtones");
        }
        else
        {
            dirpath = getActivity().getCacheDir();
        }

        if (!dirpath.exists()) {
            dirpath.mkdirs();
        }
        String songUrl = songModel.getSongUrl();
        // "/music/Tune.mp3" yields "/Tune.mp3", which is placed in dirpath as Tune.mp3.
        String fileName=songUrl.substring(songUrl.lastIndexOf("/"),songUrl.length());

        if(fileName==null||fileName.equals(""))
        {
            fileName =songModel.getSongName()+".mp3";
        }

        File outputFile = new File(dirpath,fileName);
        // Copying happens only when no file of that name exists yet in the tones folder.
        if (!outputFile.exists()) {
            try
            {
                outputFile.createNewFile();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            try (InputStream in = new FileInputStream(new File(songModel.getSongUrl()));
                 OutputStream out = new FileOutputStream(outputFile)) {

                // Copy the bits from input stream to output stream
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0)
                {
                    out.write(buf, 0, len);
                }
                out.flush();
            }catch (Exception e)
            {
                e.printStackTrace();
                // A failed copy is dropped: kept, it would be set as the tone and reused later.
                outputFile.delete();
                return;
            }
        }

        // The scan request is sent whether the file was just copied or already existed.
        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(outputFile)));
        Uri mUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mCr = getActivity().getContentResolver();
        String whereClause = MediaStore.Audio.AudioColumns.DATA
                + " = ?";
        String[] whereArgs = { outputFile.getAbsolutePath() };
        // Only the id, path and alarm flag are read from each matching row.
        String[] proj = { MediaStore.Audio.AudioColumns._ID,MediaStore.Audio.AudioColumns.DATA,MediaStore.Audio.AudioColumns.IS_ALARM };

        boolean flag=false;
        Cursor cursor = mCr.query(mUri, proj, whereClause, whereArgs, null);
        if(cursor!=null) {
            int id = cursor.getColumnIndex(MediaStore.Audio.AudioColumns._ID);
            int fileIndex = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA);
            int alarmIndex = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.IS_ALARM);
            newUri = null;
            while (cursor.moveToNext()) {
                String filePath = cursor.getString(fileIndex);
                // The copy's own row without the flag gets it below, as the media store keeps one
                // row a path and a second insert for it fails.
                if (!flag && filePath.equals(outputFile.getAbsolutePath())) {
                    newUri = Uri.withAppendedPath(MediaStore.Audio.Media.getContentUriForPath(filePath), cursor.getString(id));
                }
                String isalarm = cursor.getString(alarmIndex);
                if (isalarm!=null) {
                    if (isalarm.equals("1")) {
                        flag=true;
                        newUri = Uri.withAppendedPath(MediaStore.Audio.Media.getContentUriForPath(filePath), cursor.getString(id));
                    }
                }
            }
            cursor.close();
        }
        // A row already flagged as an alarm is used as it is; otherwise the values below flag the
        // copy.
        if(flag) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean permission = Settings.System.canWrite(getActivity());
                Log.d("setting", "Can Write Settings: " + permission);
                if (permission) {
                    RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_ALARM, newUri);
                    Constant.showAlertDialog(getActivity(),"Success","Alarm tone set successfully");
                } else {
                    isResumefromSetting = true;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_ALARM, newUri);
                Constant.showAlertDialog(getActivity(),"Success","Alarm tone set successfully");
            }
        }else {
            // Insert it into the database
            values.put(MediaStore.Audio.Media.DATA, outputFile.getAbsolutePath());
            values.put(MediaStore.Audio.Media.TITLE, songModel.getSongName());
            values.put(MediaStore.Audio.Media.SIZE, outputFile.length());
            values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            // Marks the copy as an alarm sound and not as music, so media-store queries for alarms
            // can find it.
            values.put(MediaStore.Audio.Media.IS_ALARM, true);

            // The insert can return null, and that null then goes to setActualDefaultRingtoneUri
            // unchanged.
            Uri uri = newUri != null && getActivity().getContentResolver().update(newUri, values, null, null) > 0
                    ? newUri : getActivity().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            // When access is missing, isResumefromSetting makes onResume call this method again
            // with the saved songModel and optionposition 2.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean permission = Settings.System.canWrite(getActivity());
                Log.d("setting", "Can Write Settings: " + permission);
                if (permission) {
                    RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_ALARM, uri);
                    Constant.showAlertDialog(getActivity(),"Success","Alarm tone set successfully");
                } else {
                    isResumefromSetting = true;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_ALARM, uri);
                Constant.showAlertDialog(getActivity(),"Success","Alarm tone set successfully");
            }
        }
    }


    /**
     * Called when request for permission is complete. Checks for request id
     * and given permission and responds appropriately.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Finishes the action that asked for storage access, which is either the initial list load
        // or a pending tone choice.
        switch (requestCode) {
            case REQUEST_STORAGE_PERMISSION: {
                // Only the first result counts, which is write storage given the order of
                // PERMISSIONS_STORAGE. An empty array, as from a cancelled request, counts as
                // denied.
                boolean granted = grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (granted) {
                    // The pending tone choice is rerun on the song saved at tap time, not on the
                    // row position.
                    if (optionposition==1){
                        setDefaultNotice(songModel);
                    }else if (optionposition==2){
                        setDefaultAlarm(songModel);
                    }else if (optionposition==0){
                        setDefaultRingtone(songModel);
                    }else if (optionposition==-1){
                        try{
                            listSongs = PlayerUtils.getAllSongList(getActivity(),albumId);

                            // Unlike onCreateView, an adapter that already exists is reused here
                            // rather than rebuilt on the newly loaded list.
                            if (adpter==null && listSongs!=null) {
                                adpter = new AllMusicAdapter(getActivity(), listSongs,this);
                            }
                            final ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter( new AlphaInAnimationAdapter(adpter));
                            allMusicRecycler_view.setAdapter(scaleAdapter);

                            // As in onCreateView, the global play list is filled only when it
                            // exists and is empty.
                            if (Constant.PLAY_LIST!=null) {

                                if (Constant.PLAY_LIST.size() == 0) {
                                    Constant.PLAY_LIST = listSongs;
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    System.out.println("Permission Granted......");
                }else{
                    // A denial only logs; the list stays empty and a pending tone action is
                    // dropped.
                    System.out.println("Permission not Granted.........");
                }
                break;
            }

            default:
                // Request codes other than the storage one go on to the Fragment base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
