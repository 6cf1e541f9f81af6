/*
 * Holds the views of one album row so an adapter can fill them without repeated lookups. The
 * constructor finds the cover image, album name, artist and song count by id once, when the holder
 * is created.
 */
package com.cytevia.musicplayersky.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytevia.musicplayersky.R;

public class AlbumeViewHolder extends RecyclerView.ViewHolder{

    public TextView txtAlbumsName;
    public TextView txtAlbumsArtist;
    public TextView txtNoofSongs;
    protected ImageView img;

    public AlbumeViewHolder(View itemView) {
        super(itemView);

        img = itemView.findViewById(R.id.img_albums);
        txtAlbumsName = itemView.findViewById(R.id.txtAlbumName);
        txtAlbumsArtist = itemView.findViewById(R.id.txtAlbumArtist);
        txtNoofSongs = itemView.findViewById(R.id.txtNoofSongs);
    }
}
