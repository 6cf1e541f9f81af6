package com.cytevia.musicplayersky.listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports a tap or a long press on a RecyclerView row together with the row's adapter position. It
 * only watches the touches and never takes them, so the row still receives them too (its ripple
 * runs on the up event, after onItemClick).
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private OnItemClickListener mListener;
    private GestureDetector mGestureDetector;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // e is the down event, in the RecyclerView's coordinates.
                View row = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (row != null) {
                    mListener.onItemLongClick(row, recyclerView.getChildAdapterPosition(row));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Every event goes through the detector; it answers true on the up event of a single tap.
        if (mGestureDetector.onTouchEvent(e)) {
            View row = rv.findChildViewUnder(e.getX(), e.getY());
            if (row != null) {
                mListener.onItemClick(row, rv.getChildAdapterPosition(row));
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
