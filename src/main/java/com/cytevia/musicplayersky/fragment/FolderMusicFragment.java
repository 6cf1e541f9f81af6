/*
 * Shows the entries of one folder, taken from the fragment's arguments, as a song list that the
 * user can filter, play, share, or set as the default ringtone, notification or alarm tone. The
 * folder path is read into getSongListFromFolder, and its result feeds an AllMusicAdapter that is
 * wrapped in two animation adapters on the RecyclerView; taps come back through
 * onRippleEffectClick. The fields songModel and optionposition record the tapped item and the
 * chosen tone action, so onRequestPermissionsResult and onResume can repeat that action after a
 * permission prompt or the write-settings screen. Each tone setter copies the file into a
 * Ringtones folder, finds or creates its MediaStore row with the right flag, then writes the
 * system default.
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
 * Receives row and option-button taps from the adapter through RippleClickItem; the adapter is
 * built with this fragment as its listener.
 */
public class FolderMusicFragment extends Fragment implements RippleClickItem {

  private RecyclerView allMusicRecycler_view;
  private EditText edtMusicSearch;
  private ArrayList<SongModel> listSongs;
  private AllMusicAdapter adpter;
  /**
   * Set to true only when a tone setter sends the user to the write-settings screen, so onResume
   * knows to retry; each tone setter resets it to false on entry.
   */
  private boolean isResumefromSetting = false;
  /**
   * Item last tapped in onRippleEffectClick; onResume and onRequestPermissionsResult use it to
   * redo a tone action, since by then the list position is gone.
   */
  private SongModel songModel;
  /**
   * Action awaiting a retry: -1 none yet, which means the list itself still has to load, 0
   * ringtone, 1 notification, 2 alarm; it is set in selectItemOption before any permission
   * request.
   */
  private int optionposition = -1;
  /**
   * Absolute directory path from the "folderpath" argument; it stays null when no arguments were
   * given, which yields an empty list.
   */
  private String folderPath;
  /**
   * Request code matched in onRequestPermissionsResult; any other code goes to the superclass.
   */
  private final int REQUEST_STORAGE_PERMISSION = 1;
  /**
   * Only the first entry's result, the write permission, decides the outcome in
   * onRequestPermissionsResult.
   */
  private static String[] PERMISSIONS_STORAGE = {
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE,
    Manifest.permission.RECORD_AUDIO
  };

  public FolderMusicFragment() {}

  @Override
  public View onCreateView(
    LayoutInflater inflater,
    @Nullable ViewGroup container,
    Bundle savedInstanceState
  ) {
    // Inflated with no parent, so the layout's root layout parameters are not applied against a
    // container.
    View root = LayoutInflater
      .from(getActivity())
      .inflate(R.layout.allmusic_fragmnet, null);
    initializeView(root);
    PlayerMainActivity.context.setToolBarText("Folder Songs");
    // folderPath must be read before getSongListFromFolder runs below, or the list comes back
    // empty.
    Bundle bundle = this.getArguments();
    if (bundle != null) {
      folderPath = bundle.getString("folderpath");
    }
    PlayerMainActivity.context.setToolBarText("Folder Songs");
    try {
      // From API 23 storage access is a runtime permission; below that it is granted at install,
      // so the list loads directly.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        if (PermissionUtils.isStoragePermissionGranted(getActivity())) {
          listSongs = getSongListFromFolder();
          try {
            PlayerUtils.getPlaylist(getActivity()); //load all playlist from storage
          } catch (Exception e) {
            e.printStackTrace();
          }
          // An adapter already built is kept and wrapped again, so a recreated view shows the
          // earlier adapter and its list rather than the new listSongs.
          if (adpter == null && listSongs != null) adpter =
            new AllMusicAdapter(getActivity(), listSongs, this);
          // The scale adapter wraps the alpha adapter, which wraps the song adapter, so both item
          // animations run on the same rows.
          AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(
            adpter
          );
          ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(
            alphaAdapter
          );
          allMusicRecycler_view.setAdapter(scaleAdapter);
        } else {
          // Without the permission the recycler gets no adapter here; onRequestPermissionsResult
          // builds it when optionposition is still -1.
          PermissionUtils.requestPermissions(
            this,
            REQUEST_STORAGE_PERMISSION,
            PERMISSIONS_STORAGE
          );
        }
      } else {
        listSongs = getSongListFromFolder();
        try {
          PlayerUtils.getPlaylist(getActivity()); //load all playlist from storage
        } catch (Exception e) {
          e.printStackTrace();
        }
        if (adpter == null && listSongs != null) adpter =
          new AllMusicAdapter(getActivity(), listSongs, this);
        AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(
          adpter
        );
        ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(
          alphaAdapter
        );
        allMusicRecycler_view.setAdapter(scaleAdapter);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Each edit re-filters with the trimmed text; while the adapter is null, because permission is
    // pending, typing has no effect.
    edtMusicSearch.addTextChangedListener(
      new TextWatcher() {
        @Override
        public void onTextChanged(
          CharSequence s,
          int start,
          int before,
          int count
        ) {
          // filter your list from your input
          if (adpter != null) adpter.filter(s.toString().trim());
        }

        @Override
        public void beforeTextChanged(
          CharSequence s,
          int start,
          int count,
          int after
        ) {}

        @Override
        public void afterTextChanged(Editable s) {}
      }
    );
    return root;
  }

