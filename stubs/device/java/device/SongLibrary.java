// The host's part of a device start under Robolectric: the media store stand-in, storage, permissions, and
// the songs of a song-library file put into that store and into Robolectric's MediaPlayer.
package device;

import android.Manifest;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public class SongLibrary {

    /**
     * Registers the media store stand-in and Picasso's provider (Robolectric creates no manifest
     * providers), and mounts external storage. With grant false the app starts without the
     * permissions it asks for; grantPermissions gives them later.
     */
    public static void startDevice(boolean grant) {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Robolectric.setupContentProvider(PicassoProvider.class);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        if (grant) {
            grantPermissions();
        }
    }

    /**
     * The runtime permissions the app asks for, granted as the user would.
     */
    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Reads one song a line, tab-separated: title, artist, album, length in ms, audio file (a
     * relative path is taken from the library's folder). Blank lines and lines starting with # are
     * skipped. Returns the media rows made, in the file's order.
     */
    public static List<Uri> load(File library) throws IOException {
        List<Uri> rows = new ArrayList<>();
        File folder = library.getAbsoluteFile().getParentFile();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(library), StandardCharsets.UTF_8))) {
            String line;
            int number = 0;
            while ((line = reader.readLine()) != null) {
                number++;
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] columns = line.split("\t");
                File file = columns.length == 5 ? new File(columns[4]) : null;
                if (file != null && !file.isAbsolute()) {
                    file = new File(folder, columns[4]);
                }
                if (file == null || !file.isFile()) {
                    throw new IOException(library + " line " + number + ": expected title, artist, album, length in ms and an existing audio file, tab-separated");
                }
                rows.add(addSong(columns[0], columns[1], columns[2], Integer.parseInt(columns[3].trim()), file.getCanonicalFile()));
            }
        }
        return rows;
    }

    /**
     * Inserts one music row on the external volume and tells Robolectric's MediaPlayer the file's
     * length. Returns the row's URI.
     */
    public static Uri addSong(String title, String artist, String album, int lengthMs, File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        values.put(MediaStore.Audio.Media.DURATION, lengthMs);
        values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(lengthMs, 0));
        return RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }
}
