package com.cytevia.musicplayersky.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Wraps a list adapter and grows each row from half size to full size when it is bound.
 */
public class ScaleInAnimationAdapter extends AnimationAdapter {

    private static final float FROM_SCALE = 0.5f;

    public ScaleInAnimationAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        super(adapter);
    }

    @Override
    Animator getAnimator(View view) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, FROM_SCALE, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, FROM_SCALE, 1f));
        // A row bound again mid-scale stops the old animation and starts over, ending at full size.
        animator.setAutoCancel(true);
        return animator;
    }
}
