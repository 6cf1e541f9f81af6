/*
 * Caches the views of one song row: cover image, title, artist, an add-to-list check box and an
 * overlay view. All lookups happen once in the constructor, so a binding adapter only has to set
 * their content.
 */
package com.cytevia.musicplayersky.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytevia.musicplayersky.R;

public class AllAudioSongViewHolder extends RecyclerView.ViewHolder {
    public ImageView img;
    public TextView txtTitle;
    public TextView txtArtist;
    public CheckBox imgAddToList;
    public View selectedOverlay;

    public AllAudioSongViewHolder(View itemView) {
        super(itemView);

        img = itemView.findViewById(R.id.img_list_all);
        txtTitle = itemView.findViewById(R.id.txtSongTitle);
        txtArtist = itemView.findViewById(R.id.txtArtistTitle);
        imgAddToList = itemView.findViewById(R.id.imgAddSongToList);
        selectedOverlay = itemView.findViewById(R.id.selected_overlay);
    }
}
