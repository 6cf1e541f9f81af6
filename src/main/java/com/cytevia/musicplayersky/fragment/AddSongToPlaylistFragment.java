/*
 * Lets the user pick songs from the device's music library and add them to one playlist. The
 * arguments give the playlist id and the ids of songs it already holds. GetSongsList fills
 * listSongs in the background and then installs SetSongListAdapter, wrapped in alpha and scale
 * animation adapters. Tapping a row toggles both the adapter's selection map and the song's inList
 * flag. The Done button then runs AddSongToPlayList, which inserts each checked song that the
 * playlist lacks and replaces this screen with PlaylistMusicFragment for the same playlist.
 */
package com.cytevia.musicplayersky.fragment;

import android.app.ProgressDialog;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andexert.library.RippleView;
import com.cytevia.musicplayersky.R;
import com.cytevia.musicplayersky.adapter.AllAudioSongViewHolder;
import com.cytevia.musicplayersky.adapter.AlphaInAnimationAdapter;
import com.cytevia.musicplayersky.adapter.ScaleInAnimationAdapter;
import com.cytevia.musicplayersky.model.SongModel;
import com.cytevia.musicplayersky.utils.Constant;
import com.cytevia.musicplayersky.utils.PlayerUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AddSongToPlaylistFragment extends Fragment {

    /**
     * Filled only by loadSongs; adapter positions index straight into listSongs, so its order is
     * the row order.
     */
    RecyclerView allAudioSongRecycler_view;
    /**
     * Filter for the MediaStore queries; loadSongs overwrites it with the IS_MUSIC clause before
     * querying.
     */
    String selection = null;
    /**
     * Stays null, so the selection clause carries no bound arguments.
     */
    String[] selectionArgs = null;
    RippleView rippleDone;
    ArrayList<SongModel> listSongs = new ArrayList<>();
    /**
     * Target playlist from the "playlistid" argument, -1 when the argument is absent.
     */
    int playlistid;
    SetSongListAdapter songlistAdapte;
    /**
     * Ids of songs already in the playlist, used to skip duplicates when adding; null when no
     * "songids" argument was given.
     */
    int[] songIDs;

    public AddSongToPlaylistFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.addsongtoplaylist_fragment, null);
        initializeView(view);
        setOnListenerToView();

        // Arguments are read after the views and listeners are set up but before the song load
        // starts, so songIDs and playlistid are in place by the time any add can run.
        Bundle bundle = getArguments();
        if (bundle != null) {
            songIDs = bundle.getIntArray("songids");
            playlistid = bundle.getInt("playlistid", -1);

        }

        // Loading runs off the main thread; the adapter is only attached in its onPostExecute, so
        // the list is empty until the query finishes.
        new GetSongsList().execute();


        rippleDone.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {

                // Guard so that tapping Done with nothing checked neither writes anything nor
                // leaves this screen.
                if (isCheckedItem()) {
                    new AddSongToPlayList().execute();
                }
            }
        });

        return view;
    }

    private void initializeView(View view) {

        allAudioSongRecycler_view = view.findViewById(R.id.allAudioSongRecycler_view);
        allAudioSongRecycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        rippleDone = view.findViewById(R.id.rippleDone);

    }

    /**
     * Scans the models rather than the adapter's selection map, so it reflects the inList flags
     * that toggleSelection keeps in step with the map.
     */
    private boolean isCheckedItem() {

        for (int i = 0; i < listSongs.size(); i++) {
            System.out.println("listSong is Checked [" + i + "]" + listSongs.get(i).getIsInList());
            if (listSongs.get(i).getIsInList()) {
                return true;
            }
        }

        return false;
    }


    /**
     * Adds each checked song unless its id is in songIDs. For example, with songIDs {5, 9} and
     * checked ids 5 and 7, only 7 is added. Each insert has its own try block, so one failing song
     * does not stop the rest.
     */
    private void addSongToPlayList() {

        for (int i = 0; i < listSongs.size(); i++) {
            if (listSongs.get(i).getIsInList()) {

                boolean isExistsInPlaylist = false;
                if (songIDs != null) {
                    for (int j = 0; j < songIDs.length; j++) {
                        if (listSongs.get(i).getSongId() == songIDs[j]) {
                            isExistsInPlaylist = true;
                            break;
                        }
                    }
                }

                if (isExistsInPlaylist)
                    continue;

                // The id is passed to PlayerUtils.addToPlaylist as a decimal string.
                try {
                    PlayerUtils.addToPlaylist(getActivity(), playlistid, String.valueOf(listSongs.get(i).getSongId()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }


    }


    /**
     * Queries shared storage first, when Constant.isSDAvailable reports it, and then internal
     * storage, each filtered to music and sorted by display name. Internal songs are appended
     * after external ones, so the list is two sorted runs rather than one.
     */
    private void loadSongs() {

        String[] proj = {BaseColumns._ID, MediaStore.Audio.AudioColumns.ALBUM_ID, MediaStore.Audio.AudioColumns.ALBUM, MediaStore.Audio.AudioColumns.ARTIST, MediaStore.Audio.AudioColumns.DISPLAY_NAME, MediaStore.Audio.AudioColumns.DATA};
        selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
        if (Constant.isSDAvailable()) {
            System.out.println("Sd Card is available");
            // Sorting happens in the content provider, so rows arrive alphabetically by file name,
            // extension included.
            Cursor cursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, selection, selectionArgs, MediaStore.Audio.Media.DISPLAY_NAME + " ASC");
            System.out.println("Songs List " + cursor.getCount() + "External Storage");

            while (cursor.moveToNext()) {

                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DISPLAY_NAME));
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID));
                System.out.println(id);
                long album = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM_ID));
                String artistName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST));
                String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));
                Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
                Uri imageUrl = ContentUris.withAppendedId(sArtworkUri, album);

                // Strips the last extension from the display name, so "track.mp3" becomes "track".
                // The pos > 0 check keeps a name that starts with its only dot, such as ".hidden",
                // unchanged.
                int pos = title.lastIndexOf(".");
                if (pos > 0) {
                    title = title.substring(0, pos);
                }

                // The MediaStore id is narrowed to int here, and every song starts unchecked.
                SongModel songModel = new SongModel((int) id, title, artistName, data, imageUrl.toString(), false);
                listSongs.add(songModel);
            }
            cursor.close();


        } else {
            System.out.println("Sd card is not available");

        }
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, proj, selection, selectionArgs, MediaStore.Audio.Media.DISPLAY_NAME + " ASC");
        System.out.println("Songs List " + cursor.getCount() + "External Storage");

        while (cursor.moveToNext()) {

            String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DISPLAY_NAME));

            long id = cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID));
            System.out.println(id);
            long album = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM_ID));
            String artistName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST));
            String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));
            // Internal-storage songs take their art from the internal albumart URI, built the same
            // way from the album id.
            Uri sArtworkUri = Uri.parse("content://media/internal/audio/albumart");
            Uri imageUrl = ContentUris.withAppendedId(sArtworkUri, album);

            int pos = title.lastIndexOf(".");
            if (pos > 0) {
                title = title.substring(0, pos);
            }
            SongModel songModel = new SongModel((int) id, title, artistName, data, imageUrl.toString(), false);
            listSongs.add(songModel);
        }
        cursor.close();


    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void setOnListenerToView() {
    }

    /**
     * Tracks selection by adapter position in a SparseBooleanArray and mirrors it onto each
     * SongModel's inList flag, which is what isCheckedItem and addSongToPlayList read.
     */
    class SetSongListAdapter extends RecyclerView.Adapter<AllAudioSongViewHolder> {

        private SparseBooleanArray selectedItems;

        SetSongListAdapter() {
            selectedItems = new SparseBooleanArray();
        }

        boolean isSelected(int pos) {
            return getSelectedItems().contains(pos);
        }

        /**
         * Flips the row's state in both the map and the model, then rebinds only that row so its
         * checkbox and overlay redraw.
         */
        void toggleSelection(int pos) {
            if (selectedItems.get(pos, false)) {
                selectedItems.delete(pos);
                listSongs.get(pos).setInList(false);
            } else {
                selectedItems.put(pos, true);
                listSongs.get(pos).setInList(true);
            }
            notifyItemChanged(pos);
        }

        /**
         * The positions are collected before the map is cleared so each formerly selected row can
         * still be notified. Only the map is reset; the models' inList flags keep their values.
         */
        public void clearSelection() {
            List<Integer> selection = getSelectedItems();
            selectedItems.clear();

            for (Integer i : selection) {
                notifyItemChanged(i);
            }
        }

        /**
         * Returns positions in ascending order, since SparseBooleanArray keeps its keys sorted.
         */
        List<Integer> getSelectedItems() {
            List<Integer> items = new ArrayList<Integer>(selectedItems.size());
            for (int i = 0; i < selectedItems.size(); i++) {
                items.add(selectedItems.keyAt(i));
            }
            return items;
        }

        int getSelectedItemCount() {
            return selectedItems.size();
        }


        @Override
        public int getItemCount() {
            return listSongs != null ? listSongs.size() : 0;
        }

        @Override
        public void onBindViewHolder(AllAudioSongViewHolder holder, final int position) {

            if (listSongs.get(position).getIsInList()) {
                holder.imgAddToList.setChecked(true);
            } else {
                holder.imgAddToList.setChecked(false);
            }
            // loadSongs always builds a non-empty art URI, so the placeholder branch only applies
            // to models made elsewhere.
            if (!listSongs.get(position).getImageUrl().equals("")) {

                Picasso.get()
                        .load(listSongs.get(position).getImageUrl())
                        .placeholder(R.drawable.songs_blankart)
                        .error(R.drawable.songs_blankart)
                        .into(holder.img);
            } else {
                holder.img.setImageResource(R.drawable.songs_blankart);
            }
            holder.txtTitle.setText(listSongs.get(position).getSongName());
            holder.txtArtist.setText(listSongs.get(position).getSongArtistName());
            holder.imgAddToList.setChecked(listSongs.get(position).getIsInList());
            // The overlay follows the selection map, while the checkbox follows the model flag.
            holder.selectedOverlay.setVisibility(isSelected(position) ? View.VISIBLE : View.INVISIBLE);

            // The listener captures the position this row was bound at and toggles that index.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SetSongListAdapter.this.toggleSelection(position);
                    // Done is shown only while at least one row is selected and hidden again once
                    // the last one is cleared.
                    if (songlistAdapte.getSelectedItemCount() > 0) {
                        rippleDone.setVisibility(View.VISIBLE);
                    } else {
                        rippleDone.setVisibility(View.GONE);
                    }
                }
            });

        }

        @Override
        public AllAudioSongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.playlist_select_songitem, null);
            return new AllAudioSongViewHolder(view);
        }
    }


    /**
     * Runs the inserts on a background thread. Exceptions are printed and swallowed, so navigation
     * back to the playlist happens even if adding failed.
     */
    class AddSongToPlayList extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                addSongToPlayList();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Reopens the playlist screen for the same playlistid so it shows the newly added
            // songs.
            Bundle bundle = new Bundle();
            bundle.putInt("playlistid", playlistid);
            PlaylistMusicFragment playlistMusicFragment = new PlaylistMusicFragment();
            playlistMusicFragment.setArguments(bundle);
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in, R.anim.slide_out)
                    .replace(R.id.container, playlistMusicFragment, "PlaylistMusicFragment")
                    .commit();
        }
    }


    private class GetSongsList extends AsyncTask<Void, Void, Boolean> {

        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is bound to the hosting activity and stays up until
            // onPostExecute dismisses it.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Wait...");
            pDialog.show();


        }

        @Override
        protected Boolean doInBackground(Void... values) {
            try {

                // Load all songs
                loadSongs();
                return true;

            } catch (Exception ex) {
                ex.printStackTrace();

                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {


            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
             // The adapter is created only after loading, so it reads the fully filled listSongs;
             // its selection map starts empty.
             songlistAdapte = new SetSongListAdapter();
            AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(songlistAdapte);
            ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(alphaInAnimationAdapter);
            allAudioSongRecycler_view.setAdapter(scaleInAnimationAdapter);
        }

    }
}
