/*
 * Lists the navigation drawer's entries, each a label and an icon, and tracks which one is
 * highlighted. A row tap and the end of that row's ripple animation are reported separately to the
 * registered NavigationDrawerCallbacks, both with the row's current adapter position.
 * selectPosition() moves the highlight and rebinds the old and new rows so onBindViewHolder
 * repaints their backgrounds.
 */
package com.cytevia.musicplayersky.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.andexert.library.RippleView;
import com.cytevia.musicplayersky.R;
import com.cytevia.musicplayersky.model.NavigationItem;
import com.cytevia.musicplayersky.utils.NavigationDrawerCallbacks;

import java.util.List;

public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.ViewHolder> {

    private List<NavigationItem> mData;
    private NavigationDrawerCallbacks mNavigationDrawerCallbacks;
    /**
     * Defaults to 0, so the first entry is highlighted until selectPosition() is called.
     */
    private int mSelectedPosition;
    /**
     * A value of -1 matches no row. A row whose position equals this value is highlighted like the
     * selected one.
     */
    int mTouchedPosition = -1;


    public NavigationDrawerAdapter(List<NavigationItem> data) {
        mData = data;
    }

    public NavigationDrawerCallbacks getNavigationDrawerCallbacks() {
        return mNavigationDrawerCallbacks;
    }

    public void setNavigationDrawerCallbacks(NavigationDrawerCallbacks navigationDrawerCallbacks) {
        mNavigationDrawerCallbacks = navigationDrawerCallbacks;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.drawer_custom, viewGroup, false);
        final ViewHolder viewholder = new ViewHolder(itemView);
        // Listeners are attached once per holder here, not on each bind. They therefore look up
        // the position at click time instead of capturing it.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no callbacks registered, clicks are ignored.
                if (mNavigationDrawerCallbacks != null) {
                    mNavigationDrawerCallbacks.onNavigationDrawerItemSelected(viewholder.getAdapterPosition());
                }
            }
        });

        viewholder.rippleDrawerCustom.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rv) {
                if (mNavigationDrawerCallbacks != null) {
                    mNavigationDrawerCallbacks.rippleComplete(viewholder.getAdapterPosition());
                }
            }
        });

        return viewholder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        viewHolder.textView.setText(mData.get(position).getText());
        viewHolder.image_drawer.setImageResource(mData.get(position).getDrawable());

        // The else branch resets the background to transparent because holders are recycled and
        // may still carry a highlight from another row.
        if (mSelectedPosition == position || mTouchedPosition == position) {
            viewHolder.itemView.setBackgroundColor(viewHolder.itemView.getContext().getResources()
                    .getColor(R.color.selected_overlay));
        } else {
            viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void selectPosition(int position) {
        int lastPosition = mSelectedPosition;
        mSelectedPosition = position;
        // Both rows are rebound: the old one loses its highlight and the new one gains it. If the
        // new position equals the old one, the same row is simply refreshed twice.
        notifyItemChanged(lastPosition);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView textView;
        public RippleView rippleDrawerCustom;
        public ImageView image_drawer;

        ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.drawer_text);
            rippleDrawerCustom = itemView.findViewById(R.id.rippleDrawerCustom);
            image_drawer = itemView.findViewById(R.id.image_drawer);
        }
    }
}
