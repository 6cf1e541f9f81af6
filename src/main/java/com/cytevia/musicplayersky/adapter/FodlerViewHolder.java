/*
 * Holds the views of one folder row: image, folder name and song count. It looks them up by the
 * same ids as ArtistViewHolder, so it works with any row layout that provides those ids.
 */
package com.cytevia.musicplayersky.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytevia.musicplayersky.R;

public class FodlerViewHolder extends RecyclerView.ViewHolder{

    public TextView txtFolderName;
    public TextView txtNoofSongs;
    public ImageView img;

    public FodlerViewHolder(View itemView) {
        super(itemView);

        img = itemView.findViewById(R.id.img_artist);
        txtFolderName = itemView.findViewById(R.id.txtArtistName);
        txtNoofSongs = itemView.findViewById(R.id.txtNoofAlbums);
    }
}
