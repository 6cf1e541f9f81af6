package com.cytevia.musicplayersky.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cytevia.musicplayersky.R;
import com.cytevia.musicplayersky.adapter.NavigationDrawerAdapter;
import com.cytevia.musicplayersky.model.NavigationItem;
import com.cytevia.musicplayersky.utils.NavigationDrawerCallbacks;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawer list. It is a framework fragment declared in player_main_activity, so the activity finds
 * it through getFragmentManager(). Every selection is marked here, closes the drawer and is handed
 * on to the activity, which implements the same callbacks.
 */
public class NavigationDrawerFragment extends Fragment implements NavigationDrawerCallbacks {

    RecyclerView drawerList;
    NavigationDrawerAdapter mAdapter;
    DrawerLayout mDrawerLayout;
    Toolbar mToolbar;
    View mFragmentContainerView;
    ActionBarDrawerToggle mDrawerToggle;

    public NavigationDrawerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.navigation_drawer_fragment, null);
        drawerList = view.findViewById(R.id.drawerList);
        drawerList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter starts with row 0 marked, which matches the activity showing position 0
        // at start.
        mAdapter = new NavigationDrawerAdapter(getMenu());
        mAdapter.setNavigationDrawerCallbacks(this);
        drawerList.setAdapter(mAdapter);
        return view;
    }

    /**
     * The rows follow the positions of PlayerMainActivity.changeFragment, 0 to 10.
     */
    List<NavigationItem> getMenu() {
        List<NavigationItem> items = new ArrayList<>();
        items.add(new NavigationItem(getResources().getString(R.string.allSong), R.drawable.songs_blankart));
        items.add(new NavigationItem(getResources().getString(R.string.artist), R.drawable.play_default));
        items.add(new NavigationItem(getResources().getString(R.string.albums), R.drawable.order));
        items.add(new NavigationItem(getResources().getString(R.string.folder), R.drawable.singlecycle));
        items.add(new NavigationItem(getResources().getString(R.string.playlist), R.drawable.list_cycle));
        items.add(new NavigationItem(getResources().getString(R.string.player_skin), R.drawable.shuffle));
        items.add(new NavigationItem("Favorite", R.drawable.ic_menu_fav));
        items.add(new NavigationItem(getResources().getString(R.string.setting), R.drawable.shake_on));
        items.add(new NavigationItem(getResources().getString(R.string.more_app), R.drawable.next_default));
        items.add(new NavigationItem(getResources().getString(R.string.rateus), R.drawable.ic_heat_default));
        items.add(new NavigationItem("Exit", R.drawable.pause_default));
        return items;
    }

    /**
     * Joins the toolbar to the drawer through a drawer toggle. fragmentId is the id of this
     * fragment's view in the drawer, which is what gets closed after a selection.
     */
    public void setup(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mToolbar = toolbar;

        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, mToolbar, R.string.app_name, R.string.app_name);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // Posted so the indicator is synced once the drawer has been laid out.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        mAdapter.selectPosition(position);
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        ((NavigationDrawerCallbacks) getActivity()).onNavigationDrawerItemSelected(position);
    }

    @Override
    public void rippleComplete(int rippleIndex) {
        ((NavigationDrawerCallbacks) getActivity()).rippleComplete(rippleIndex);
    }
}