  /**
   * Must run before anything touches allMusicRecycler_view or edtMusicSearch, which stay null
   * until here.
   */
  private void initializeView(View root) {
    allMusicRecycler_view =
      root.findViewById(R.id.allMusicRecycler_view);
    allMusicRecycler_view.setLayoutManager(
      new LinearLayoutManager(getActivity())
    );
    edtMusicSearch = root.findViewById(R.id.edtAllMusicSearch);
  }

  /**
   * Makes one SongModel per directory entry, with no filtering by type, so subfolders and
   * non-audio files are listed too. Both the artist field and the URL hold the absolute path, e.g.
   * /sdcard/Music/a.mp3 gives name a.mp3 and that path twice.
   */
  ArrayList<SongModel> getSongListFromFolder() {
    ArrayList<SongModel> listSongs = new ArrayList<>();
    if ((folderPath != null) && (!folderPath.equals(""))) {
      File rootDir = new File(folderPath);
      if (rootDir.exists() && rootDir.isDirectory()) {
        // listFiles returns entries in no guaranteed order, so list order depends on the file
        // system.
        File[] files = rootDir.listFiles();
        for (int i = 0; i < files.length; i++) {
          SongModel songModel = new SongModel();
          songModel.setSongName(files[i].getName());
          songModel.setSongArtistName(files[i].getAbsolutePath());
          songModel.setSongUrl(files[i].getAbsolutePath());
          listSongs.add(songModel);
        }
      }
    }
    return listSongs;
  }

  /**
   * Setting the text fires the TextWatcher, so this call also filters the list.
   */
  public void setEditTextVisibility(String text) {
    edtMusicSearch.setText(text);
  }

