/*
 * Runs the main player screen. A drawer swaps song lists into one container, and a bottom bar and
 * a sliding full player control playback through StreamService. Playback state lives in statics
 * shared with the rest of the app: Constant.PLAY_LIST and play_position pick the song, status
 * tells playPuaseAudio which command intent to send, and StreamService.stream is read directly for
 * progress and play state. Buttons, swipes, shakes, the playlist popup and end-of-track detection
 * set status, and play_position where the song changes, then call setSongToPlayer, which shows the
 * song, hands it to the service and sends the command. primarySeekBarProgressUpdater polls the
 * stream to move the seek bar and to start the next song when one ends. The activity also draws an
 * audio visualizer, copies skin images out of the assets and shows banner and interstitial ads.
 */
package com.cytevia.musicplayersky.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.cytevia.musicplayersky.R;
import com.cytevia.musicplayersky.db.DatabaseHelper;
import com.cytevia.musicplayersky.fragment.AddSongToPlaylistFragment;
import com.cytevia.musicplayersky.fragment.AlbumsFragment;
import com.cytevia.musicplayersky.fragment.AllMusicFragment;
import com.cytevia.musicplayersky.fragment.ArtistFragment;
import com.cytevia.musicplayersky.fragment.FavoriteFragment;
import com.cytevia.musicplayersky.fragment.FolderFragment;
import com.cytevia.musicplayersky.fragment.FolderMusicFragment;
import com.cytevia.musicplayersky.fragment.NavigationDrawerFragment;
import com.cytevia.musicplayersky.fragment.PlayerSkinFragment;
import com.cytevia.musicplayersky.fragment.PlaylistFragment;
import com.cytevia.musicplayersky.fragment.PlaylistMusicFragment;
import com.cytevia.musicplayersky.fragment.SettingFragment;
import com.cytevia.musicplayersky.listener.OnSwipeTouchListener;
import com.cytevia.musicplayersky.model.SongModel;
import com.cytevia.musicplayersky.service.StreamService;
import com.cytevia.musicplayersky.utils.ConnectionDetector;
import com.cytevia.musicplayersky.utils.Constant;
import com.cytevia.musicplayersky.utils.NavigationDrawerCallbacks;
import com.cytevia.musicplayersky.utils.TunnelPlayerWorkaround;
import com.cytevia.musicplayersky.visualizer.VisualizerView;
import com.cytevia.musicplayersky.visualizer.renderer.BarGraphRenderer;
import com.cytevia.musicplayersky.visualizer.renderer.CircleBarRenderer;
import com.cytevia.musicplayersky.visualizer.renderer.CircleRenderer;
import com.cytevia.musicplayersky.visualizer.renderer.LineRenderer;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Acts as its own click, accelerometer and search-text listener, and as the drawer's callback.
 * Clicks dispatch on view id in onClick, shakes arrive in onSensorChanged, and search text goes to
 * onQueryTextChange.
 */
public class PlayerMainActivity extends AppCompatActivity implements NavigationDrawerCallbacks, View.OnClickListener, SensorEventListener, SearchView.OnQueryTextListener {
    RelativeLayout relBottomPlayerBar, reltiveFullPlayer;
    ImageView imgSongAlbumArtBottom, imgpreviousBottom, imgNextBottom, ImgFadePlayButton,
            imgpreviousFullplayer, imgNextFullplayer, imgPlayOrder, imgPlaylist, playerSkin, playerSkinBg,
            imgSkinPlayerSetting, imgFavorite;
    public ImageView imgPlayBottom, imgPlayFullplayer;
    TextView txtSongTitleBottom, txtSongArtistBottom, txtSongArtistPlayer, txtSwipText;
    TextView txtStartTime, txtEndTime;
    DrawerLayout drawerLayout;
    /**
     * Static, so it refers to the toolbar of the most recently created instance. setToolBarText
     * checks it for null before use.
     */
    public static Toolbar mToolbar;
    /**
     * Drawer index last passed to changeFragment. onBackPressed reads it to tell a list opened as
     * a top-level page from the same list type reached another way.
     */
    int drawerposition;
    /**
     * Index into Constant.PLAY_LIST of the current song. It is static, so it keeps its value when
     * the activity is remade, and initializeView restores the player from it. setSongToPlayer
     * checks the range before using it.
     */
    public static int play_position;
    /**
     * Command mode read by playPuaseAudio. It is empty at start and otherwise holds one of the
     * NEXT, PREVIOUS, SPECIFIC, PLAY_PAUSE or PLAY_STOP strings. It is static while those strings
     * are instance fields, and it is compared with equals, so text set by an earlier instance
     * still matches.
     */
    public static String status = "";
    /**
     * Set to the newest instance in initializeView. playPuaseAudio sends its service intents
     * through it, and setSongDataToPlayer passes it to StreamService.setSongItem.
     */
    public static PlayerMainActivity context;
    NavigationDrawerFragment mNavigationDrawerFragment;
    Runnable progressUpdater;
    /**
     * Created on the main thread with the activity, so the progress runs posted to it execute on
     * the UI thread. onDestroy clears it when the activity is being remade.
     */
    Handler handler = new Handler();
    String NEXT = "next";
    String PREVIOUS = "previous";
    String SPECIFIC = "specific";
    LinearLayout linearAdsBanner;
    public String PLAY_PAUSE = "play_pause";
    public String PLAY_STOP = "play_stop";
    PopupWindow popupWindowSongs;

    SeekBar seekbarProgress;
    private AdView adView;
    InstallReferrerClient referrerClient;

