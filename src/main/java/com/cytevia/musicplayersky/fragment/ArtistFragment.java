/*
 * Shows the device's artists in a searchable list and opens the albums screen for a tapped artist.
 * onCreateView binds the views and loads the artists through PlayerUtils once storage permission
 * is held, asking for it first on Android M and later. It then wraps the adapter in alpha and
 * scale animation adapters. The field listArtist is the list on screen: the adapter reads it for
 * counts, binding and clicks, and its filter rewrites it in place from a snapshot kept inside the
 * adapter. Text typed into the search box, or set through setEditTextVisibility, drives that
 * filter.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andexert.library.RippleView;
import com.cytevia.musicplayersky.R;
import com.cytevia.musicplayersky.activity.PlayerMainActivity;
import com.cytevia.musicplayersky.adapter.AlphaInAnimationAdapter;
import com.cytevia.musicplayersky.adapter.ArtistViewHolder;
import com.cytevia.musicplayersky.adapter.ScaleInAnimationAdapter;
import com.cytevia.musicplayersky.listener.RecyclerItemClickListener;
import com.cytevia.musicplayersky.model.ArtistsModel;
import com.cytevia.musicplayersky.utils.PermissionUtils;
import com.cytevia.musicplayersky.utils.PlayerUtils;

import java.util.ArrayList;
import java.util.Locale;

public class ArtistFragment extends Fragment {
    EditText edtArtistSearch;
    /**
     * Artists currently shown. It is replaced on each load and shrunk or refilled by the adapter's
     * filter, so RecyclerView positions index into it.
     */
    ArrayList<ArtistsModel> listArtist;
    /**
     * Request code passed to PermissionUtils and checked in onRequestPermissionsResult to
     * recognise this fragment's own request.
     */
    final int REQUEST_STORAGE_PERMISSION = 1;
    RecyclerView allArtistRecycler_view;
    ArtistAdapter artistAdapter;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.artist_fragment, null);
        initializeView(view);
        PlayerMainActivity.context.setToolBarText(getResources().getString(R.string.artist));
        try {
            // Runtime permissions exist only from Android M, so below that the artists are loaded
            // straight away in the else branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PermissionUtils.isStoragePermissionGranted(getActivity())) {
                    try {
                        listArtist = PlayerUtils.getArtistList(getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The adapter is built only once. On a later view creation the old adapter is
                    // reused, and because it reads the outer listArtist field it shows the newly
                    // loaded list while its search snapshot stays the one taken when it was first
                    // built.
                    if (artistAdapter == null && listArtist != null) {
                        artistAdapter = new ArtistAdapter(listArtist);
                    }
                    // The plain adapter is wrapped twice so items animate in with both a fade and
                    // a scale, and the outer wrapper is what the RecyclerView holds.
                    AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(artistAdapter);
                    ScaleInAnimationAdapter adapter = new ScaleInAnimationAdapter(alphaInAnimationAdapter);
                    allArtistRecycler_view.setAdapter(adapter);
                } else {
                    // Loading is deferred until onRequestPermissionsResult reports the user's
                    // answer.
                    PermissionUtils.requestPermissions(this, REQUEST_STORAGE_PERMISSION, PERMISSIONS_STORAGE);
                }
            } else {
                try {
                    listArtist = PlayerUtils.getArtistList(getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (artistAdapter == null && listArtist != null) {
                    artistAdapter = new ArtistAdapter(listArtist);
                }
                AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(artistAdapter);
                ScaleInAnimationAdapter adapter = new ScaleInAnimationAdapter(alphaInAnimationAdapter);
                allArtistRecycler_view.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        allArtistRecycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), allArtistRecycler_view, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                ((RippleView) view).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                    @Override
                    public void onComplete(RippleView rippleView) {
                        // This runs only after the ripple animation completes, so the touch effect
                        // finishes before the fragment is replaced.
                        Bundle bundle = new Bundle();
                        // The position comes from the current, possibly filtered, listArtist, so
                        // the id is that of the row actually shown. AlbumsFragment reads it under
                        // the key artistid.
                        bundle.putInt("artistid", listArtist.get(position).getArtistID());
                        AlbumsFragment albumsFragment = new AlbumsFragment();
                        albumsFragment.setArguments(bundle);
                        // replace swaps this fragment out of R.id.container rather than stacking
                        // the albums screen on top of it.
                        getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in, R.anim.slide_out).replace(R.id.container, albumsFragment, "AlbumsFragment").commit();
                    }
                });
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));


        edtArtistSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing before the artists have loaded does nothing, since the adapter does not
                // exist yet.
                if (artistAdapter != null) {
                    artistAdapter.filter(s.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_STORAGE_PERMISSION) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);

            return;
        }
        // Only the first entry of grantResults is checked, and an empty array counts as denied.
        boolean hasPermissionBeenGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

        if (hasPermissionBeenGranted) {
            try {
                listArtist = PlayerUtils.getArtistList(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (artistAdapter == null && listArtist != null) {
                artistAdapter = new ArtistAdapter(listArtist);
            }
            AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(artistAdapter);
            ScaleInAnimationAdapter adapter = new ScaleInAnimationAdapter(alphaInAnimationAdapter);
            allArtistRecycler_view.setAdapter(adapter);
            System.out.println("Permission Granted......");
        } else {
            System.out.println("Permission not Granted.........");
        }
    }

    private void initializeView(View view) {
        allArtistRecycler_view = view.findViewById(R.id.allArtistRecycler_view);
        allArtistRecycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        edtArtistSearch = view.findViewById(R.id.edtArtistSearch);
    }

    class ArtistAdapter extends RecyclerView.Adapter<ArtistViewHolder> {
        ArrayList<ArtistsModel> listAdapter;

        // Keeps a full copy of the artists so the search filter can rebuild listArtist from it
        ArtistAdapter(ArrayList<ArtistsModel> list) {
            // The snapshot is copied from the outer listArtist field, which every caller has just
            // set and passes in as the argument.
            this.listAdapter = new ArrayList<>();
            this.listAdapter.addAll(listArtist);
        }

        public void filter(String charText) {
            // Matching is case-insensitive under the default locale and looks anywhere in the
            // name: a query trimmed to "ad" matches both "Adele" and "Madonna".
            charText = charText.toLowerCase(Locale.getDefault());
            listArtist.clear();
            // An empty query restores every artist from the snapshot.
            if (charText.length() == 0) {
                listArtist.addAll(listAdapter);
            } else {
                for (ArtistsModel artist : listAdapter) {
                    if (artist.getArtistName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        listArtist.add(artist);
                    }
                }
            }
            // A full refresh is needed because rows anywhere in the list may have been removed or
            // restored.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Returns 0 while no artists have been loaded.
            return listArtist != null ? listArtist.size() : 0;
        }

        @Override
        public void onBindViewHolder(ArtistViewHolder holder, int position) {
            holder.txtArtistName.setText(listArtist.get(position).getArtistName());
            // The count is joined to a fixed suffix, so one album shows as "1 Albums".
            holder.txtNoofAlbums.setText(listArtist.get(position).getNoOFAlbums() + " Albums");
        }

        @Override
        public ArtistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.artist_list_item, null);
            return new ArtistViewHolder(view);
        }
    }

    /**
     * Setting the text fires the search box's TextWatcher, so this also filters the list.
     */
    public void setEditTextVisibility(String search) {
        edtArtistSearch.setText(search);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