  /**
   * Returning from the write-settings screen re-checks the grant and repeats the pending action
   * with the saved songModel.
   */
  @Override
  public void onResume() {
    super.onResume();
    if (
      isResumefromSetting && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    ) {
      boolean canWrite = Settings.System.canWrite(getActivity());
      Log.d("setting", "Resume Can Write Settings: " + canWrite);
      if (canWrite) {
        // Only 1 and 2 are checked, so 0, and also -1, fall through to setting the ringtone.
        if (optionposition == 1) {
          setDefaultNotice(songModel);
        } else if (optionposition == 2) {
          setDefaultAlarm(songModel);
        } else {
          setDefaultRingtone(songModel);
        }
      } else {
        // Cleared so later resumes don't keep showing the alert; the user must choose the option
        // again.
        isResumefromSetting = false;
        Constant.showAlertDialog(
          getActivity(),
          "Alert",
          "Please do setting try properly to set tone"
        );
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onRippleEffectClick(RippleView rippleView, int position) {
    try {
      songModel = listSongs.get(position);
      switch (rippleView.getId()) {
        case R.id.rippleAllSonListItem:
          System.out.println("All music on Click");
          System.out.println(
            "All Playlist on Click" + listSongs.get(position).getSongUrl()
          );
          // Playback takes its position, its list and its mode from these shared static fields
          // before setSongToPlayer reads them; PLAY_LIST now holds this fragment's list object.
          PlayerMainActivity.context.play_position = position;
          Constant.PLAY_LIST = listSongs;
          PlayerMainActivity.status = "specific";
          PlayerMainActivity.context.setSongToPlayer();
          break;
        case R.id.rippleOptionItem:
          // The popup is anchored to the tapped option view; its choices go to selectItemOption
          // with the same list position.
          PopupMenu popupMenu = new PopupMenu(getActivity(), rippleView);
          MenuInflater menuInflater = popupMenu.getMenuInflater();
          menuInflater.inflate(R.menu.itemoption, popupMenu.getMenu());
          popupMenu.setOnMenuItemClickListener(
            new PopupMenu.OnMenuItemClickListener() {
              @Override
              public boolean onMenuItemClick(MenuItem item) {
                selectItemOption(item.getItemId(), position);
                return true;
              }
            }
          );
          popupMenu.show();
          break;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The tone choices record optionposition before checking permission, so a granted request result
   * can finish the job; with permission already held they run at once.
   */
  void selectItemOption(int itemId, int position) {
    switch (itemId) {
      case R.id.action_defautRingtone:
        optionposition = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          if (PermissionUtils.isStoragePermissionGranted(getActivity())) {
            setDefaultRingtone(listSongs.get(position));
          } else {
            PermissionUtils.requestPermissions(
              this,
              REQUEST_STORAGE_PERMISSION,
              PERMISSIONS_STORAGE
            );
          }
        } else {
          setDefaultRingtone(listSongs.get(position));
        }

        break;
      case R.id.action_alram:
        optionposition = 2;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          if (PermissionUtils.isStoragePermissionGranted(getActivity())) {
            setDefaultAlarm(listSongs.get(position));
          } else {
            PermissionUtils.requestPermissions(
              this,
              REQUEST_STORAGE_PERMISSION,
              PERMISSIONS_STORAGE
            );
          }
        } else {
          setDefaultAlarm(listSongs.get(position));
        }

        break;
      case R.id.action_notif:
        optionposition = 1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          if (PermissionUtils.isStoragePermissionGranted(getActivity())) {
            setDefaultNotice(listSongs.get(position));
          } else {
            PermissionUtils.requestPermissions(
              this,
              REQUEST_STORAGE_PERMISSION,
              PERMISSIONS_STORAGE
            );
          }
        } else {
          setDefaultNotice(listSongs.get(position));
        }
        break;
      case R.id.action_share:
        // Wraps the file path in a content URI from FileProvider, with the package name as
        // authority, so the receiving app can read a private file.
        Uri contentUri = FileProvider.getUriForFile(
          getActivity(),
          getActivity().getPackageName(),
          new File(listSongs.get(position).getSongUrl())
        );
        Intent share = new Intent(Intent.ACTION_SEND);
        // The read-URI grant added below lets the chosen app open the stream without storage
        // permission of its own.
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        share.putExtra(Intent.EXTRA_STREAM, contentUri);
        share.setType("audio/mpeg");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, "Share via..."));
        break;
    }
  }

  /**
   * Reuses a copy in the Ringtones folder if one with the same name exists, else copies the song
   * there. It then looks for a matching MediaStore row already flagged as ringtone and uses it;
   * otherwise it flags the copy's row or inserts one. Finally it sets the system default, or on
   * API 23+ without write-settings access opens that screen and waits for onResume.
   */
  private void setDefaultRingtone(SongModel song) {
    // Reset first so only a fresh redirect below can trigger a retry in onResume.
    isResumefromSetting = false;
    Uri newUri = null;
    ContentValues values = new ContentValues();
    File sdCard;
    boolean flag = false;
    // With external storage mounted the copy goes under the public Music/Ringtones folder;
    // otherwise it goes to the app cache directory.
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
      sdCard =
        new File(
          Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_MUSIC
          ),
          "Ringtones"
        ); else sdCard = getActivity().getCacheDir();
    if (!sdCard.exists()) sdCard.mkdirs();
    String urlString = song.getSongUrl();
    // The name keeps the leading slash: /sdcard/Music/a.mp3 gives /a.mp3, which File(parent,
    // child) still places inside sdCard.
    String fileName = urlString.substring(urlString.lastIndexOf("/"), urlString.length());
    if (fileName == null || fileName.equals("")) fileName = song.getSongName() + ".mp3";
    File dest = new File(sdCard, fileName);
    // An existing file of that name is used as it is, with no copy, so two songs with the same
    // file name share one copy.
    if (!dest.exists()) {
      try {
        dest.createNewFile();
      } catch (IOException e2) {
        e2.printStackTrace();
      }
      // Try-with-resources closes both streams whether or not the copy succeeds.
      try (InputStream in = new FileInputStream(new File(song.getSongUrl()));
           OutputStream out = new FileOutputStream(dest)) {

        // Transfer bytes from in to out
        byte[] buf = new byte[1024];
        int len;
        // read returns -1 at end of file, ending the loop; a 3000-byte file is written as 1024,
        // 1024 and 952 bytes.
        while ((len = in.read(buf)) > 0) {
          out.write(buf, 0, len);
        }
        out.flush();
      } catch (Exception e) {
        e.printStackTrace();
        // A failed copy is dropped: kept, it would be set as the tone and reused later.
        dest.delete();
        return;
      }
    }
    // Asks the media scanner to index the copy; the query right after may run before the scan has
    // made a row.
    getActivity()
      .sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dest)));
    String[] mProjection = {
      MediaStore.Audio.Media.DATA,
      MediaStore.Audio.Media._ID,
      MediaStore.Audio.Media.IS_RINGTONE,
    };
    // The LIKE pattern wraps the path in %, so it also matches rows whose path only contains the
    // copy's path, not just the exact one.
    Cursor mCursor =
      getActivity()
        .getContentResolver()
        .query(
          MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
          mProjection,
          MediaStore.Audio.Media.DATA + " like ?",
          new String[] { "%" + dest.getAbsolutePath() + "%" },
          null
        );
    // With a null cursor, flag stays false and newUri null, so the insert path below runs.
    if (mCursor != null) {
      int idIndex = mCursor.getColumnIndex(MediaStore.Audio.Media._ID);
      int fileIndex = mCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
      int ringtoneIndex = mCursor.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE);
      // Example: a row for the copy with id 5 and no flag sets newUri to .../5; a later flagged
      // row with id 9 sets flag and newUri to .../9, and that one is used. With several flagged
      // rows, the last one wins.
      while (mCursor.moveToNext()) {
        String filePath = mCursor.getString(fileIndex);
        // The copy's own row without the flag gets it below, as the media store keeps one
        // row a path and a second insert for it fails.
        if (!flag && filePath.equals(dest.getAbsolutePath())) {
            newUri = Uri.withAppendedPath(MediaStore.Audio.Media.getContentUriForPath(filePath), mCursor.getString(idIndex));
        }
        // The flag column is read as a string and compared to "1", so a null or "0" leaves this
        // row unflagged.
        if (
          (mCursor.getString(ringtoneIndex) != null) &&
          (mCursor.getString(ringtoneIndex).equals("1"))
        ) {
          flag = true;
          newUri =
            Uri.withAppendedPath(
              MediaStore.Audio.Media.getContentUriForPath(filePath),
              mCursor.getString(idIndex)
            );
        }
      }
      mCursor.close();
    }
    // flag is true only when some matching MediaStore row already has the tone column equal to
    // "1". Otherwise the copy's own row, or a new one, gets the tone flag below.
    if (flag) {
      // From API 23 writing the default tone needs the write-settings grant, which is asked for
      // separately from storage permission.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        boolean canWrite = Settings.System.canWrite(getActivity());
        Log.d("setting", "Can Write Settings: " + canWrite);
        if (canWrite) {
          RingtoneManager.setActualDefaultRingtoneUri(
            getActivity(),
            RingtoneManager.TYPE_RINGTONE,
            newUri
          );
          Constant.showAlertDialog(
            getActivity(),
            "Success",
            "Ringtone set successfully"
          );
        } else {
          // Marks the redirect; onResume calls back into the setter picked by optionposition,
          // which starts again from the copy step.
          isResumefromSetting = true;
          Intent intent = new Intent(
            Settings.ACTION_MANAGE_WRITE_SETTINGS
          );
          intent.setData(
            Uri.parse("package:" + getActivity().getPackageName())
          );
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(intent);
        }
      } else {
        RingtoneManager.setActualDefaultRingtoneUri(
          getActivity(),
          RingtoneManager.TYPE_RINGTONE,
          newUri
        );
      }
    } else {
      // Marks the copy as a ringtone and not as music, so music lists that filter on that column
      // leave it out.
      values.put(MediaStore.MediaColumns.DATA, dest.getAbsolutePath());
      values.put(MediaStore.MediaColumns.TITLE, song.getSongName());
      values.put(MediaStore.MediaColumns.SIZE, dest.length());
      values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
      values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
      values.put(MediaStore.Audio.Media.IS_MUSIC, false);
      // Updates the copy's row when newUri points at it and at least one row changes; otherwise
      // inserts a new row and uses the returned URI, which may be null if the insert fails.
      Uri uri = newUri != null && getActivity().getContentResolver().update(newUri, values, null, null) > 0
              ? newUri : getActivity().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        boolean canWrite = Settings.System.canWrite(getActivity());
        Log.d("setting", "Can Write Settings: " + canWrite);
        if (canWrite) {
          RingtoneManager.setActualDefaultRingtoneUri(
            getActivity(),
            RingtoneManager.TYPE_RINGTONE,
            uri
          );
          Constant.showAlertDialog(
            getActivity(),
            "Success",
            "Ringtone set successfully"
          );
        } else {
          isResumefromSetting = true;
          Intent intent = new Intent(
            Settings.ACTION_MANAGE_WRITE_SETTINGS
          );
          intent.setData(
            Uri.parse("package:" + getActivity().getPackageName())
          );
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(intent);
        }
      } else {
        RingtoneManager.setActualDefaultRingtoneUri(
          getActivity(),
          RingtoneManager.TYPE_RINGTONE,
          uri
        );
        Constant.showAlertDialog(
          getActivity(),
          "Success",
          "Ringtone set successfully"
        );
      }
    }
  }

  /**
   * Same steps as setDefaultRingtone, but with the notification column and type, and the lookup
   * matches the copy's path exactly rather than with LIKE.
   */
  private void setDefaultNotice(SongModel song) {
    isResumefromSetting = false;
    ContentValues values = new ContentValues();
    Uri newUri = null;
    File sdCard;
    boolean flag = false;
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
      sdCard =
        new File(
          Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_MUSIC
          ),
          "Ringtones"
        ); else sdCard = getActivity().getCacheDir();
    if (!sdCard.exists()) sdCard.mkdirs();
    String urlString = song.getSongUrl();
    String fileName = urlString.substring(urlString.lastIndexOf("/"), urlString.length());
    if (fileName == null || fileName.equals("")) fileName = song.getSongName() + ".mp3";
    File dest = new File(sdCard, fileName);
    if (!dest.exists()) {
      try {
        dest.createNewFile();
      } catch (IOException e2) {
        e2.printStackTrace();
      }
      try (InputStream in = new FileInputStream(new File(song.getSongUrl()));
           OutputStream out = new FileOutputStream(dest)) {

        // Transfer bytes from in to out
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
          out.write(buf, 0, len);
        }
        out.flush();
      } catch (Exception e) {
        e.printStackTrace();
        // A failed copy is dropped: kept, it would be set as the tone and reused later.
        dest.delete();
        return;
      }
    }
    // Assigned only in the non-flagged branch; the flagged branch uses newUri instead.
    Uri uri = null;
    getActivity()
      .sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dest)));
    String[] mProjection = {
      MediaStore.Audio.Media.DATA,
      MediaStore.Audio.Media._ID,
      MediaStore.Audio.Media.IS_NOTIFICATION,
    };

    // Exact path match, so only rows for this copy are read and any flagged one belongs to this
    // file.
    Cursor mCursor =
      getActivity()
        .getContentResolver()
        .query(
          MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
          mProjection,
          MediaStore.Audio.Media.DATA + " = ?",
          new String[] { dest.getAbsolutePath() },
          null
        );
    if (mCursor != null) {
      int idIndex = mCursor.getColumnIndex(MediaStore.Audio.Media._ID);
      int fileIndex = mCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
      int notificationIndex = mCursor.getColumnIndex(MediaStore.Audio.Media.IS_NOTIFICATION);
      // Same rule as the ringtone loop: a notification-flagged row overrides the copy's plain row
      // and stops later plain rows replacing it.
      while (mCursor.moveToNext()) {
        String filePath = mCursor.getString(fileIndex);
        // The copy's own row without the flag gets it below, as the media store keeps one
        // row a path and a second insert for it fails.
        if (!flag && filePath.equals(dest.getAbsolutePath())) {
            newUri = Uri.withAppendedPath(MediaStore.Audio.Media.getContentUriForPath(filePath), mCursor.getString(idIndex));
        }
        if (
          (mCursor.getString(notificationIndex) != null) &&
          (mCursor.getString(notificationIndex).equals("1"))
        ) {
          flag = true;
          newUri =
            Uri.withAppendedPath(
              MediaStore.Audio.Media.getContentUriForPath(filePath),
              mCursor.getString(idIndex)
            );
        }
      }
      mCursor.close();
    }
    // A row already flagged for notification is used as it is, with no update to the media store.
    if (flag) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        boolean canWrite = Settings.System.canWrite(getActivity());
        Log.d("setting", "Can Write Settings: " + canWrite);
        if (canWrite) {
          RingtoneManager.setActualDefaultRingtoneUri(
            getActivity(),
            RingtoneManager.TYPE_NOTIFICATION,
            newUri
          );
          Constant.showAlertDialog(
            getActivity(),
            "Success",
            "Notification tone set successfully"
          );
        } else {
          // Sends the user to grant write-settings access; onResume retries with optionposition 1.
          isResumefromSetting = true;
          Intent intent = new Intent(
            Settings.ACTION_MANAGE_WRITE_SETTINGS
          );
          intent.setData(
            Uri.parse("package:" + getActivity().getPackageName())
          );
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(intent);
        }
      } else {
        RingtoneManager.setActualDefaultRingtoneUri(
          getActivity(),
          RingtoneManager.TYPE_NOTIFICATION,
          newUri
        );
        Constant.showAlertDialog(
          getActivity(),
          "Success",
          "Notification tone set successfully"
        );
      }
    } else {
      // Flags the copy as a notification sound, clears its music flag and records its current
      // size.
      values.put(MediaStore.MediaColumns.DATA, dest.getAbsolutePath());
      values.put(MediaStore.MediaColumns.TITLE, song.getSongName());
      values.put(MediaStore.MediaColumns.SIZE, dest.length());
      values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
      values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
      values.put(MediaStore.Audio.Media.IS_MUSIC, false);
      // Update the found row if it changes at least one row, else insert; this keeps one row per
      // path.
      uri = newUri != null && getActivity().getContentResolver().update(newUri, values, null, null) > 0
              ? newUri : getActivity().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        boolean canWrite = Settings.System.canWrite(getActivity());
        Log.d("setting", "Can Write Settings: " + canWrite);
        if (canWrite) {
          RingtoneManager.setActualDefaultRingtoneUri(
            getActivity(),
            RingtoneManager.TYPE_NOTIFICATION,
            uri
          );
          Constant.showAlertDialog(
            getActivity(),
            "Success",
            "Notification tone set successfully"
          );
        } else {
          isResumefromSetting = true;
          Intent intent = new Intent(
            Settings.ACTION_MANAGE_WRITE_SETTINGS
          );
          intent.setData(
            Uri.parse("package:" + getActivity().getPackageName())
          );
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(intent);
        }
      } else {
        RingtoneManager.setActualDefaultRingtoneUri(
          getActivity(),
          RingtoneManager.TYPE_NOTIFICATION,
          uri
        );
        Constant.showAlertDialog(
          getActivity(),
          "Success",
          "Notification tone set successfully"
        );
      }
    }
  }

  /**
   * Same steps as setDefaultNotice, but with the alarm column and RingtoneManager.TYPE_ALARM; the
   * lookup also uses an exact path match.
   */
  private void setDefaultAlarm(SongModel song) {
    isResumefromSetting = false;
    ContentValues values = new ContentValues();
    Uri newUri = null;
    File sdCard;
    boolean flag = false;
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
      sdCard =
        new File(
          Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_MUSIC
          ),
          "Ringtones"
        ); else sdCard = getActivity().getCacheDir();
    if (!sdCard.exists()) sdCard.mkdirs();
    String urlString = song.getSongUrl();
    String fileName = urlString.substring(urlString.lastIndexOf("/"), urlString.length());
    if (fileName == null || fileName.equals("")) fileName = song.getSongName() + ".mp3";
    File dest = new File(sdCard, fileName);
    if (!dest.exists()) {
      try {
        dest.createNewFile();
      } catch (IOException e2) {
        e2.printStackTrace();
      }
      try (InputStream in = new FileInputStream(new File(song.getSongUrl()));
           OutputStream out = new FileOutputStream(dest)) {

        // Transfer bytes from in to out
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
          out.write(buf, 0, len);
        }
        out.flush();
      } catch (Exception e) {
        e.printStackTrace();
        // A failed copy is dropped: kept, it would be set as the tone and reused later.
        dest.delete();
        return;
      }
    }

    getActivity()
      .sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dest)));
    String[] mProjection = {
      MediaStore.Audio.Media.DATA,
      MediaStore.Audio.Media._ID,
      MediaStore.Audio.Media.IS_ALARM,
    };
    // Only rows whose path equals the copy's path are returned.
    Cursor mCursor =
      getActivity()
        .getContentResolver()
        .query(
          MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
          mProjection,
          MediaStore.Audio.Media.DATA + " = ?",
          new String[] { dest.getAbsolutePath() },
          null
        );

    if (mCursor != null) {
      int idIndex = mCursor.getColumnIndex(MediaStore.Audio.Media._ID);
      int fileIndex = mCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
      int alarmIndex = mCursor.getColumnIndex(MediaStore.Audio.Media.IS_ALARM);

      // An alarm-flagged row wins over the copy's unflagged row, as in the other two setters.
      while (mCursor.moveToNext()) {
        String filePath = mCursor.getString(fileIndex);
        // The copy's own row without the flag gets it below, as the media store keeps one
        // row a path and a second insert for it fails.
        if (!flag && filePath.equals(dest.getAbsolutePath())) {
            newUri = Uri.withAppendedPath(MediaStore.Audio.Media.getContentUriForPath(filePath), mCursor.getString(idIndex));
        }
        if (
          (mCursor.getString(alarmIndex) != null) &&
          (mCursor.getString(alarmIndex).equals("1"))
        ) {
          flag = true;
          newUri =
            Uri.withAppendedPath(
              MediaStore.Audio.Media.getContentUriForPath(filePath),
              mCursor.getString(idIndex)
            );
        }
      }
      mCursor.close();
    }
    Uri uri = null;
    // With a flagged row the URI is used directly; otherwise the branch below flags or inserts the
    // copy's row first.
    if (flag) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        boolean canWrite = Settings.System.canWrite(getActivity());
        Log.d("setting", "Can Write Settings: " + canWrite);
        if (canWrite) {
          RingtoneManager.setActualDefaultRingtoneUri(
            getActivity(),
            RingtoneManager.TYPE_ALARM,
            newUri
          );
          Constant.showAlertDialog(
            getActivity(),
            "Success",
            "Alarm tone set successfully"
          );
        } else {
          // onResume reads optionposition 2 and calls this method again after the user returns.
          isResumefromSetting = true;
          Intent intent = new Intent(
            Settings.ACTION_MANAGE_WRITE_SETTINGS
          );
          intent.setData(
            Uri.parse("package:" + getActivity().getPackageName())
          );
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(intent);
        }
      } else {
        RingtoneManager.setActualDefaultRingtoneUri(
          getActivity(),
          RingtoneManager.TYPE_ALARM,
          newUri
        );
        Constant.showAlertDialog(
          getActivity(),
          "Success",
          "Alarm tone set successfully"
        );
      }
    } else {
      // The values mark the copy as an alarm sound and not as music.
      values.put(MediaStore.MediaColumns.DATA, dest.getAbsolutePath());
      values.put(MediaStore.MediaColumns.TITLE, song.getSongName());
      values.put(MediaStore.MediaColumns.SIZE, dest.length());
      values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
      values.put(MediaStore.Audio.Media.IS_MUSIC, false);
      values.put(MediaStore.Audio.Media.IS_ALARM, true);
      // Uses newUri only if its update touched a row; otherwise inserts a new row for the copy.
      uri = newUri != null && getActivity().getContentResolver().update(newUri, values, null, null) > 0
              ? newUri : getActivity().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        boolean canWrite = Settings.System.canWrite(getActivity());
        Log.d("setting", "Can Write Settings: " + canWrite);
        if (canWrite) {
          RingtoneManager.setActualDefaultRingtoneUri(
            getActivity(),
            RingtoneManager.TYPE_ALARM,
            uri
          );
          Constant.showAlertDialog(
            getActivity(),
            "Success",
            "Alarm tone set successfully"
          );
        } else {
          isResumefromSetting = true;
          Intent intent = new Intent(
            Settings.ACTION_MANAGE_WRITE_SETTINGS
          );
          intent.setData(
            Uri.parse("package:" + getActivity().getPackageName())
          );
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(intent);
        }
      } else {
        RingtoneManager.setActualDefaultRingtoneUri(
          getActivity(),
          RingtoneManager.TYPE_ALARM,
          uri
        );
        Constant.showAlertDialog(
          getActivity(),
          "Success",
          "Alarm tone set successfully"
        );
      }
    }
  }

  /**
   * Continues whatever waited for storage permission: the tone action named by optionposition, or,
   * at -1, the first load of the list.
   */
  @Override
  public void onRequestPermissionsResult(
    int requestCode,
    @NonNull String[] permissions,
    @NonNull int[] grantResults
  ) {
    switch (requestCode) {
      case REQUEST_STORAGE_PERMISSION:
        {
          // Only the first result is checked; an empty array, from a cancelled prompt, counts as
          // denied.
          boolean granted =
            grantResults.length > 0 &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED;
          if (granted) {
            // songModel is the item saved in onRippleEffectClick before the popup was shown.
            if (optionposition == 1) {
              setDefaultNotice(songModel);
            } else if (optionposition == 2) {
              setDefaultAlarm(songModel);
            } else if (optionposition == 0) {
              setDefaultRingtone(songModel);
            } else if (optionposition == -1) {
              // Repeats the list load that onCreateView skipped for lack of permission.
              try {
                listSongs = getSongListFromFolder();
                if (adpter == null && listSongs != null) adpter =
                  new AllMusicAdapter(getActivity(), listSongs, this);
                AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(
                  adpter
                );
                ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(
                  alphaAdapter
                );
                allMusicRecycler_view.setAdapter(scaleAdapter);
                // Seeds the shared play list with this folder's songs only when it exists and is
                // empty; a null or non-empty list is left alone.
                if (Constant.PLAY_LIST != null && Constant.PLAY_LIST.size() == 0) Constant.PLAY_LIST =
                  listSongs;
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
            System.out.println("Permission Granted......");
          } else {
            System.out.println("Permission not Granted.........");
          }
          break;
        }
      default:
        // Codes other than this fragment's storage request go to the default handling.
        super.onRequestPermissionsResult(
          requestCode,
          permissions,
          grantResults
        );
    }
  }
}
