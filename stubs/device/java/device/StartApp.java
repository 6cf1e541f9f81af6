// Starts the app under Robolectric as a device would and prints what its first screen shows:
// mvn -q test -Dtest=StartApp -Dsongs=stubs/songs/library.txt
package device;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytevia.musicplayersky.R;
import com.cytevia.musicplayersky.activity.PlayerMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

@RunWith(StartApp.Runner.class)
public class StartApp {

    /**
     * Robolectric draws real pixels only in its native graphics mode, whose library exists for
     * x86_64 alone.
     */
    static final boolean DRAWS = System.getProperty("os.arch").matches("x86_64|amd64");

    /**
     * Robolectric's runner, in native graphics mode where that draws. The mode is read from the
     * system property when each test is configured, so it is set before the runner is built.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(graphics(testClass));
        }

        private static Class<?> graphics(Class<?> testClass) {
            if (DRAWS) {
                System.setProperty("robolectric.graphicsMode", "NATIVE");
            }
            return testClass;
        }
    }

    @Test
    public void start() throws Exception {
        String songs = System.getProperty("songs");
        if (songs == null || !new File(songs).isFile()) {
            throw new IllegalArgumentException("Name a song library: -Dsongs=FILE (e.g. stubs/songs/library.txt); got " + songs);
        }
        SongLibrary.startDevice(true);
        System.out.println(SongLibrary.load(new File(songs)).size() + " songs from " + songs);

        // The launcher entry of the manifest, as a device's home screen finds it.
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        System.out.println("Toolbar: " + PlayerMainActivity.mToolbar.getTitle());
        RecyclerView list = findList(activity.findViewById(R.id.container));
        if (list == null) {
            System.out.println("  (no list)");
        } else {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                TextView title = row.findViewById(R.id.txtSongTitle);
                TextView artist = row.findViewById(R.id.txtArtistTitle);
                System.out.println("  " + (i + 1) + ". " + (title == null ? "?" : title.getText()) + " - " + (artist == null ? "?" : artist.getText()));
            }
        }

        if (DRAWS) {
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File("target/start-screen.png");
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getPath());
        } else {
            System.out.println("No screenshot: Robolectric draws only on x86_64, this is " + System.getProperty("os.arch"));
        }
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView list = findList(group.getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
}
