package com.cytevia.musicplayersky;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.andexert.library.RippleView;
import com.cytevia.musicplayersky.activity.PlayerMainActivity;
import com.cytevia.musicplayersky.service.StreamService;
import com.cytevia.musicplayersky.utils.Constant;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import device.SongLibrary;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as README's start does, with the example songs of stubs/songs, and drives it as a
 * user and the system would: touches, started services, the clock.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected Application app;
    protected ActivityController<PlayerMainActivity> controller;
    protected PlayerMainActivity activity;
    private final Map<String, ServiceController<?>> services = new HashMap<>();
    private int startId;

    @Before
    public void startApp() throws Exception {
        resetStaticState();
        app = RuntimeEnvironment.getApplication();
        SongLibrary.startDevice(grantPermissions());
        SongLibrary.load(new File("stubs/songs/library.txt"));
        controller = Robolectric.buildActivity(PlayerMainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /**
     * False starts the app as on a first start without the storage and audio permissions.
     */
    protected boolean grantPermissions() {
        return true;
    }

    /**
     * The app keeps its state in static fields, which outlive one test in Robolectric's class loader.
     */
    private static void resetStaticState() {
        Constant.PLAY_LIST = new ArrayList<>();
        Constant.playlistID = -1;
        Constant.visulaizerPosition = 3;
        Constant.repeateActiveState = Constant.LISTCYCLE;
        PlayerMainActivity.play_position = 0;
        PlayerMainActivity.status = "";
        StreamService.stream = null;
        StreamService.sItem = null;
        StreamService.mState = StreamService.State.Stopped;
        StreamService.mShowingNotification = false;
    }

    /**
     * Runs what is due on the main looper without moving the clock.
     */
    protected void idle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * Moves the clock, running what falls due, and the services started meanwhile.
     */
    protected void advance(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        runServices();
    }

    /**
     * Delivers every startService and stopService of the app to its service, as the system would:
     * one instance a service, created on its first start and destroyed when stopped.
     */
    protected void runServices() {
        boolean more = true;
        while (more) {
            more = false;
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                service(intent.getComponent().getClassName()).withIntent(intent).startCommand(0, ++startId);
                idle();
                more = true;
            }
            while ((intent = shadowOf(app).getNextStoppedService()) != null) {
                ServiceController<?> stopped = services.remove(intent.getComponent().getClassName());
                if (stopped != null) {
                    stopped.destroy();
                }
                more = true;
            }
        }
    }

    private ServiceController<?> service(String className) {
        ServiceController<?> controller = services.get(className);
        if (controller == null) {
            try {
                controller = Robolectric.buildService(Class.forName(className).asSubclass(android.app.Service.class)).create();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            services.put(className, controller);
        }
        return controller;
    }

    /**
     * Adds the song of that id to a playlist's members at that play order.
     */
    protected void member(Uri members, String audioId, int playOrder) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, audioId);
        values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, playOrder);
        activity.getContentResolver().insert(members, values);
    }

    protected Fragment currentScreen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * The first RecyclerView of the screen in the container.
     */
    protected RecyclerView list() {
        return findView(currentScreen().getView(), RecyclerView.class);
    }

    /**
     * The first view of that type in the tree under view, depth first.
     */
    protected static <T extends View> T findView(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findView(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The text of the view with that id in each row on screen, in order.
     */
    protected List<String> rowTexts(RecyclerView list, int textId) {
        idle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /**
     * A finger's tap (or, with a long press, a hold) on the middle of a view, dispatched from the
     * given root so that every listener on the way sees it.
     */
    protected void touch(View root, View target, boolean longPress) {
        int[] rootAt = new int[2];
        int[] targetAt = new int[2];
        root.getLocationInWindow(rootAt);
        target.getLocationInWindow(targetAt);
        float x = targetAt[0] - rootAt[0] + target.getWidth() / 2f;
        float y = targetAt[1] - rootAt[1] + target.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(longPress ? 1000 : 50, TimeUnit.MILLISECONDS);
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * Taps a RippleView as a user would and lets its ripple run to the end, which is when it calls
     * its listener.
     */
    protected void tapRipple(RippleView ripple) {
        touch(ripple, ripple, false);
        Canvas canvas = new Canvas(Bitmap.createBitmap(ripple.getWidth(), ripple.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 100; frame++) {
            // As a parent does, each frame is drawn between a save and its restore.
            int saved = canvas.save();
            ripple.draw(canvas);
            canvas.restoreToCount(saved);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        runServices();
    }
}
