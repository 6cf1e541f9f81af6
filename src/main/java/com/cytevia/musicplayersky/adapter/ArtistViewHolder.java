/*
 * Caches the views of one artist row: its image, name and album count. Each is looked up by id
 * once in the constructor, so binding code only has to set content.
 */
package com.cytevia.musicplayersky.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytevia.musicplayersky.R;

public class ArtistViewHolder extends RecyclerView.ViewHolder{

    public TextView txtArtistName;
    public TextView txtNoofAlbums;

    protected ImageView img;

    public ArtistViewHolder(View itemView) {
        super(itemView);

        img = itemView.findViewById(R.id.img_artist);
        txtArtistName = itemView.findViewById(R.id.txtArtistName);
        txtNoofAlbums = itemView.findViewById(R.id.txtNoofAlbums);
    }
}
