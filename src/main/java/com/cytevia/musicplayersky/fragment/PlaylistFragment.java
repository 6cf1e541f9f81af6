/*
 * Shows the media store's playlists in an animated, searchable list, and lets the user open,
 * create, rename and delete them. onCreateView wires the views and listeners, then calls
 * loadPlaylist once storage access is granted, either at once or later from
 * onRequestPermissionsResult. loadPlaylist fills listPlaylist, the list on screen, and hands
 * PlaylistAdapter a full copy of it; filter rebuilds listPlaylist from that copy. The tap,
 * long-press and bind code all index listPlaylist. Each create, rename or delete goes through
 * PlayerUtils and then calls loadPlaylist, so the song counts, the full copy and the current
 * search are rebuilt together.
 */
package com.cytevia.musicplayersky.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cytevia.musicplayersky.R;
import com.cytevia.musicplayersky.activity.PlayerMainActivity;
import com.cytevia.musicplayersky.adapter.AlphaInAnimationAdapter;
import com.cytevia.musicplayersky.adapter.PlaylistViewHolder;
import com.cytevia.musicplayersky.adapter.ScaleInAnimationAdapter;
import com.cytevia.musicplayersky.listener.RecyclerItemClickListener;
import com.cytevia.musicplayersky.model.PlaylistModel;
import com.cytevia.musicplayersky.utils.Constant;
import com.cytevia.musicplayersky.utils.PermissionUtils;
import com.cytevia.musicplayersky.utils.PlayerUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists the playlists of the media store with their number of songs, filtered by name. The button
 * creates a playlist, a long press on a row renames or deletes it, and a tap opens
 * PlaylistMusicFragment with its "playlistid".
 */
