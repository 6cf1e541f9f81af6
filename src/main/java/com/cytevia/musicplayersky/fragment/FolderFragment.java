package com.cytevia.musicplayersky.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cytevia.musicplayersky.R;
import com.cytevia.musicplayersky.activity.PlayerMainActivity;
import com.cytevia.musicplayersky.adapter.AlphaInAnimationAdapter;
import com.cytevia.musicplayersky.adapter.FodlerViewHolder;
import com.cytevia.musicplayersky.adapter.ScaleInAnimationAdapter;
import com.cytevia.musicplayersky.listener.RecyclerItemClickListener;
import com.cytevia.musicplayersky.model.FolderModel;
import com.cytevia.musicplayersky.model.SongModel;
import com.cytevia.musicplayersky.utils.PermissionUtils;
import com.cytevia.musicplayersky.utils.PlayerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Lists every folder that holds music of the media store, with its number of songs, and filters
 * them by folder name. Tapping a folder opens FolderMusicFragment with its "folderpath".
 */
public class FolderFragment extends Fragment {
    EditText edtFolderSearch;
    ArrayList<FolderModel> listFolder;
    /**
     * Songs per folder, keyed by folder path, since FolderModel holds no count.
     */
    HashMap<String, Integer> mapNoOfSongs = new HashMap<>();
    final int REQUEST_STORAGE_PERMISSION = 1;
    RecyclerView allFolderRecycler_view;
    FolderAdapter folderAdapter;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO};

    public FolderFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The artist screen's layout already holds a search field and a list.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.artist_fragment, null);
        initializeView(view);
        PlayerMainActivity.context.setToolBarText(getResources().getString(R.string.folder));
        try {
            // From API 23 storage access needs a runtime grant; onRequestPermissionsResult loads
            // the list once it is given.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PermissionUtils.isStoragePermissionGranted(getActivity())) {
                    loadFolders();
                } else {
                    PermissionUtils.requestPermissions(this, REQUEST_STORAGE_PERMISSION, PERMISSIONS_STORAGE);
                }
            } else {
                loadFolders();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        allFolderRecycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), allFolderRecycler_view, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                // position indexes listFolder, the filtered list, so it matches the row tapped.
                bundle.putString("folderpath", listFolder.get(position).getRootFolderPath());
                FolderMusicFragment folderMusicFragment = new FolderMusicFragment();
                folderMusicFragment.setArguments(bundle);
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in, R.anim.slide_out)
                        .replace(R.id.container, folderMusicFragment, "FolderMusicFragment")
                        .commit();
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        edtFolderSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing before the list has loaded is ignored.
                if (folderAdapter != null) {
                    folderAdapter.filter(s.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }

    /**
     * Reads the folders and attaches them to the list through the row animations. The adapter is
     * made once and reused when the view is made again.
     */
    void loadFolders() {
        try {
            listFolder = getFolderList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (folderAdapter == null && listFolder != null) {
            folderAdapter = new FolderAdapter(listFolder);
        }
        AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(folderAdapter);
        ScaleInAnimationAdapter adapter = new ScaleInAnimationAdapter(alphaInAnimationAdapter);
        allFolderRecycler_view.setAdapter(adapter);
    }

    /**
     * Groups the music files of the media store by the folder that holds them, in the order the
     * songs come, and counts the songs of each folder into mapNoOfSongs.
     */
    ArrayList<FolderModel> getFolderList() throws Exception {
        ArrayList<FolderModel> list = new ArrayList<>();
        mapNoOfSongs.clear();
        ArrayList<SongModel> listSongs = PlayerUtils.getAllSongList(getActivity(), -1);
        for (SongModel song : listSongs) {
            if (song.getSongUrl() == null) {
                continue;
            }
            File folder = new File(song.getSongUrl()).getParentFile();
            if (folder == null) {
                continue;
            }
            String path = folder.getAbsolutePath();
            Integer count = mapNoOfSongs.get(path);
            if (count == null) {
                list.add(new FolderModel(folder.getName(), path));
                mapNoOfSongs.put(path, 1);
            } else {
                mapNoOfSongs.put(path, count + 1);
            }
        }
        return list;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_STORAGE_PERMISSION) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);

            return;
        }
        // Only the first result is checked, which is WRITE_EXTERNAL_STORAGE in
        // PERMISSIONS_STORAGE.
        boolean hasPermissionBeenGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

        if (hasPermissionBeenGranted) {
            loadFolders();
            System.out.println("Permission Granted......");
        } else {
            System.out.println("Permission not Granted.........");
        }
    }

    private void initializeView(View view) {
        allFolderRecycler_view = view.findViewById(R.id.allArtistRecycler_view);
        allFolderRecycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        edtFolderSearch = view.findViewById(R.id.edtArtistSearch);
    }

    class FolderAdapter extends RecyclerView.Adapter<FodlerViewHolder> {
        ArrayList<FolderModel> listAdapter;

        // Keeps a full copy of the folders so the search filter can rebuild listFolder from it
        FolderAdapter(ArrayList<FolderModel> list) {
            this.listAdapter = new ArrayList<>();
            this.listAdapter.addAll(list);
        }

        /**
         * Case-insensitive match on the folder name; listFolder is rebuilt from the full copy, and
         * an empty query restores every folder.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            listFolder.clear();
            if (charText.length() == 0) {
                listFolder.addAll(listAdapter);
            } else {
                for (FolderModel folder : listAdapter) {
                    if (folder.getRootFolderName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        listFolder.add(folder);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return listFolder != null ? listFolder.size() : 0;
        }

        @Override
        public void onBindViewHolder(FodlerViewHolder holder, int position) {
            holder.txtFolderName.setText(listFolder.get(position).getRootFolderName());
            // e.g. 4 songs gives "4 Songs".
            holder.txtNoofSongs.setText(mapNoOfSongs.get(listFolder.get(position).getRootFolderPath()) + " Songs");
        }

        @Override
        public FodlerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.artist_list_item, null);
            return new FodlerViewHolder(view);
        }
    }

    /**
     * Sets the search text, which runs the filter through the text watcher.
     */
    public void setEditTextVisibility(String search) {
        edtFolderSearch.setText(search);
    }
}
