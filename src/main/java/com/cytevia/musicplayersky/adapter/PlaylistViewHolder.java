/*
 * Holds the views of one playlist row: image, playlist name and song count. It finds them by the
 * same ids ArtistViewHolder uses, so the row layout must provide those ids.
 */
package com.cytevia.musicplayersky.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytevia.musicplayersky.R;

public class PlaylistViewHolder extends RecyclerView.ViewHolder{

    public ImageView img;
    public TextView txtPlaylistName;
    public TextView txtNoofSongs;

    public PlaylistViewHolder(View itemView) {
        super(itemView);

        img = itemView.findViewById(R.id.img_artist);
        txtPlaylistName = itemView.findViewById(R.id.txtArtistName);
        txtNoofSongs = itemView.findViewById(R.id.txtNoofAlbums);
    }
}
