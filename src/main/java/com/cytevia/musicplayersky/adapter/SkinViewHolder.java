/*
 * Caches a skin entry's thumbnail image and the check box marking whether it is the selected skin.
 * Both are looked up once by id when the holder is built.
 */
package com.cytevia.musicplayersky.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytevia.musicplayersky.R;

public class SkinViewHolder extends RecyclerView.ViewHolder{

    public ImageView img;
    public CheckBox chkSelectedSkin;

    public SkinViewHolder(View itemView) {
        super(itemView);
        img = itemView.findViewById(R.id.skinThumb);
        chkSelectedSkin = itemView.findViewById(R.id.itemCheckBox);
    }
}
