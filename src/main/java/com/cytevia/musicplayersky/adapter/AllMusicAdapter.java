/*
 * Shows a list of songs in a RecyclerView and lets the user narrow it by name. The caller's list
 * is stored and displayed directly. A copy taken at construction serves as the full set that
 * filter() rebuilds the shown list from. Each row's two ripple views report the row's position to
 * the given RippleClickItem once their ripple animation ends.
 */
package com.cytevia.musicplayersky.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.andexert.library.RippleView;
import com.cytevia.musicplayersky.R;
import com.cytevia.musicplayersky.model.SongModel;
import com.cytevia.musicplayersky.utils.RippleClickItem;

import java.util.ArrayList;
import java.util.Locale;

public class AllMusicAdapter extends RecyclerView.Adapter<AllMusicAdapter.AllMusicViewHolder> {

    /**
     * This is the caller's list itself, not a copy. filter() clears and refills it, so the caller
     * sees the change too.
     */
    private ArrayList<SongModel> listSongs;
    Context context;
    /**
     * Snapshot of all songs taken in the constructor. Filtering always reads from here, so songs
     * dropped by one query come back with the next.
     */
    private ArrayList<SongModel> listAdapter;


    private RippleClickItem rippleClickItem;

    public AllMusicAdapter(Context context, ArrayList<SongModel> listSongs, RippleClickItem rippleClickItem) {
        this.context = context;
        this.listSongs = listSongs;
        listAdapter = new ArrayList<SongModel>();
        listAdapter.addAll(this.listSongs);
        this.rippleClickItem = rippleClickItem;
    }

    // Shows only the songs whose name contains the given text
    public void filter(String charText) {
        // Lowercasing both sides with the default locale makes the match case-insensitive. For
        // example, the query "Lo" becomes "lo" and keeps a song named "Hello".
        charText = charText.toLowerCase(Locale.getDefault());
        listSongs.clear();
        // An empty query restores the full snapshot.
        if (charText.length() == 0) {
            listSongs.addAll(listAdapter);
        } else {
            for (SongModel sw : listAdapter) {
                if (sw.getSongName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    listSongs.add(sw);
                }
            }
        }
        // The whole list is refreshed because any number of rows may have changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return (listSongs != null) ? listSongs.size() : 0;
    }

    @NonNull
    @Override
    public AllMusicAdapter.AllMusicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against the list, so layout_ attributes on the row's root view apply.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_song_listitem, parent, false);
        AllMusicAdapter.AllMusicViewHolder viewHolder = new AllMusicAdapter.AllMusicViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull AllMusicAdapter.AllMusicViewHolder holder, int position) {
        holder.txtTitle.setText(listSongs.get(position).getSongName());
        holder.txtArtist.setText(listSongs.get(position).getSongArtistName());

    }

    /**
     * This is an inner class, not a static one, so its listeners can reach the adapter's
     * rippleClickItem.
     */
    public class AllMusicViewHolder extends RecyclerView.ViewHolder {
        protected ImageView img;
        TextView txtTitle, txtArtist;

        RippleView rippleOptionItem, rippleAllSonListItem;

        AllMusicViewHolder(View itemView) {
            super(itemView);

            img = itemView.findViewById(R.id.img_list_all);
            txtTitle = itemView.findViewById(R.id.txtSongTitle);
            txtArtist = itemView.findViewById(R.id.txtArtistTitle);
            rippleOptionItem = itemView.findViewById(R.id.rippleOptionItem);
            rippleAllSonListItem = itemView.findViewById(R.id.rippleAllSonListItem);

            rippleAllSonListItem.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView v) {
                    // The position is read when the ripple ends, so it reflects the current,
                    // possibly filtered list. It can be RecyclerView.NO_POSITION if the row was
                    // removed in the meantime.
                    rippleClickItem.onRippleEffectClick(rippleAllSonListItem, getAdapterPosition());
                }
            });

            rippleOptionItem.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView v) {
                    // This uses the same callback as the whole-row ripple. Passing the option
                    // ripple lets the receiver tell the options button apart from a tap on the
                    // row.
                    rippleClickItem.onRippleEffectClick(rippleOptionItem, getAdapterPosition());

                }
            });
        }
    }
}