    /**
     * Length of the current track in ms. It stays 0 until primarySeekBarProgressUpdater reads it
     * from a playing stream. The seek bar converts to and from it as a percentage.
     */
    public int mediaFileLengthInMilliseconds;
    private Sensor mAccelerometer;
    private SensorManager mSensorManager;
    /**
     * Accelerometer reading of the previous counted event. Each new event is compared against it
     * to detect a shake.
     */
    private float mLastX, mLastY, mLastZ;
    /**
     * False until the first sensor event has filled mLastX, mLastY and mLastZ as a baseline.
     */
    private boolean mInitialized;
    TextView txtSongTitlePlayer;
    /**
     * Per-axis changes below 2.0 m/s² are treated as no movement.
     */
    final float NOISE = 2.0f;
    private VisualizerView mVisualizerView;
    private MediaPlayer mSilentPlayer;
    DatabaseHelper helper;
    private InterstitialAd interstitialAdFb;
    /**
     * Whether the song now shown is a favorite. setSongDataToPlayer sets it from the database, and
     * the heart button flips it.
     */
    boolean isLike = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before any content is set, so this precedes both
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.player_main_activity);
        // Relaxes the thread policy for this main thread, so disk and network work done on it is
        // not reported.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        //===================Google Refrence code====================
        SharedPreferences prefs = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        // The referrer connection is opened once, on the first launch that has internet. Launches
        // without internet leave the flag true, so a later launch tries again.
        boolean isFirstRun = prefs.getBoolean("isFirstRun", true);
        if (new ConnectionDetector(this).isConnectingToInternet()) {
            if (isFirstRun) {
                referrerClient = InstallReferrerClient.newBuilder(this).build();
                referrerClient.startConnection(new InstallReferrerStateListener() {

                    @Override
                    public void onInstallReferrerSetupFinished(int responseCode) {
                    }

                    @Override
                    public void onInstallReferrerServiceDisconnected() {

                    }
                });
                // The flag is cleared as soon as the connection is started, whatever its outcome,
                // since both callbacks above are empty.
                prefs.edit().putBoolean("isFirstRun", false).apply();
            }
        }
        helper = new DatabaseHelper(this);
        mToolbar = findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // initializeView must run before setListenerToView and the seek-bar setup below, because
        // both use the views it finds.
        initializeView();
        setListenerToView();


        // The drawer fragment is looked up through the platform fragment manager, while the
        // content fragments in changeFragment go through the support manager.
        mNavigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.navigation_drawer);
        mNavigationDrawerFragment.setup(R.id.navigation_drawer, drawerLayout, mToolbar);

        seekbarProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekbarProgress) {
                System.out.println("onStopTrackingTouch:" + seekbarProgress.getProgress());
                // Integer division comes first, so the length is cut to whole hundreds before the
                // percentage is applied. A 215 000 ms track released at 50 seeks to 2150 * 50 =
                // 107 500 ms. The seek happens only when the thumb is released, and nothing is
                // sent without a stream.
                int currentPosition = mediaFileLengthInMilliseconds / 100 * seekbarProgress.getProgress();
                if (StreamService.stream != null) {
                    StreamService.stream.seekTo(currentPosition);
                }
            }

            public void onStartTrackingTouch(SeekBar arg0) {
            }

            public void onProgressChanged(SeekBar arg0, int arg1,
                                          boolean arg2) {
            }
        });


        try {
            // Opens drawer position 0, the all-songs list. This call also counts one step on the
            // interstitial counter in changeFragment.
            changeFragment(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Horizontal swipes on the full player change songs: right goes back and left goes
        // forward, and both flash the song name held in txtSwipText. Vertical swipes are consumed
        // without effect.
        reltiveFullPlayer.setOnTouchListener(new OnSwipeTouchListener() {
            @Override
            public boolean onSwipeRight() {
                playPrevious();

                // The fade-in is attached before the text is shown. When it ends, the fade-out is
                // attached and the view is set to GONE, so the name appears only briefly.
                final Animation FadeInAnimation = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadein);
                final Animation FadeOutAnimation = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadeout);

                txtSwipText.setAnimation(FadeInAnimation);
                txtSwipText.setVisibility(View.VISIBLE);

                FadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation arg0) {

                    }

                    public void onAnimationRepeat(Animation arg0) {
                    }

                    public void onAnimationEnd(Animation arg0) {
                        txtSwipText.setAnimation(FadeOutAnimation);
                        txtSwipText.setVisibility(View.GONE);
                    }

                });


                return true;
            }

            @Override
            public boolean onSwipeLeft() {
                playNext();

                final Animation FadeInAnimation = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadein);
                final Animation FadeOutAnimation = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadeout);

                txtSwipText.setAnimation(FadeInAnimation);
                txtSwipText.setVisibility(View.VISIBLE);

                FadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation arg0) {

                    }

                    public void onAnimationRepeat(Animation arg0) {
                    }

                    public void onAnimationEnd(Animation arg0) {
                        txtSwipText.setAnimation(FadeOutAnimation);
                        txtSwipText.setVisibility(View.GONE);
                    }

                });

                return true;
            }

            @Override
            public boolean onSwipeTop() {
                return true;
            }

            @Override
            public boolean onSwipeBottom() {
                return true;
            }

        });


        try {
            // Both run after the views exist. The banner is added to linearAdsBanner, and the skin
            // copy ends by drawing the saved skin into playerSkinBg.
            addBannneFBrAds();
            storeSkinBackgroundToSD();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Registers the shake listener again after onPause removed it.
        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);

        try {
            // The flag is cleared before the intent is sent, so the service reads false when it
            // handles the notification update.
            StreamService.mShowingNotification = false;
            final Intent showNotification = new Intent(this, StreamService.class);
            showNotification.putExtra("cmd", StreamService.ACTION_UPDATE_NOTIFICATION);
            startService(showNotification);
        } catch (Exception e) {
            e.printStackTrace();
            super.onResume();
        }

        super.onResume();
    }

    /**
     * Every button shares onClick, which tells them apart by view id.
     */
    private void setListenerToView() {
        relBottomPlayerBar.setOnClickListener(this);
        imgpreviousBottom.setOnClickListener(this);
        imgpreviousFullplayer.setOnClickListener(this);
        imgPlayBottom.setOnClickListener(this);
        imgPlayFullplayer.setOnClickListener(this);
        imgNextBottom.setOnClickListener(this);
        imgNextFullplayer.setOnClickListener(this);
        imgPlayOrder.setOnClickListener(this);
        imgPlaylist.setOnClickListener(this);
        imgSkinPlayerSetting.setOnClickListener(this);
        imgFavorite.setOnClickListener(this);
    }

    /**
     * Finds the views, starts shake detection and restores the player from the static state left
     * by an earlier instance.
     */
    void initializeView() {
        drawerLayout = findViewById(R.id.drawer_layout);
        context = this;
        //======Ads=========
        linearAdsBanner = findViewById(R.id.linearAdsBanner);

        //================ For Shake Listner ==================
        mInitialized = false;
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);


        //================Initialization for Bottom Player Bar ============
        playerSkinBg = findViewById(R.id.playerSkinBg);
        // playerSkinBg must be found before loadPlayerSkin draws into it.
        loadPlayerSkin();
        // The bottom bar comes first because initializeFullPlayerView also starts the marquee on
        // the bottom bar's text views, which must already be found.
        initializeBottomBar();

        initializeFullPlayerView();
        // The order icon mirrors Constant.repeateActiveState, a static that keeps its value when
        // the activity is remade.
        if (Constant.repeateActiveState == Constant.SHUFFLE) {
            imgPlayOrder.setImageResource(R.drawable.shuffle);
        } else if (Constant.repeateActiveState == Constant.ORDER) {
            imgPlayOrder.setImageResource(R.drawable.order);
        } else if (Constant.repeateActiveState == Constant.SINGLECYCLE) {
            imgPlayOrder.setImageResource(R.drawable.singlecycle);
        } else if (Constant.repeateActiveState == Constant.LISTCYCLE) {
            imgPlayOrder.setImageResource(R.drawable.list_cycle);
        }


        // Restores the song after the activity is remade: the titles and art come back from
        // play_position. If the stream is still playing, the buttons show pause and a new progress
        // chain starts. play_position starts at 0, so on a first launch with a loaded list, song 0
        // is shown.
        if (play_position != -1 && Constant.PLAY_LIST != null) {
            if (play_position < Constant.PLAY_LIST.size()) {

                // This also hands the song to the service through setSongDataToPlayer, but sends
                // no play command.
                setSongDataToPlayer(Constant.PLAY_LIST.get(play_position));

                if (StreamService.stream != null) {
                    if (StreamService.stream.isPlaying()) {
                        toggleButtons(imgPlayBottom, StreamService.STOP);
                        toggleButtons(imgPlayFullplayer, StreamService.STOP);
                        try {
                            primarySeekBarProgressUpdater();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // mVisualizerView is assigned only in init, so these branches attach
                        // renderers only if init has already run on this instance.
                        if (Constant.visulaizerPosition == 0) {
                            if (StreamService.stream != null && mVisualizerView != null) {
                                mVisualizerView.clearRenderers();
                                addBarGraphRenderers();
                            }
                        } else if (Constant.visulaizerPosition == 1) {
                            if (StreamService.stream != null && mVisualizerView != null) {
                                mVisualizerView.clearRenderers();
                                addCircleRenderer();
                            }
                        } else if (Constant.visulaizerPosition == 2) {
                            if (StreamService.stream != null && mVisualizerView != null) {
                                mVisualizerView.clearRenderers();
                                addCircleBarRenderer();
                            }
                        } else if (Constant.visulaizerPosition == 3) {
                            if (StreamService.stream != null && mVisualizerView != null) {
                                mVisualizerView.clearRenderers();
                                addLineRenderer();
                            }
                        } else if (Constant.visulaizerPosition == 4) {
                            if (StreamService.stream != null && mVisualizerView != null) {
                                mVisualizerView.clearRenderers();
                                addBarGraphRenderers();
                                addLineRenderer();
                                addCircleRenderer();
                                addCircleBarRenderer();
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Draws the saved skin file into the background view. A null or empty saved path leaves the
     * view as the layout set it.
     */
    public void loadPlayerSkin() {
        if (Constant.getSkinPathToPref(this) != null && !Constant.getSkinPathToPref(PlayerMainActivity.this).equals("")) {
            Picasso.get().load(new File(Constant.getSkinPathToPref(PlayerMainActivity.this))).into(playerSkinBg);
        }
    }

    void initializeBottomBar() {
        relBottomPlayerBar = findViewById(R.id.relBottomPlayerBar);
        imgSongAlbumArtBottom = findViewById(R.id.imgSongAlbumArtBottom);
        txtSongTitleBottom = findViewById(R.id.txtSongTitleBottom);
        txtSongArtistBottom = findViewById(R.id.txtSongArtistBottom);
        imgpreviousBottom = findViewById(R.id.imgpreviousBottom);
        imgPlayBottom = findViewById(R.id.imgPlayBottom);
        imgNextBottom = findViewById(R.id.imgNextBottom);
    }

    /**
     * Finds the full-player views and starts the marquee on both title pairs.
     */
    void initializeFullPlayerView() {
        reltiveFullPlayer = findViewById(R.id.reltiveFullPlayer);
        playerSkin = findViewById(R.id.playerSkin);
        txtSongTitlePlayer = findViewById(R.id.txtSongTitlePlayer);
        txtSongArtistPlayer = findViewById(R.id.txtSongArtistPlayer);
        imgSkinPlayerSetting = findViewById(R.id.imgSkinPlayerSetting);
        imgFavorite = findViewById(R.id.imgFavorite);

        seekbarProgress = findViewById(R.id.seekbarProgress);
        txtStartTime = findViewById(R.id.txtStartTime);
        txtEndTime = findViewById(R.id.txtEndTime);
        imgPlayOrder = findViewById(R.id.imgPlayOrder);
        imgpreviousFullplayer = findViewById(R.id.imgpreviousFullplayer);
        imgPlayFullplayer = findViewById(R.id.imgPlayFullplayer);
        imgNextFullplayer = findViewById(R.id.imgNextFullplayer);
        imgPlaylist = findViewById(R.id.imgPlaylist);
        txtSwipText = findViewById(R.id.txtSwipText);
        ImgFadePlayButton = findViewById(R.id.ImgFadePlayButton);
        // A TextView runs its marquee only while it is selected, so this lets long titles scroll
        // wherever the layout asks for a marquee.
        txtSongTitlePlayer.setSelected(true);
        txtSongArtistPlayer.setSelected(true);
        txtSongTitleBottom.setSelected(true);
        txtSongArtistBottom.setSelected(true);

        // The saved skin goes into the full-player view here and, through loadPlayerSkin, into the
        // background view as well.
        if (Constant.getSkinPathToPref(this) != null && !Constant.getSkinPathToPref(PlayerMainActivity.this).equals("")) {
            Picasso.get()
                    .load(new File(Constant.getSkinPathToPref(PlayerMainActivity.this)))
                    .into(playerSkin);
            loadPlayerSkin();

        }
    }

    /**
     * Shows the list for a drawer position, or for positions 8 to 10 opens a store page or closes
     * the activity, then sets the toolbar title. Every call first empties the back stack and
     * counts one step on the interstitial counter, whatever the position.
     */
    public void changeFragment(int pos) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        clearBackstate();

        // The counter lives in its own preferences file, separate from the first-run flag.
        SharedPreferences preferences = getSharedPreferences("my_counter", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        int adsCount = preferences.getInt("count_ads", 0);
        if (adsCount != 0) {
            try {

                // A read count that is a nonzero multiple of 10 loads an interstitial. Position 5,
                // the skin page, never triggers one, but it still counts.
                if (adsCount > 0 && adsCount % 10 == 0 && pos != 5) {
                    loadInterstitialAdFB();
                }
                if (adsCount > 100) {
                    adsCount = 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (adsCount > 100) {
                    adsCount = 1;
                }
                // Trace: a stored 0 takes the else branch and becomes 1. Later reads of 10, 20,
                // and so on up to 100 load an ad. A read of 100 stores 101, and the next call
                // resets 101 to 1 and stores 2.
                editor.putInt("count_ads", ++adsCount);
                editor.commit();
            }
        } else {
            if (adsCount > 100) {
                adsCount = 1;
            }
            editor.putInt("count_ads", ++adsCount);
            editor.commit();
        }
        // Stored before the switch, so positions 8 to 10 overwrite it even though no list changes.
        drawerposition = pos;
        String mFragmentTitle = "";
        // The content positions use replace without addToBackStack. Back is therefore handled by
        // onBackPressed's own mapping rather than by popping entries.
        switch (pos) {
            case 0:
                mFragmentTitle = getResources().getString(R.string.allSong);
                fragmentManager.beginTransaction()
                        .replace(R.id.container, new AllMusicFragment(), "AllMusicFragment")
                        .commit();
                break;
            case 1:
                mFragmentTitle = getResources().getString(R.string.artist);
                fragmentManager.beginTransaction()
                        .replace(R.id.container, new ArtistFragment(), "ArtistFragment")
                        .commit();
                break;
            case 2:
                mFragmentTitle = getResources().getString(R.string.albums);
                fragmentManager.beginTransaction()
                        .replace(R.id.container, new AlbumsFragment(), "AlbumsFragment")
                        .commit();
                break;
            case 3:
                mFragmentTitle = getResources().getString(R.string.folder);
                fragmentManager.beginTransaction()
                        .replace(R.id.container, new FolderFragment(), "FolderFragment")
                        .commit();
                break;
            case 4:
                mFragmentTitle = getResources().getString(R.string.playlist);
                fragmentManager.beginTransaction()
                        .replace(R.id.container, new PlaylistFragment(), "PlaylistFragment")
                        .commit();
                break;
            case 5:
                mFragmentTitle = getResources().getString(R.string.player_skin);
                fragmentManager.beginTransaction()
                        .replace(R.id.container, new PlayerSkinFragment(), "PlayerSkinFragment")
                        .commit();
                break;

            case 6:
                mFragmentTitle = "Favorite";
                fragmentManager.beginTransaction()
                        .replace(R.id.container, new FavoriteFragment(), "FavoriteFragment")
                        .commit();
                break;
            case 7:
                mFragmentTitle = getResources().getString(R.string.setting);
                fragmentManager.beginTransaction()
                        .replace(R.id.container, new SettingFragment(), "SettingFragment").commit();
                break;

            case 8:
                mFragmentTitle = getResources().getString(R.string.more_app);
                String moreAppsUrl = "";
                // The store page depends on whether the vendor store app is installed. Either way,
                // the title below is set even though no fragment changes.
                if (isSamsungApps()) {
                    moreAppsUrl = "http://www.samsungapps.com/appquery/sellerProductList.as?sellerID=YOUR_SELLER_ID";
                } else {
                    moreAppsUrl = "https://play.google.com/store/apps/developer?id=Sample+Studio";
                }
                Intent moreAppsIntent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse(moreAppsUrl));
                startActivity(moreAppsIntent);
                break;
            case 9:
                mFragmentTitle = getResources().getString(R.string.rateus);
                String rateUsUrl = "";
                if (isSamsungApps()) {
                    rateUsUrl = "http://apps.samsung.com/appquery/appDetail.as?appId=" + getPackageName();
                } else {
                    rateUsUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse(rateUsUrl));
                startActivity(intent);
                break;

            case 10:
                // Closes the activity; the title is still set on the way out.
                finish();
                break;

        }
        // An unknown position sets an empty title.
        setToolBarText(mFragmentTitle);
    }

    public void setToolBarText(String title) {
        if (mToolbar != null)
            mToolbar.setTitle(title);
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        try {
            changeFragment(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the support back stack before a new page is shown. Any failure is printed and
     * ignored.
     */
    public void clearBackstate() {
        try {
            FragmentManager manager = getSupportFragmentManager();
            // popBackStack only queues a pop, so the count stays the same during the loop and one
            // pop is queued for each entry.
            for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
                manager.popBackStack();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        System.out.println("Back stack Entry count " + getSupportFragmentManager().getBackStackEntryCount());

        // With an empty back stack, back first closes the full player, then moves a nested list up
        // one level, and only then leaves the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            if (reltiveFullPlayer.getVisibility() == View.VISIBLE) {
                hideFullPlayer();
            } else {
                Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
                // An all-songs list that is not the top-level page goes back to the albums list.
                // An albums list that is not the top-level page goes back to the artists list.
                // Neither replacement is added to the back stack, so each press moves one step.
                if (currentFragment instanceof AllMusicFragment && drawerposition != 0) {
                    getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.back_slide_in, R.anim.back_slide_out)
                            .replace(R.id.container, new AlbumsFragment(), "AlbumsFragment")
                            .commit();

                } else if (currentFragment instanceof AlbumsFragment && drawerposition != 2) {
                    getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.back_slide_in, R.anim.back_slide_out)
                            .replace(R.id.container, new ArtistFragment(), "ArtistFragment")
                            .commit();

                } else if (currentFragment instanceof FolderMusicFragment) {
                    getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.back_slide_in, R.anim.back_slide_out)
                            .replace(R.id.container, new FolderFragment(), "FolderFragment")
                            .commit();

                } else if (currentFragment instanceof PlaylistMusicFragment) {
                    getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.back_slide_in, R.anim.back_slide_out)
                            .replace(R.id.container, new PlaylistFragment(), "PlaylistFragment")
                            .commit();

                } else if (currentFragment instanceof AddSongToPlaylistFragment) {
                    // The playlist view is rebuilt from the static Constant.playlistID, passed as
                    // the playlistid argument.
                    PlaylistMusicFragment playlistMusicFragment = new PlaylistMusicFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("playlistid", Constant.playlistID);
                    playlistMusicFragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.back_slide_in, R.anim.back_slide_out)
                            .replace(R.id.container, playlistMusicFragment, "PlaylistMusicFragment").commit();

                } else {
                    // Leaving while a song plays sets mShowingNotification and asks the service to
                    // update its notification first. Playback itself is not stopped here.
                    if (StreamService.stream != null) {
                        if (StreamService.stream.isPlaying()) {
                            try {
                                StreamService.mShowingNotification = true;
                                final Intent showNotification = new Intent(PlayerMainActivity.this, StreamService.class);
                                showNotification.putExtra("cmd", StreamService.ACTION_UPDATE_NOTIFICATION);
                                startService(showNotification);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            super.onBackPressed();
                        } else {
                            super.onBackPressed();
                        }
                    } else {
                        super.onBackPressed();
                    }
                }
            }
        } else {
            // With entries on the stack, an open full player still closes before any pop.
            if (reltiveFullPlayer.getVisibility() == View.VISIBLE) {
                hideFullPlayer();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }

    }

    @Override
    protected void onStop() {
        // Sends the same notification request as leaving by back, whenever the screen stops while
        // the stream plays.
        if (StreamService.stream != null) {
            if (StreamService.stream.isPlaying()) {
                try {
                    StreamService.mShowingNotification = true;
                    final Intent showNotification = new Intent(PlayerMainActivity.this, StreamService.class);
                    showNotification.putExtra("cmd", StreamService.ACTION_UPDATE_NOTIFICATION);
                    startService(showNotification);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        super.onStop();
    }

    /**
     * Copies each image in the assets' skin folder to the skin directory, once per file. It then
     * makes sure a skin path is saved and draws that skin.
     */
    void storeSkinBackgroundToSD() throws IOException {
        List<String> list = getImage();
        for (int i = 0; i < list.size(); i++) {
            // The directory is created inside the loop, so an empty skin folder creates no
            // directory.
            File myDir = new File(Constant.getSkinBgPath(PlayerMainActivity.this));
            if (!myDir.exists()) {
                myDir.mkdirs();
            }
            File file = new File(myDir, list.get(i));

            // Existing files are kept, so each file is copied only once. Each is written
            // re-encoded as JPEG at quality 85 under its asset name, whatever that name's
            // extension.
            if (!file.exists()) {
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    getBitmapFromAsset(list.get(i)).compress(Bitmap.CompressFormat.JPEG, 85, out);
                    out.flush();
                    out.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Without a saved path, the default is the file named 1.png in the skin directory. That
        // file exists only if the assets hold that name.
        if (Constant.getSkinPathToPref(this) == null) {
            Constant.setSkinPathToPref(this, Constant.getSkinBgPath(this) + "1.png");
            loadPlayerSkin();
        } else {
            loadPlayerSkin();
        }
    }

    /**
     * Returns file names only, not paths, so callers prefix the skin folder or directory
     * themselves.
     */
    private List<String> getImage() throws IOException {
        AssetManager assetManager = getAssets();
        String[] files = assetManager.list("skin");
        return Arrays.asList(files);
    }

    /**
     * Decodes one skin asset by name and closes the stream afterwards. An open failure is printed,
     * and decoding still runs with the null stream.
     */
    private Bitmap getBitmapFromAsset(String strName) {
        AssetManager assetManager = getAssets();

        InputStream istr = null;
        try {
            istr = assetManager.open("skin/" + strName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        if (istr != null) {
            try {
                istr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    @Override
    public void onClick(View v) {


        switch (v.getId()) {

            case R.id.relBottomPlayerBar:

                // The skin is reloaded into the full player each time it opens, so a skin chosen
                // since the last opening shows up.
                if (Constant.getSkinPathToPref(this) != null && !Constant.getSkinPathToPref(PlayerMainActivity.this).equals("")) {
                    Picasso.get()
                            .load(new File(Constant.getSkinPathToPref(PlayerMainActivity.this)))
                            .into(playerSkin);
                }
                showFullPlayer();
                break;
            case R.id.imgpreviousBottom:
            case R.id.imgpreviousFullplayer:
                playPrevious();
                // The overlay flashes the pressed control's icon. It fades in, and is hidden when
                // the fade-in ends.
                final Animation FadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fadein);
                final Animation FadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fadeout);
                ImgFadePlayButton.setImageResource(R.drawable.previous_default);
                ImgFadePlayButton.setAnimation(FadeInAnimation);
                ImgFadePlayButton.setVisibility(View.VISIBLE);

                FadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation arg0) {

                    }

                    public void onAnimationRepeat(Animation arg0) {
                    }

                    public void onAnimationEnd(Animation arg0) {
                        ImgFadePlayButton.setAnimation(FadeOutAnimation);
                        ImgFadePlayButton.setVisibility(View.GONE);
                    }

                });
                break;
            case R.id.imgPlayBottom:
            case R.id.imgPlayFullplayer:

                // PLAY_PAUSE is chosen only when a stream exists and the service already holds the
                // song at play_position. Every other case, such as a new list, no stream yet or an
                // invalid index, gets PLAY_STOP, which makes playPuaseAudio stop a playing stream
                // or start playback.
                if (Constant.PLAY_LIST != null) {
                    if (play_position >= 0 && play_position <= Constant.PLAY_LIST.size() - 1) {
                        if (StreamService.stream != null) {
                            if (StreamService.sItem != null) {
                                if (StreamService.sItem.getSongId() == Constant.PLAY_LIST.get(play_position).getSongId()) {
                                    status = PLAY_PAUSE;
                                } else {
                                    status = PLAY_STOP;
                                }
                            } else {
                                status = PLAY_STOP;
                            }
                        } else {
                            status = PLAY_STOP;
                        }

                    } else {
                        status = PLAY_STOP;
                    }
                } else {
                    status = PLAY_STOP;
                }
                setSongToPlayer();
                // The service handles the intent later on the main thread, so isPlaying still
                // reports the state from before the press. A stream that was playing flashes the
                // play icon; otherwise the pause icon flashes.
                if (StreamService.stream != null && StreamService.stream.isPlaying()) {
                    final Animation FadeInAnimation1 = AnimationUtils.loadAnimation(this, R.anim.fadein);
                    final Animation FadeOutAnimation1 = AnimationUtils.loadAnimation(this, R.anim.fadeout);
                    ImgFadePlayButton.setImageResource(R.drawable.play_default);
                    ImgFadePlayButton.setAnimation(FadeInAnimation1);
                    ImgFadePlayButton.setVisibility(View.VISIBLE);

                    FadeInAnimation1.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation arg0) {

                        }

                        public void onAnimationRepeat(Animation arg0) {
                        }

                        public void onAnimationEnd(Animation arg0) {
                            ImgFadePlayButton.setAnimation(FadeOutAnimation1);
                            ImgFadePlayButton.setVisibility(View.GONE);
                        }

                    });
                } else {
                    final Animation FadeInAnimation1 = AnimationUtils.loadAnimation(this, R.anim.fadein);
                    final Animation FadeOutAnimation1 = AnimationUtils.loadAnimation(this, R.anim.fadeout);
                    ImgFadePlayButton.setImageResource(R.drawable.pause_default);
                    ImgFadePlayButton.setAnimation(FadeInAnimation1);
                    ImgFadePlayButton.setVisibility(View.VISIBLE);

                    FadeInAnimation1.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation arg0) {

                        }

                        public void onAnimationRepeat(Animation arg0) {
                        }

                        public void onAnimationEnd(Animation arg0) {
                            ImgFadePlayButton.setAnimation(FadeOutAnimation1);
                            ImgFadePlayButton.setVisibility(View.GONE);
                        }

                    });
                }
                break;
            case R.id.imgNextBottom:
            case R.id.imgNextFullplayer:
                playNext();
                final Animation FadeInAnimation1 = AnimationUtils.loadAnimation(this, R.anim.fadein);
                final Animation FadeOutAnimation1 = AnimationUtils.loadAnimation(this, R.anim.fadeout);
                ImgFadePlayButton.setImageResource(R.drawable.next_default);
                ImgFadePlayButton.setAnimation(FadeInAnimation1);
                ImgFadePlayButton.setVisibility(View.VISIBLE);

                FadeInAnimation1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation arg0) {

                    }

                    public void onAnimationRepeat(Animation arg0) {
                    }

                    public void onAnimationEnd(Animation arg0) {
                        ImgFadePlayButton.setAnimation(FadeOutAnimation1);
                        ImgFadePlayButton.setVisibility(View.GONE);
                    }

                });
                break;
            case R.id.imgPlayOrder:
                // cycles the stored play-order state: 1 -> shuffle, 3 -> single cycle, 2 -> list cycle, 0 -> order
                switch (Constant.repeateActiveState) {
                    // Each branch shows the new mode three ways: the order button icon, a long
                    // toast and the fading overlay. A stored value other than 0 to 3 changes
                    // nothing.
                    case 1:
                        Constant.repeateActiveState = Constant.SHUFFLE;
                        imgPlayOrder.setImageResource(R.drawable.shuffle);
                        showToast("Shuffle");
                        final Animation FadeInAnimation2 = AnimationUtils.loadAnimation(this, R.anim.fadein);
                        final Animation FadeOutAnimation2 = AnimationUtils.loadAnimation(this, R.anim.fadeout);
                        ImgFadePlayButton.setImageResource(R.drawable.shuffle);
                        ImgFadePlayButton.setAnimation(FadeInAnimation2);
                        ImgFadePlayButton.setVisibility(View.VISIBLE);

                        FadeInAnimation2.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation arg0) {

                            }

                            public void onAnimationRepeat(Animation arg0) {
                            }

                            public void onAnimationEnd(Animation arg0) {
                                ImgFadePlayButton.setAnimation(FadeOutAnimation2);
                                ImgFadePlayButton.setVisibility(View.GONE);
                            }

                        });

                        break;
                    case 3:
                        Constant.repeateActiveState = Constant.SINGLECYCLE;
                        imgPlayOrder.setImageResource(R.drawable.singlecycle);
                        showToast("Single cycle");
                        final Animation FadeInAnimation3 = AnimationUtils.loadAnimation(this, R.anim.fadein);
                        final Animation FadeOutAnimation3 = AnimationUtils.loadAnimation(this, R.anim.fadeout);
                        ImgFadePlayButton.setImageResource(R.drawable.singlecycle);
                        ImgFadePlayButton.setAnimation(FadeInAnimation3);
                        ImgFadePlayButton.setVisibility(View.VISIBLE);

                        FadeInAnimation3.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation arg0) {

                            }

                            public void onAnimationRepeat(Animation arg0) {
                            }

                            public void onAnimationEnd(Animation arg0) {
                                ImgFadePlayButton.setAnimation(FadeOutAnimation3);
                                ImgFadePlayButton.setVisibility(View.GONE);
                            }

                        });
                        break;
                    case 2:
                        Constant.repeateActiveState = Constant.LISTCYCLE;
                        imgPlayOrder.setImageResource(R.drawable.list_cycle);
                        showToast("List cycle");
                        final Animation FadeInAnimation4 = AnimationUtils.loadAnimation(this, R.anim.fadein);
                        final Animation FadeOutAnimation4 = AnimationUtils.loadAnimation(this, R.anim.fadeout);
                        ImgFadePlayButton.setImageResource(R.drawable.list_cycle);
                        ImgFadePlayButton.setAnimation(FadeInAnimation4);
                        ImgFadePlayButton.setVisibility(View.VISIBLE);

                        FadeInAnimation4.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation arg0) {

                            }

                            public void onAnimationRepeat(Animation arg0) {
                            }

                            public void onAnimationEnd(Animation arg0) {
                                ImgFadePlayButton.setAnimation(FadeOutAnimation4);
                                ImgFadePlayButton.setVisibility(View.GONE);
                            }

                        });
                        break;
                    case 0:
                        Constant.repeateActiveState = Constant.ORDER;
                        imgPlayOrder.setImageResource(R.drawable.order);
                        showToast("Order");
                        final Animation FadeInAnimation5 = AnimationUtils.loadAnimation(this, R.anim.fadein);
                        final Animation FadeOutAnimation5 = AnimationUtils.loadAnimation(this, R.anim.fadeout);
                        ImgFadePlayButton.setImageResource(R.drawable.order);
                        ImgFadePlayButton.setAnimation(FadeInAnimation5);
                        ImgFadePlayButton.setVisibility(View.VISIBLE);

                        FadeInAnimation5.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation arg0) {

                            }

                            public void onAnimationRepeat(Animation arg0) {
                            }

                            public void onAnimationEnd(Animation arg0) {
                                ImgFadePlayButton.setAnimation(FadeOutAnimation5);
                                ImgFadePlayButton.setVisibility(View.GONE);
                            }

                        });
                        break;
                }
                break;
            case R.id.imgPlaylist:
                // A new popup is built on each press, so its rows match Constant.PLAY_LIST at that
                // moment. The field keeps it so that hideFullPlayer and a row click can dismiss
                // it.
                popupWindowSongs = popupWindowSongs();
                // Shown below the button, shifted 5 px to the left.
                popupWindowSongs.showAsDropDown(v, -5, 0);

                break;

            case R.id.imgSkinPlayerSetting:
                showVisualizerAlert();
                break;
            case R.id.imgFavorite:
                // Before any song list is loaded there is no song to mark.
                if (Constant.PLAY_LIST == null || play_position < 0 || play_position >= Constant.PLAY_LIST.size()) {
                    break;
                }
                // The heart flips isLike and the database together. Favorites are stored and
                // removed by song id.
                if (isLike) {
                    isLike = false;
                    imgFavorite.setImageResource(R.drawable.ic_heat_default);
                    helper.delete(Constant.PLAY_LIST.get(play_position).getSongId());
                } else {
                    isLike = true;
                    imgFavorite.setImageResource(R.drawable.ic_menu_fav);
                    helper.addFavorite(Constant.PLAY_LIST.get(play_position).getSongId());
                }
                break;
        }
    }

    void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Hides the toolbar. If the full player is not open yet, it slides it in, locks the drawer
     * and, while a song plays, attaches the renderers for the stored visualizer position.
     */
    void showFullPlayer() {
        mToolbar.setVisibility(View.GONE);
        if (reltiveFullPlayer.getVisibility() != View.VISIBLE) {
            final Animation bottomUp = AnimationUtils.loadAnimation(PlayerMainActivity.this,
                    R.anim.slide_in_top);
            reltiveFullPlayer.setVisibility(View.VISIBLE);
            reltiveFullPlayer.setAnimation(bottomUp);
            // Locked closed so the drawer cannot be opened over the full player; hideFullPlayer
            // unlocks it.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            try {
                if (StreamService.stream != null) {
                    if (StreamService.stream.isPlaying()) {
                        switch (Constant.visulaizerPosition) {
                            case 0:
                                if (StreamService.stream != null && mVisualizerView != null) {
                                    mVisualizerView.clearRenderers();
                                    addBarGraphRenderers();
                                }
                                break;
                            case 1:
                                if (StreamService.stream != null && mVisualizerView != null) {
                                    mVisualizerView.clearRenderers();
                                    addCircleRenderer();
                                }
                                break;
                            case 2:
                                if (StreamService.stream != null && mVisualizerView != null) {
                                    mVisualizerView.clearRenderers();
                                    addCircleBarRenderer();
                                }
                                break;
                            case 3:
                                if (StreamService.stream != null && mVisualizerView != null) {
                                    mVisualizerView.clearRenderers();
                                    addLineRenderer();
                                }
                                break;
                            case 4:
                                if (StreamService.stream != null && mVisualizerView != null) {
                                    mVisualizerView.clearRenderers();
                                    addBarGraphRenderers();
                                    addLineRenderer();
                                    addCircleRenderer();
                                    addCircleBarRenderer();
                                }
                                break;

                            // Position 5 and any unlisted value both end with no renderers
                            // attached.
                            case 5:
                                if (StreamService.stream != null && mVisualizerView != null) {
                                    mVisualizerView.clearRenderers();
                                }
                                // falls through
                            default:
                                if (mVisualizerView != null) {
                                    mVisualizerView.clearRenderers();
                                }
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search item's action view must be the androidx SearchView for this cast to work.
        // Registering this activity routes each text change to onQueryTextChange.
        getMenuInflater().inflate(R.menu.player_main, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) item.getActionView();
        searchView.setOnQueryTextListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Reverses showFullPlayer: the toolbar comes back, the panel is hidden and the drawer
     * unlocked. The playlist popup is also closed, since it is anchored to a full-player button.
     */
    void hideFullPlayer() {
        mToolbar.setVisibility(View.VISIBLE);

        final Animation bottomDown = AnimationUtils.loadAnimation(PlayerMainActivity.this,
                R.anim.slide_out_bottom);
        reltiveFullPlayer.setVisibility(View.GONE);
        reltiveFullPlayer.setAnimation(bottomDown);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        if (popupWindowSongs != null && popupWindowSongs.isShowing()) {
            popupWindowSongs.dismiss();
        }
    }


    /**
     * Refreshes the seek bar and time labels from StreamService.stream. While the stream is
     * playing it schedules itself again 900 ms later through handler. Every outside call that
     * finds the stream playing starts one more such chain. A chain ends on the first run that
     * finds the stream not playing, or when the activity is destroyed to be remade.
     */
    public void primarySeekBarProgressUpdater() {
        if (StreamService.stream != null) {
            // The length is read only while the field is 0 or less and the stream is playing.
            // Otherwise the stored value is used.
            if (mediaFileLengthInMilliseconds <= 0) {
                if (StreamService.stream.isPlaying()) {
                    mediaFileLengthInMilliseconds = StreamService.stream.getDuration();
                }
            }
            int progress = 0;
            if (StreamService.stream != null) {
                // Float division gives the percent played. For example, 107 500 ms of 215 000 ms
                // gives 0.5 * 100 = 50.
                progress = (int) (((float) StreamService.stream.getCurrentPosition() / mediaFileLengthInMilliseconds) * 100);
            }
            txtEndTime.setText(Constant.getTotleDuration(mediaFileLengthInMilliseconds));
            txtStartTime.setText(Constant.getTotleDuration(StreamService.stream.getCurrentPosition()));

            // A track counts as ended within 5 ms of the stored length: of 215 000 ms, 214 996
            // passes and 214 995 does not. While the length is still 0, every position passes.
            if (StreamService.stream.getCurrentPosition() > mediaFileLengthInMilliseconds - 5) {
                toggleButtons(imgPlayBottom, StreamService.PLAY);
                toggleButtons(imgPlayFullplayer, StreamService.PLAY);
                // Shuffle picks from 1 to size. A pick equal to size is out of range, and
                // setSongToPlayer turns it into 0. An empty list is widened to a bound of 1,
                // because nextInt needs a positive bound.
                if (Constant.repeateActiveState == Constant.SHUFFLE) {
                    Random rand = new Random();
                    int num = Constant.PLAY_LIST.size();
                    if (num <= 0) {
                        num = 1;
                    }
                    int randomNum = rand.nextInt(num);
                    playSpecific(randomNum + 1);
                } else if (Constant.repeateActiveState == Constant.LISTCYCLE) {
                    // List cycle wraps from the last song to 0. Every other mode goes through
                    // playNext, which stops advancing at the last song unless shuffle is on.
                    if (play_position == Constant.PLAY_LIST.size() - 1) {
                        play_position = 0;
                        playSpecific(play_position);
                    } else {
                        playNext();
                    }
                } else {
                    playNext();
                }
            }
            // Set after any song change above, so the bar shows the progress measured at the start
            // of this run.
            seekbarProgress.setProgress(progress);
            if (StreamService.stream.isPlaying()) {
                toggleButtons(imgPlayBottom, StreamService.STOP);
                toggleButtons(imgPlayFullplayer, StreamService.STOP);
                progressUpdater = new Runnable() {
                    public void run() {
                        try {
                            primarySeekBarProgressUpdater();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                // Each run posts a fresh Runnable, and the field keeps only the latest one.
                handler.postDelayed(progressUpdater, 900);
            } else {
                // A pause leaves the bar where it is. Any other stop resets it to 0 and shows the
                // play icon.
                if (StreamService.mState != StreamService.State.Paused) {
                    seekbarProgress.setProgress(0);
                    toggleButtons(imgPlayBottom, StreamService.PLAY);
                    toggleButtons(imgPlayFullplayer, StreamService.PLAY);
                }
            }
        }
    }

    /**
     * Maps a StreamService state to the button icon. PLAY shows the play icon, while STOP and
     * PAUSE both show the pause icon. A null view, or any other state string, leaves the icon
     * unchanged.
     */
    public void toggleButtons(ImageView imageView, String state) {
        if (imageView != null) {
            if (state.equals(StreamService.PLAY)) {
                imageView.setImageResource(R.drawable.play_default);
            } else if (state.equals(StreamService.STOP)) {
                imageView.setImageResource(R.drawable.pause_default);
            } else if (state.equals(StreamService.PAUSE)) {
                imageView.setImageResource(R.drawable.pause_default);
            }
        }
    }

    /**
     * Plays the song at position with status SPECIFIC, which playPuaseAudio always turns into
     * ACTION_NEXT. The position is not checked here; setSongToPlayer wraps an out-of-range one to
     * 0, or ignores it in single-cycle mode.
     */
    public void playSpecific(int position) {
        StreamService.mState = StreamService.State.Retrieving;
        status = SPECIFIC;
        play_position = position;
        setSongToPlayer();
    }

    /**
     * Advances play_position and plays the new song. Nothing happens without a list, or when
     * play_position is already past its end. Outside shuffle the last song is final: with 5 songs,
     * index 4 returns unchanged. Shuffle picks from 1 to size instead.
     */
    public void playNext() {
        if (Constant.PLAY_LIST != null) {
            if (play_position < Constant.PLAY_LIST.size()) {

                if (Constant.repeateActiveState == Constant.SHUFFLE) {
                    Random rand = new Random();
                    int num = Constant.PLAY_LIST.size();
                    if (num <= 0) {
                        num = 1;
                    }
                    int randomNum = rand.nextInt(num);
                    play_position = randomNum + 1;
                } else {
                    if (play_position == Constant.PLAY_LIST.size() - 1) {
                        return;
                    }
                    play_position = play_position + 1;
                }
                StreamService.mState = StreamService.State.Retrieving;
                status = NEXT;
                setSongToPlayer();
            }
        }
    }

    /**
     * Shows a song's titles, album art and favorite state, and hands the song to the service
     * through setSongItem; it sends no play command. A null item is logged and ignored.
     */
    public void setSongDataToPlayer(SongModel item) {
        if (item == null) {
            System.out.println("Song Item is Null setSongDataToPlayer");
            return;
        }
        System.out.println("Song Item" + item.getSongUrl());
        txtSongTitleBottom.setText(item.getSongName());
        txtSongArtistBottom.setText(item.getSongArtistName());
        txtSongTitlePlayer.setText(item.getSongName());
        txtSongArtistPlayer.setText(item.getSongArtistName());
        txtSwipText.setText(item.getSongName());

        // getImageUrl must not return null here. An empty URL shows the blank art, and a failed
        // load falls back to it.
        if (item.getImageUrl().equals("")) {
            Picasso.get()
                    .load(R.drawable.songs_blankart)
                    .error(R.drawable.songs_blankart)
                    .into(imgSongAlbumArtBottom);
        } else {
            Picasso.get()
                    .load(item.getImageUrl())
                    .error(R.drawable.songs_blankart)
                    .into(imgSongAlbumArtBottom);
        }
        // In setSongToPlayer this runs before playPuaseAudio, so the item is handed to the service
        // before the command intent is sent.
        StreamService.setSongItem(item, context);
        // The heart icon and isLike follow the database entry for the song now shown.
        isLike = helper.isFavorite(item.getSongId());
        if (isLike) {
            imgFavorite.setImageResource(R.drawable.ic_menu_fav);
        } else {
            imgFavorite.setImageResource(R.drawable.ic_heat_default);
        }
    }

    /**
     * Single entry point for playing. It checks play_position, shows the song, then sends the
     * command chosen by status. A null or empty list does nothing.
     */
    public void setSongToPlayer() {
        if (Constant.PLAY_LIST == null) {
            return;
        }

        if (Constant.PLAY_LIST.size() > 0) {
            // An out-of-range index stops here in single-cycle mode; other modes restart at 0. For
            // example, with 5 songs a shuffle pick of 5 plays index 0.
            if (play_position < 0 || play_position >= Constant.PLAY_LIST.size()) {
                if (Constant.repeateActiveState == Constant.SINGLECYCLE) {
                    return;
                }
                play_position = 0;
            }
            System.out.println("SIZE OF PLAY LIST :" + Constant.PLAY_LIST.size());
            SongModel songModel = Constant.PLAY_LIST.get(play_position);
            setSongDataToPlayer(songModel);
            playPuaseAudio();
        }

    }

    /**
     * Steps back one song. At index 0 nothing happens, and there is no wrap to the end of the
     * list.
     */
    public void playPrevious() {
        if (play_position > 0) {
            play_position = play_position - 1;
            status = PREVIOUS;
            StreamService.mState = StreamService.State.Retrieving;
            setSongToPlayer();
        }
    }

    /**
     * Turns status into one intent to StreamService, sent through the static context.
     */
    void playPuaseAudio() {

        // Mode 4 is lowered to 3, and a line renderer is added without clearing, so the renderers
        // already attached stay until the next clear.
        if (StreamService.stream != null && mVisualizerView != null && Constant.visulaizerPosition == 4) {
            Constant.visulaizerPosition = 3;
            addLineRenderer();
        }
        System.out.println("Play Status " + status);
        // PLAY_STOP depends on the stream state: a playing stream gets ACTION_STOP, and a stopped
        // stream, or no stream, gets ACTION_PLAY.
        if (status.equals(PLAY_STOP)) {
            if (StreamService.stream != null) {
                if (StreamService.stream.isPlaying()) {
                    Intent intent = new Intent(PlayerMainActivity.this, StreamService.class);
                    intent.putExtra("cmd", StreamService.ACTION_STOP);
                    context.startService(intent);
                } else {
                    Intent intent = new Intent(PlayerMainActivity.this, StreamService.class);
                    intent.putExtra("cmd", StreamService.ACTION_PLAY);
                    context.startService(intent);
                }
            } else {
                Intent intent = new Intent(PlayerMainActivity.this, StreamService.class);
                intent.putExtra("cmd", StreamService.ACTION_PLAY);
                context.startService(intent);
            }
        } else if (status.equals(PLAY_PAUSE)) {
            Intent intent = new Intent(PlayerMainActivity.this, StreamService.class);
            intent.putExtra("cmd", StreamService.ACTION_PAUSE);
            context.startService(intent);
        } else if (status.equals(NEXT) || status.equals(PREVIOUS)) {
            if (StreamService.stream != null) {
                // A track that has just ended no longer plays, but the song after it must start.
                // Its end is known only once the length has been read (0 in a remade activity).
                if (StreamService.stream.isPlaying() || (mediaFileLengthInMilliseconds > 0
                        && StreamService.stream.getCurrentPosition() > mediaFileLengthInMilliseconds - 5)) {
                    Intent intent = new Intent(PlayerMainActivity.this, StreamService.class);
                    intent.putExtra("cmd", StreamService.ACTION_NEXT);
                    context.startService(intent);
                    System.out.println("Next Previous Specific");
                }
            }
        } else if (status.equals(SPECIFIC)) {
            Intent intent = new Intent(PlayerMainActivity.this, StreamService.class);
            intent.putExtra("cmd", StreamService.ACTION_NEXT);
            context.startService(intent);
            System.out.println("Play Specific");
        } else {
            Intent intent = new Intent(PlayerMainActivity.this, StreamService.class);
            intent.putExtra("cmd", StreamService.ACTION_PLAY);
            context.startService(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Shake detection stops while the screen is in the background; onResume registers it
        // again.
        mSensorManager.unregisterListener(this);
    }

    @Override
    protected void onDestroy() {
        // The banner view exists only if addBannneFBrAds found a connection, and the referrer
        // client only after a first-run connection.
        if (adView != null) {
            adView.destroy();
        }
        if (referrerClient != null) {
            referrerClient.endConnection();
        }
        // Ends the progress chain of primarySeekBarProgressUpdater when a remade activity starts its
        // own. After back, the chain goes on: it is what starts the next song in the background.
        if (!isFinishing()) {
            handler.removeCallbacksAndMessages(null);
        }


        super.onDestroy();
    }

    @Override
    public void rippleComplete(int drawerPosition) {
    }

    /**
     * Links the visualizer to the current stream and attaches renderers for the stored position in
     * place of the last song's. Without a stream nothing is linked. Position 4 adds all four
     * renderers and then clears them, so it ends with none.
     */
    public void init() {
        mVisualizerView = findViewById(R.id.visualizerView);

        if (StreamService.stream != null) {
            mVisualizerView.link(StreamService.stream);
            mVisualizerView.clearRenderers();
            switch (Constant.visulaizerPosition) {
                case 0:
                    addBarGraphRenderers();
                    break;
                case 1:
                    addCircleRenderer();
                    break;
                case 2:
                    addCircleBarRenderer();
                    break;
                case 3:
                    addLineRenderer();
                    break;
                case 4:
                    addBarGraphRenderers();
                    addLineRenderer();
                    addCircleRenderer();
                    addCircleBarRenderer();
                    mVisualizerView.clearRenderers();
                    break;
                default:
                    mVisualizerView.clearRenderers();
                    break;
            }
        }
    }

    private void cleanUp() {
        if (StreamService.stream != null) {
            mVisualizerView.release();
        }

        if (mSilentPlayer != null) {
            mSilentPlayer.release();
            mSilentPlayer = null;
        }
    }

    /**
     * Creates the silent media player of the tunnel player workaround when tunnel decoding is enabled.
     */
    public void initTunnelPlayerWorkaround() {
        if (TunnelPlayerWorkaround.isTunnelDecodeEnabled(context)) {
            mSilentPlayer = TunnelPlayerWorkaround.createSilentMediaPlayer(context);
        }
    }

    /**
     * Stacks two bar-graph renderers on the view. One is built with 16, a 50 px stroke and flag
     * false; the other with 4, a 12 px stroke and flag true. Both draw at alpha 200 of 255.
     */
    private void addBarGraphRenderers() {
        Paint paint = new Paint();
        paint.setStrokeWidth(50f);
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(200, 56, 138, 252));
        BarGraphRenderer barGraphRendererBottom = new BarGraphRenderer(16, paint, false);
        mVisualizerView.addRenderer(barGraphRendererBottom);

        Paint paint2 = new Paint();
        paint2.setStrokeWidth(12f);
        paint2.setAntiAlias(true);
        paint2.setColor(Color.argb(200, 181, 111, 233));
        BarGraphRenderer barGraphRendererTop = new BarGraphRenderer(4, paint2, true);
        mVisualizerView.addRenderer(barGraphRendererTop);
    }

    private void addCircleBarRenderer() {
        Paint paint = new Paint();
        paint.setStrokeWidth(8f);
        paint.setAntiAlias(true);
        // LIGHTEN keeps the lighter of the drawn and the existing color in each channel, so the
        // bars never darken what is under them.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
        paint.setColor(Color.argb(255, 222, 92, 143));
        CircleBarRenderer circleBarRenderer = new CircleBarRenderer(paint, 32, true);
        mVisualizerView.addRenderer(circleBarRenderer);
    }

    private void addCircleRenderer() {
        Paint paint = new Paint();
        paint.setStrokeWidth(3f);
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(255, 222, 92, 143));
        CircleRenderer circleRenderer = new CircleRenderer(paint, true);
        mVisualizerView.addRenderer(circleRenderer);
    }

    /**
     * One renderer gets two paints: a faint 1 px line at alpha 88, and a 5 px white flash paint at
     * alpha 188.
     */
    private void addLineRenderer() {

        Paint linePaint = new Paint();
        linePaint.setStrokeWidth(1f);
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.argb(88, 0, 128, 255));

        Paint lineFlashPaint = new Paint();
        lineFlashPaint.setStrokeWidth(5f);
        lineFlashPaint.setAntiAlias(true);
        lineFlashPaint.setColor(Color.argb(188, 255, 255, 255));
        LineRenderer lineRenderer = new LineRenderer(linePaint, lineFlashPaint, true);
        mVisualizerView.addRenderer(lineRenderer);
    }

    /**
     * Lists the six names in Constant.visualizeList. A pick sets Constant.visulaizerPosition and,
     * when both a stream and the view exist, swaps the renderers at once.
     */
    public void showVisualizerAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(PlayerMainActivity.this);
        alertDialog.setTitle("Select Visualizer");

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.select_dialog_singlechoice);
        arrayAdapter.add(Constant.visualizeList[0]);
        arrayAdapter.add(Constant.visualizeList[1]);
        arrayAdapter.add(Constant.visualizeList[2]);
        arrayAdapter.add(Constant.visualizeList[3]);
        arrayAdapter.add(Constant.visualizeList[4]);
        arrayAdapter.add(Constant.visualizeList[5]);

        alertDialog.setNegativeButton("cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        alertDialog.setAdapter(arrayAdapter,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        String strName = arrayAdapter.getItem(which);

                        // The choice is matched by text, not by index, so if two names were equal
                        // the first one would be taken.
                        if (strName.equals(Constant.visualizeList[0])) {
                            // The position is stored even without a stream, so showFullPlayer
                            // applies it later.
                            Constant.visulaizerPosition = 0;
                            if (StreamService.stream != null && mVisualizerView != null) {
                                mVisualizerView.clearRenderers();
                                addBarGraphRenderers();
                            }
                        } else if (strName.equals(Constant.visualizeList[1])) {
                            Constant.visulaizerPosition = 1;
                            if (StreamService.stream != null && mVisualizerView != null) {
                                mVisualizerView.clearRenderers();
                                addCircleRenderer();
                            }
                        } else if (strName.equals(Constant.visualizeList[2])) {
                            Constant.visulaizerPosition = 2;
                            if (StreamService.stream != null && mVisualizerView != null) {
                                mVisualizerView.clearRenderers();
                                addCircleBarRenderer();
                            }
                        } else if (strName.equals(Constant.visualizeList[3])) {
                            Constant.visulaizerPosition = 3;
                            if (StreamService.stream != null && mVisualizerView != null) {
                                mVisualizerView.clearRenderers();
                                addLineRenderer();
                            }
                        } else if (strName.equals(Constant.visualizeList[4])) {
                            Constant.visulaizerPosition = 4;
                            if (StreamService.stream != null && mVisualizerView != null) {
                                mVisualizerView.clearRenderers();
                                addBarGraphRenderers();
                                addLineRenderer();
                                addCircleRenderer();
                                addCircleBarRenderer();
                            }
                        } else if (strName.equals(Constant.visualizeList[5])) {
                            // The last entry draws nothing. It stores position 3 only when a
                            // stream and the view exist; otherwise the position is left as it was.
                            if (StreamService.stream != null && mVisualizerView != null) {
                                Constant.visulaizerPosition = 3;
                                mVisualizerView.clearRenderers();
                            }
                        }
                    }
                });
        alertDialog.show();
    }

    /**
     * Builds, without showing, a popup listing the song names of Constant.PLAY_LIST, which must
     * not be null. Clicking a row plays that index as SPECIFIC.
     */
    public PopupWindow popupWindowSongs() {

        // initialize a pop up window type
        PopupWindow popupWindow = new PopupWindow(this);

        // the drop down list is a list view
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.popup_window_listview, null);
        ListView listView = view.findViewById(R.id.listView1);

        String[] array = new String[Constant.PLAY_LIST.size()];
        for (int i = 0; i < Constant.PLAY_LIST.size(); i++) {
            array[i] = Constant.PLAY_LIST.get(i).getSongName();
        }
        // set our adapter and pass our pop up window contents
        listView.setAdapter(songsAdapter(array));

        // select the song that is currently playing
        if (play_position >= 0 && play_position < Constant.PLAY_LIST.size()) {
            // When play_position is valid, the list scrolls so the current song is in view.
            listView.setSelection(play_position);
            listView.setSelected(true);
        }


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismisses through the field, which onClick set to this window before showing it.
                if (popupWindowSongs != null && popupWindowSongs.isShowing()) {
                    popupWindowSongs.dismiss();
                }
                play_position = position;
                status = SPECIFIC;
                setSongToPlayer();
            }
        });

        // some other visual settings for popup window
        popupWindow.setFocusable(true);
        // The popup's size comes from dimension resources, not from the number of songs.
        popupWindow.setWidth(getResources().getDimensionPixelOffset(R.dimen.twozerozero));
        popupWindow.setHeight(getResources().getDimensionPixelOffset(R.dimen.threetwozero));

        // set the list view as popup window content
        popupWindow.setContentView(view);

        return popupWindow;
    }

    private ArrayAdapter<String> songsAdapter(String[] array) {
        // Each row is a fresh white TextView tagged with its index. The row at play_position gets
        // a grey background and black text. play_position is read when the row is drawn, so the
        // highlight follows the current song whenever rows are redrawn.
        return new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, array) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // setting the ID and text for every items in the list
                String item = getItem(position);

                TextView textView = new TextView(PlayerMainActivity.this);
                textView.setText(item);
                textView.setTag(position);
                textView.setTextSize(12);
                textView.setSingleLine();
                textView.setPadding(10, 10, 10, 10);
                textView.setTextColor(Color.WHITE);

                // visual settings for the list item
                if (play_position >= 0 && play_position < Constant.PLAY_LIST.size()) {
                    if (play_position == position) {
                        textView.setBackgroundColor(Color.parseColor("#c4c4c4"));
                        textView.setTextColor(Color.BLACK);
                    }
                }
                return textView;
            }
        };
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    /**
     * Detects a sideways shake on the X axis and changes songs.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        // The first event only stores a baseline; no shake can be detected before a second event.
        if (!mInitialized) {
            mLastX = x;
            mLastY = y;
            mLastZ = z;

            mInitialized = true;
        } else {

            float deltaX = Math.abs(mLastX - x);
            float deltaY = Math.abs(mLastY - y);
            float deltaZ = Math.abs(mLastZ - z);

            // Changes under NOISE become 0, so small jitter cannot decide the comparison between
            // the axes below.
            if (deltaX < NOISE)
                deltaX = 0.0f;
            if (deltaY < NOISE)
                deltaY = 0.0f;
            if (deltaZ < NOISE) {

                int direction = -1;
            } else if (deltaZ == NOISE) {

                int direction = 0;
            } else {

                int direction = 1;
            }

            // With shaking switched off, nothing plays and the baseline is not moved, so it stays
            // at the last reading taken while shaking was on.
            if (Constant.getShakeOnOff(this)) {
                // X must move more than Y, and the drop or rise must exceed 20 m/s². Going from x
                // 12 to x -10 gives 12 - (-10) = 22 and plays the next song; the reverse plays the
                // previous one.
                if (deltaX > deltaY) {

                    if (mLastX - x > 20) {


                        playNext();
                        final Animation FadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fadein);
                        final Animation FadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fadeout);
                        txtSwipText.setAnimation(FadeInAnimation);
                        txtSwipText.setVisibility(View.VISIBLE);

                        FadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation arg0) {

                            }

                            public void onAnimationRepeat(Animation arg0) {
                            }

                            public void onAnimationEnd(Animation arg0) {
                                txtSwipText.setAnimation(FadeOutAnimation);

                                txtSwipText.setVisibility(View.GONE);
                            }

                        });

                    } else if (mLastX - x < -20) {

                        playPrevious();
                        final Animation FadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fadein);
                        final Animation FadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fadeout);
                        txtSwipText.setAnimation(FadeInAnimation);
                        txtSwipText.setVisibility(View.VISIBLE);

                        FadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation arg0) {

                            }

                            public void onAnimationRepeat(Animation arg0) {
                            }

                            public void onAnimationEnd(Animation arg0) {
                                txtSwipText.setAnimation(FadeOutAnimation);

                                txtSwipText.setVisibility(View.GONE);
                            }

                        });
                    }
                }
                mLastX = x;
                mLastY = y;
                mLastZ = z;
            }
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returns false, so the SearchView handles the submit itself; filtering already happens as
        // the text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Forwards each change of the search text to the list now in the container; other
        // fragments ignore it. Returning false leaves the SearchView's default handling on.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (currentFragment instanceof AllMusicFragment) {
            ((AllMusicFragment) currentFragment).setEditTextVisibility(newText);
        } else if (currentFragment instanceof AlbumsFragment) {
            ((AlbumsFragment) currentFragment).setEditTextVisibility(newText);
        } else if (currentFragment instanceof ArtistFragment) {
            ((ArtistFragment) currentFragment).setEditTextVisibility(newText);
        } else if (currentFragment instanceof FolderMusicFragment) {
            ((FolderMusicFragment) currentFragment).setEditTextVisibility(newText);
        } else if (currentFragment instanceof FolderFragment) {
            ((FolderFragment) currentFragment).setEditTextVisibility(newText);
        } else if (currentFragment instanceof PlaylistFragment) {
            ((PlaylistFragment) currentFragment).setEditTextVisibility(newText);
        } else if (currentFragment instanceof PlaylistMusicFragment) {
            ((PlaylistMusicFragment) currentFragment).setEditTextVisibility(newText);
        }
        return false;
    }

    void addBannneFBrAds() {
        System.out.println("FB ads banerr load....................");
        // The banner is created only when a connection is found. Without one the container is
        // hidden and no ad view exists.
        if (new ConnectionDetector(this).isConnectingToInternet()) {
            linearAdsBanner.setVisibility(View.VISIBLE);
            adView = new AdView(this, this.getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
            linearAdsBanner.addView(adView);
            adView.loadAd();
        } else {
            linearAdsBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Creates a new interstitial on each call and shows it as soon as it loads. Errors and the
     * other callbacks are ignored, so a failed load shows nothing.
     */
    private void loadInterstitialAdFB() {
        interstitialAdFb = new InterstitialAd(this, this.getString(R.string.fb_full_screen));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAdFb.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }


        };
        interstitialAdFb.loadAd(
                interstitialAdFb.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }

    /**
     * Reports whether the vendor store app is installed by scanning the installed applications for
     * its package name, ignoring case. The loop stops at the first match.
     */
    boolean isSamsungApps() {
        PackageManager packageManager = getPackageManager();
        List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);

        boolean isSamsungApp = false;
        for (ApplicationInfo applicationInfo : packages) {
            if (applicationInfo.packageName.equalsIgnoreCase("com.sec.android.app.samsungapps")) {
                isSamsungApp = true;
                break;
            } else {
                isSamsungApp = false;
            }

        }
        return isSamsungApp;
    }
}