public class PlaylistFragment extends Fragment {
    EditText edtPlaylistSearch;
    Button btnNewPlaylist;
    RecyclerView playlistRecycler_view;
    /**
     * The list as currently shown, which may be filtered. The adapter's filter clears and refills
     * this same object, so a position from the list always indexes it.
     */
    ArrayList<PlaylistModel> listPlaylist;
    PlaylistAdapter playlistAdapter;
    /**
     * Tags the storage request so onRequestPermissionsResult can tell its own answer apart from
     * others and pass those to super.
     */
    final int REQUEST_STORAGE_PERMISSION = 1;
    /**
     * The storage request asks for these three permissions together, including audio recording.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO};

    public PlaylistFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.playlist_fragment, null);
        initializeView(view);
        PlayerMainActivity.context.setToolBarText(getResources().getString(R.string.playlist));
        try {
            // From API 23 storage access needs a runtime grant; onRequestPermissionsResult loads
            // the list once it is given.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 and later, the list loads at once only when access is already held;
                // otherwise it stays empty until the grant arrives.
                if (PermissionUtils.isStoragePermissionGranted(getActivity())) {
                    loadPlaylist();
                } else {
                    PermissionUtils.requestPermissions(this, REQUEST_STORAGE_PERMISSION, PERMISSIONS_STORAGE);
                }
            } else {
                loadPlaylist();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // -1 marks a new playlist, and the empty string leaves the name field blank.
        btnNewPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlaylistNameDialog(-1, "");
            }
        });

        playlistRecycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), playlistRecycler_view, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes listPlaylist, the filtered list, so it matches the row tapped.
                // The id is also kept in Constant.playlistID, which the activity reads on back
                // from AddSongToPlaylistFragment.
                int playlistId = Integer.parseInt(listPlaylist.get(position).getPlaylistId());
                Constant.playlistID = playlistId;
                Bundle bundle = new Bundle();
                bundle.putInt("playlistid", playlistId);
                PlaylistMusicFragment playlistMusicFragment = new PlaylistMusicFragment();
                playlistMusicFragment.setArguments(bundle);
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in, R.anim.slide_out)
                        .replace(R.id.container, playlistMusicFragment, "PlaylistMusicFragment")
                        .commit();
            }

            @Override
            public void onItemLongClick(View view, final int position) {
                // The menu is anchored to the pressed row, so it opens beside it.
                PopupMenu popupMenu = new PopupMenu(getActivity(), view);
                popupMenu.getMenuInflater().inflate(R.menu.playlist_option, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // position is the one captured at the long press, and it is looked up in
                        // listPlaylist only when an option is picked.
                        selectPlaylistOption(item.getItemId(), position);
                        // Returning true marks the click as handled.
                        return true;
                    }
                });
                popupMenu.show();
            }
        }));

        edtPlaylistSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing before the list has loaded is ignored.
                if (playlistAdapter != null) {
                    // Trimmed so that leading or trailing spaces do not stop a match; a query of
                    // only spaces counts as empty and shows everything.
                    playlistAdapter.filter(s.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }

    private void initializeView(View view) {
        playlistRecycler_view = view.findViewById(R.id.playlistRecycler_view);
        playlistRecycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        edtPlaylistSearch = view.findViewById(R.id.edtPlaylistSearch);
        btnNewPlaylist = view.findViewById(R.id.btnNewPlaylist);
    }

    /**
     * Reads the playlists and their song counts again and attaches a new adapter, so the full copy
     * used by the filter holds the current playlists. The search text in the field is applied
     * again.
     */
    void loadPlaylist() {
        listPlaylist = PlayerUtils.getPlaylist(getActivity());
        // One media store query per playlist to count its songs.
        for (PlaylistModel playlistModel : listPlaylist) {
            try {
                // A failed parse or query only skips this playlist's count; the loop goes on to
                // the rest.
                playlistModel.setNoOfSongs(PlayerUtils.getPlaylistSongs(getActivity(), Long.parseLong(playlistModel.getPlaylistId())).size());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A new adapter on each load takes a fresh full copy of listPlaylist, so later filters
        // start from the current playlists rather than stale ones.
        playlistAdapter = new PlaylistAdapter(listPlaylist);
        // Changes notified by playlistAdapter pass up through both wrappers to the RecyclerView.
        // Each bound row both fades in and grows from half size.
        AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(playlistAdapter);
        ScaleInAnimationAdapter adapter = new ScaleInAnimationAdapter(alphaInAnimationAdapter);
        playlistRecycler_view.setAdapter(adapter);
        // The adapter is set before filtering, so filter's notifyDataSetChanged reaches the list
        // already attached.
        if (edtPlaylistSearch.getText().toString().trim().length() > 0) {
            playlistAdapter.filter(edtPlaylistSearch.getText().toString().trim());
        }
    }

    /**
     * Asks for a playlist's name. OK with playlistId -1 creates an empty playlist under it
     * (writePlaylist with no songs only creates it, and does nothing when the name is already
     * taken); with a playlist's id it renames that playlist.
     */
    void showPlaylistNameDialog(final int playlistId, String name) {
        final EditText edtName = new EditText(getActivity());
        edtName.setText(name);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The same dialog serves both actions, and -1 picks which one.
        builder.setTitle(playlistId == -1 ? "New playlist" : "Rename playlist");
        builder.setView(edtName);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = edtName.getText().toString().trim();
                // A blank or all-space name does nothing and skips the reload, but the dialog
                // still closes.
                if (name.length() > 0) {
                    try {
                        if (playlistId == -1) {
                            PlayerUtils.writePlaylist(getActivity(), name, null);
                        } else {
                            PlayerUtils.renamePlaylist(getActivity(), playlistId, name);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reloading rereads the store, so the new or renamed playlist shows with its
                    // count, under the current search.
                    loadPlaylist();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Menu choice from a row's long press; position indexes listPlaylist as shown.
     */
    void selectPlaylistOption(int itemId, int position) {
        // The id is stored as a string and parsed here. Both menu actions need it.
        int playlistId = Integer.parseInt(listPlaylist.get(position).getPlaylistId());
        switch (itemId) {
            case R.id.action_renamePlaylist:
                // The dialog opens with the current name filled in, and OK renames this id.
                showPlaylistNameDialog(playlistId, listPlaylist.get(position).getPlaylistName());
                break;
            case R.id.action_deletePlaylist:
                try {
                    PlayerUtils.deletePlaylist(getActivity(), playlistId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The list is reloaded even when the delete threw, so it shows whatever the store
                // now holds.
                loadPlaylist();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_STORAGE_PERMISSION) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);

            return;
        }
        // Only the first result decides; an empty result array, as when the request is cancelled,
        // counts as refused.
        boolean hasPermissionBeenGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

        if (hasPermissionBeenGranted) {
            try {
                // Guarded here because loadPlaylist itself catches only failures of the
                // per-playlist counts.
                loadPlaylist();
            } catch (Exception e) {
                e.printStackTrace();
            }
            System.out.println("Permission Granted......");
        } else {
            // When access is refused, nothing loads and the list stays empty.
            System.out.println("Permission not Granted.........");
        }
    }

    /**
     * Reads and writes the enclosing fragment's listPlaylist. Its own listAdapter only supplies
     * the full set that filter copies from.
     */
    class PlaylistAdapter extends RecyclerView.Adapter<PlaylistViewHolder> {
        ArrayList<PlaylistModel> listAdapter;

        // Keeps a full copy of the playlists so the search filter can rebuild listPlaylist from it
        PlaylistAdapter(ArrayList<PlaylistModel> list) {
            this.listAdapter = new ArrayList<>();
            this.listAdapter.addAll(list);
        }

        /**
         * Case-insensitive match on the playlist name; an empty query restores every playlist.
         */
        public void filter(String charText) {
            // Both the query and each name are lowercased with the default locale, so "rock"
            // matches "Rock Mix".
            charText = charText.toLowerCase(Locale.getDefault());
            // Clearing the shown list does not touch listAdapter, because the constructor copied
            // the items into a separate list.
            listPlaylist.clear();
            if (charText.length() == 0) {
                listPlaylist.addAll(listAdapter);
            } else {
                for (PlaylistModel playlist : listAdapter) {
                    if (playlist.getPlaylistName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        listPlaylist.add(playlist);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // The count follows listPlaylist, so the number of rows changes with the filter.
            return listPlaylist != null ? listPlaylist.size() : 0;
        }

        @Override
        public void onBindViewHolder(PlaylistViewHolder holder, int position) {
            holder.txtPlaylistName.setText(listPlaylist.get(position).getPlaylistName());
            // e.g. 2 songs gives "2 Songs".
            holder.txtNoofSongs.setText(listPlaylist.get(position).getNoOfSongs() + " Songs");
        }

        @Override
        public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The playlist rows reuse the artist row layout. With no parent, the layout params of
            // the row's root are dropped, and the LayoutManager's defaults apply.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.artist_list_item, null);
            return new PlaylistViewHolder(view);
        }
    }

    public void setEditTextVisibility(String search) {
        // Setting the text fires the watcher added in onCreateView. That filters the list once the
        // adapter exists; before that, the text is still applied when loadPlaylist runs.
        edtPlaylistSearch.setText(search);
    }
}
