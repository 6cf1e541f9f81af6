/*
 * Callbacks that report a chosen drawer position and a finished ripple index.
 */
package com.cytevia.musicplayersky.utils;

public interface NavigationDrawerCallbacks {
    void onNavigationDrawerItemSelected(int position);

    void rippleComplete(int rippleIndex);


}
