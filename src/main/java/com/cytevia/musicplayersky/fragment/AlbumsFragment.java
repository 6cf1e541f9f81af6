/*
 * Lists albums, either all of them or, when an "artistid" argument is given, those that
 * PlayerUtils.getAlbumsList returns for that artist. A search box filters the rows by album name,
 * and tapping a row opens AllMusicFragment for that album. On Android M and later, the adapter is
 * attached only once storage permission is granted, either already at creation or later in
 * onRequestPermissionsResult. The AlbumsAdapter keeps a full copy of the albums and rewrites the
 * shared listAlbums in place when filtering, so click positions always match the rows shown.
 */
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cytevia.musicplayersky.R;
import com.cytevia.musicplayersky.activity.PlayerMainActivity;
import com.cytevia.musicplayersky.adapter.AlbumeViewHolder;
import com.cytevia.musicplayersky.adapter.AlphaInAnimationAdapter;
import com.cytevia.musicplayersky.adapter.ScaleInAnimationAdapter;
import com.cytevia.musicplayersky.listener.RecyclerItemClickListener;
import com.cytevia.musicplayersky.model.AlbumsModel;
import com.cytevia.musicplayersky.utils.PermissionUtils;
import com.cytevia.musicplayersky.utils.PlayerUtils;

import java.util.ArrayList;
import java.util.Locale;

public class AlbumsFragment extends Fragment {

    RecyclerView allAlbumeRecycler_view;
    AlbumsAdapter albumsAdapter;
    /**
     * Holds the rows currently displayed. Filtering clears and refills this same list, and the
     * click handler indexes into it.
     */
    ArrayList<AlbumsModel> listAlbums;
    EditText edtAlbumSearch;
    /**
     * Request code passed with the permission request and matched in onRequestPermissionsResult.
     */
    final int REQUEST_STORAGE_PERMISSION = 1;

    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };

    public AlbumsFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.albums_fragment, null);
        initializeView(view);

        // -1 means no artist filter; any other value also switches the toolbar title to the artist
        // view.
        int artistid = -1;
        Bundle bundle = getArguments();
        if (bundle != null) {
            artistid = bundle.getInt("artistid", -1);
            if (artistid != -1) {
                PlayerMainActivity.context.setToolBarText("Artist Songs");
            }
        }

        // If loading throws, listAlbums stays null and no AlbumsAdapter is created.
        try {
            listAlbums = PlayerUtils.getAlbumsList(getActivity(), artistid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Before M, permissions are granted at install time, so the adapter is attached
            // straight away.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PermissionUtils.isStoragePermissionGranted(getActivity())) {
                    // The null check keeps any existing adapter, and with it its full copy of the
                    // albums, instead of rebuilding it.
                    if (albumsAdapter == null && listAlbums != null) {
                        albumsAdapter = new AlbumsAdapter(listAlbums);
                    }
                    AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(albumsAdapter);
                    ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(alphaInAnimationAdapter);
                    allAlbumeRecycler_view.setAdapter(scaleInAnimationAdapter);

                } else {
                    PermissionUtils.requestPermissions(this, REQUEST_STORAGE_PERMISSION, PERMISSIONS_STORAGE);
                }
            } else {
                if (albumsAdapter == null && listAlbums != null) {
                    albumsAdapter = new AlbumsAdapter(listAlbums);
                }
                AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(albumsAdapter);
                ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(alphaInAnimationAdapter);
                allAlbumeRecycler_view.setAdapter(scaleInAnimationAdapter);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        allAlbumeRecycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), allAlbumeRecycler_view, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                Bundle bundle = new Bundle();
                // Because filtering edits listAlbums in place, position refers to the filtered row
                // the user tapped.
                bundle.putInt("albumid", listAlbums.get(position).getAlbumID());
                AllMusicFragment allMusicFragment = new AllMusicFragment();
                allMusicFragment.setArguments(bundle);
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in, R.anim.slide_out)
                        .replace(R.id.container, allMusicFragment, "AllMusicFragment")
                        .commit();


            }

            @Override
            public void onItemLongClick(View view, int position) {

                return;
            }
        }));

        edtAlbumSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The search text is trimmed before filtering, so spaces typed at either end do
                // not change the result.
                if (albumsAdapter != null) {
                    albumsAdapter.filter(s.toString().trim());
                }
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


    private void initializeView(View view) {

        allAlbumeRecycler_view = view.findViewById(R.id.allAlbumeRecycler_view);
        allAlbumeRecycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        edtAlbumSearch = view.findViewById(R.id.edtAlbumSearch);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_PERMISSION: {
                // Only the first result, the write-storage entry in PERMISSIONS_STORAGE, decides
                // success.
                boolean isSuccess = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (isSuccess) {
                    if (albumsAdapter == null && listAlbums != null) {
                        albumsAdapter = new AlbumsAdapter(listAlbums);
                    }
                    AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(albumsAdapter);
                    ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(alphaInAnimationAdapter);
                    allAlbumeRecycler_view.setAdapter(scaleInAnimationAdapter);

                    System.out.println("Permission Granted......");
                } else {
                    System.out.println("Permission not Granted.........");
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Setting the text fires the TextWatcher, so this also reapplies the album filter.
     */
    public void setEditTextVisibility(String search){
        edtAlbumSearch.setText(search);
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    class AlbumsAdapter extends RecyclerView.Adapter<AlbumeViewHolder> {


        /**
         * The full, unfiltered album list that filter matches against.
         */
        ArrayList<AlbumsModel> listAdapter;


        AlbumsAdapter(ArrayList<AlbumsModel> list) {
            // Copies the fragment's listAlbums at construction, which must therefore already be
            // loaded; later filtering of listAlbums leaves this copy unchanged.
            listAdapter = new ArrayList<>();
            listAdapter.addAll(listAlbums);
        }

        /**
         * Matching is a case-insensitive substring test in the default locale. For example, "Rock"
         * becomes "rock" and matches "Classic Rock Hits". An empty string restores every album.
         * The whole list is then redrawn.
         */
        public void filter(String search) {
            search = search.toLowerCase(Locale.getDefault());
            listAlbums.clear();
            if (search.length() == 0) {
                listAlbums.addAll(listAdapter);
            } else {

                for (AlbumsModel album : listAdapter) {
                    if (album.getAlbumName().toLowerCase(Locale.getDefault()).contains(search)) {
                        listAlbums.add(album);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return listAlbums != null ? listAlbums.size() : 0;
        }

        @Override
        public void onBindViewHolder(AlbumeViewHolder holder, int position) {
            holder.txtAlbumsName.setText(listAlbums.get(position).getAlbumName());
            holder.txtAlbumsArtist.setText(listAlbums.get(position).getAlbumArtist());
            // The count is shown with a fixed suffix, for example 12 gives "12 Songs".
            holder.txtNoofSongs.setText(listAlbums.get(position).getNoOfSongs() + " Songs");
        }

        @Override
        public AlbumeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.album_list_item, null);
            return new AlbumeViewHolder(view);
        }
    }
}
