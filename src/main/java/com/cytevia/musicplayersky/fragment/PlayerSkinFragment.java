package com.cytevia.musicplayersky.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cytevia.musicplayersky.R;
import com.cytevia.musicplayersky.activity.PlayerMainActivity;
import com.cytevia.musicplayersky.adapter.AlphaInAnimationAdapter;
import com.cytevia.musicplayersky.adapter.ScaleInAnimationAdapter;
import com.cytevia.musicplayersky.adapter.SkinViewHolder;
import com.cytevia.musicplayersky.utils.Constant;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shows the skin images the activity copied into the skin folder, three to a row, with the current
 * one ticked. Picking one stores its path and reloads the player background.
 */
public class PlayerSkinFragment extends Fragment {
    RecyclerView skinRecycler_view;
    ArrayList<File> listSkins;
    SkinAdapter skinAdapter;

    public PlayerSkinFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.skin_fragment, null);
        skinRecycler_view = view.findViewById(R.id.skinRecycler_view);
        skinRecycler_view.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        PlayerMainActivity.context.setToolBarText(getResources().getString(R.string.player_skin));

        // The skin folder is the app's own external files folder, so no storage permission is
        // asked for here.
        try {
            listSkins = getSkinList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (skinAdapter == null && listSkins != null) {
            skinAdapter = new SkinAdapter();
        }
        AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(skinAdapter);
        ScaleInAnimationAdapter adapter = new ScaleInAnimationAdapter(alphaInAnimationAdapter);
        skinRecycler_view.setAdapter(adapter);
        return view;
    }

    /**
     * Files of the skin folder sorted by name; an empty list when the folder does not exist yet.
     */
    ArrayList<File> getSkinList() {
        ArrayList<File> list = new ArrayList<>();
        File[] files = new File(Constant.getSkinBgPath(getActivity())).listFiles();
        if (files != null) {
            Arrays.sort(files);
            list.addAll(Arrays.asList(files));
        }
        return list;
    }

    /**
     * Stores the picked skin, reloads the player background and moves the tick to it.
     */
    void selectSkin(int position) {
        Constant.setSkinPathToPref(getActivity(), listSkins.get(position).getAbsolutePath());
        PlayerMainActivity.context.loadPlayerSkin();
        skinAdapter.notifyDataSetChanged();
    }

    class SkinAdapter extends RecyclerView.Adapter<SkinViewHolder> {

        @Override
        public int getItemCount() {
            return listSkins != null ? listSkins.size() : 0;
        }

        @Override
        public void onBindViewHolder(SkinViewHolder holder, final int position) {
            File file = listSkins.get(position);
            Picasso.get()
                    .load(file)
                    .fit()
                    .centerCrop()
                    .into(holder.img);

            // The stored path is compared as a file, so the same skin matches however the path
            // was written.
            String current = Constant.getSkinPathToPref(getActivity());
            holder.chkSelectedSkin.setChecked(current != null && new File(current).getAbsolutePath().equals(file.getAbsolutePath()));

            // position is the bind-time index. That is sound here because listSkins is not
            // reordered once the adapter is set.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectSkin(position);
                }
            });
            holder.chkSelectedSkin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectSkin(position);
                }
            });
        }

        @Override
        public SkinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated into the parent's layout params so each cell takes its column's width.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.skin_list_item, parent, false);
            return new SkinViewHolder(view);
        }
    }
}
