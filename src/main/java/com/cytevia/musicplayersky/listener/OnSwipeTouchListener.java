package com.cytevia.musicplayersky.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that turns a fling on its view into a swipe callback. The direction that moved
 * further decides between horizontal and vertical. Each callback returns false unless the caller
 * overrides it.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    // Minimum travel in pixels and minimum speed in pixels per second for a fling to count.
    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;

    private GestureDetector gestureDetector;

    public OnSwipeTouchListener() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector needs a context, which is only known once the view is touched.
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(v.getContext(), new SwipeGestureListener());
        }
        return gestureDetector.onTouchEvent(event);
    }

    private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming the down event makes the view receive the rest of the gesture, up to the
            // fling.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float diffX = e2.getX() - e1.getX();
            float diffY = e2.getY() - e1.getY();
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > SWIPE_DISTANCE && Math.abs(velocityX) > SWIPE_VELOCITY) {
                    return diffX > 0 ? onSwipeRight() : onSwipeLeft();
                }
            } else if (Math.abs(diffY) > SWIPE_DISTANCE && Math.abs(velocityY) > SWIPE_VELOCITY) {
                return diffY > 0 ? onSwipeBottom() : onSwipeTop();
            }
            return false;
        }
    }

    public boolean onSwipeRight() {
        return false;
    }

    public boolean onSwipeLeft() {
        return false;
    }

    public boolean onSwipeTop() {
        return false;
    }

    public boolean onSwipeBottom() {
        return false;
    }
}
