package com.cytevia.musicplayersky.utils;

import com.andexert.library.RippleView;

/**
 * Interface for on ripple effect item click by user
 */

public interface RippleClickItem {
    /**
     * Receives the clicked RippleView and the position of the item it belongs to.
     */
    void onRippleEffectClick(RippleView rippleView, int position);
}
