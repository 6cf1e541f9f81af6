package com.cytevia.musicplayersky.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Wraps a list adapter and fades each row in (alpha 0 to 1) when it is bound.
 */
public class AlphaInAnimationAdapter extends AnimationAdapter {

    public AlphaInAnimationAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        super(adapter);
    }

    @Override
    Animator getAnimator(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
        // A row bound again mid-fade stops the old fade and starts over, ending at 1.
        animator.setAutoCancel(true);
        return animator;
    }
}
