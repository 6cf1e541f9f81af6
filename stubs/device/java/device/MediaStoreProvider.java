// A stand-in for the device's media store (authority "media"), for running the app under Robolectric:
// it keeps in SQLite the songs, tones, playlists and playlist members it is given.
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.List;

public class MediaStoreProvider extends ContentProvider {

    private static final int MEDIA = 1, MEDIA_ROW = 2, ALBUMS = 3, ARTISTS = 4, PLAYLISTS = 5, PLAYLIST_ROW = 6, MEMBERS = 7;
    private static final UriMatcher URIS = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // The first path segment is the volume: internal, external or a named external volume.
        URIS.addURI("media", "*/audio/media", MEDIA);
        URIS.addURI("media", "*/audio/media/#", MEDIA_ROW);
        URIS.addURI("media", "*/audio/albums", ALBUMS);
        URIS.addURI("media", "*/audio/artists", ARTISTS);
        URIS.addURI("media", "*/audio/playlists", PLAYLISTS);
        URIS.addURI("media", "*/audio/playlists/#", PLAYLIST_ROW);
        URIS.addURI("media", "*/audio/playlists/#/members", MEMBERS);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // No file name: the database lives in memory, so every run starts empty.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE artists (_id INTEGER PRIMARY KEY, artist TEXT UNIQUE)");
                db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY, album TEXT, artist_id INTEGER, UNIQUE (album, artist_id))");
                db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume TEXT, _data TEXT UNIQUE, _display_name TEXT, title TEXT,"
                        + " artist TEXT, artist_id INTEGER, album TEXT, album_id INTEGER, duration INTEGER, _size INTEGER, mime_type TEXT,"
                        + " is_music INTEGER DEFAULT 0, is_ringtone INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
                db.execSQL("CREATE TABLE members (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_id INTEGER, audio_id INTEGER, play_order INTEGER)");
                // Albums and artists are counted from the music rows of each volume.
                db.execSQL("CREATE VIEW album_list AS SELECT album_id AS _id, album, artist, artist_id, COUNT(*) AS numsongs,"
                        + " NULL AS album_art, volume FROM audio WHERE is_music != 0 GROUP BY volume, album_id");
                db.execSQL("CREATE VIEW artist_list AS SELECT artist_id AS _id, artist, COUNT(DISTINCT album_id) AS number_of_albums,"
                        + " COUNT(*) AS number_of_tracks, volume FROM audio WHERE is_music != 0 GROUP BY volume, artist_id");
                // A member comes with its song's columns; as on a device, _id is the member row's id
                // and audio_id the song's.
                db.execSQL("CREATE VIEW member_list AS SELECT members._id, members.playlist_id, members.audio_id, members.play_order,"
                        + " volume, _data, _display_name, title, artist, artist_id, album, album_id, duration, _size, mime_type,"
                        + " is_music, is_ringtone, is_notification, is_alarm FROM members JOIN audio ON audio._id = members.audio_id");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /**
     * The table a URI stands for and the column and value its path fixes: {table, column, value}.
     * Writes to members go to the table, reads to the view that joins their songs.
     */
    private static String[] target(Uri uri, boolean write) {
        List<String> path = uri.getPathSegments();
        String volume = "internal".equals(path.get(0)) ? "internal" : "external";
        switch (URIS.match(uri)) {
            case MEDIA:
                return new String[]{"audio", "volume", volume};
            case MEDIA_ROW:
                // Ids are unique over both volumes, so a row is found whatever volume its URI names.
                return new String[]{"audio", "_id", path.get(3)};
            case ALBUMS:
                return new String[]{"album_list", "volume", volume};
            case ARTISTS:
                return new String[]{"artist_list", "volume", volume};
            case PLAYLISTS:
                return new String[]{"playlists", null, null};
            case PLAYLIST_ROW:
                return new String[]{"playlists", "_id", path.get(3)};
            case MEMBERS:
                return new String[]{write ? "members" : "member_list", "playlist_id", path.get(3)};
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static String where(String[] target, String selection) {
        return target[1] == null ? selection : DatabaseUtils.concatenateWhere(target[1] + " = ?", selection);
    }

    private static String[] args(String[] target, String[] selectionArgs) {
        if (target[1] == null) {
            return selectionArgs;
        }
        return selectionArgs == null ? new String[]{target[2]} : DatabaseUtils.appendSelectionArgs(new String[]{target[2]}, selectionArgs);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] target = target(uri, false);
        return helper.getReadableDatabase().query(target[0], projection, where(target, selection), args(target, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String[] target = target(uri, true);
        ContentValues row = new ContentValues(values);
        int match = URIS.match(uri);
        if (match == MEDIA) {
            // A song joins the artist of its name and that artist's album of its name, made on first use.
            String artist = values.getAsString(MediaStore.Audio.Media.ARTIST);
            String album = values.getAsString(MediaStore.Audio.Media.ALBUM);
            artist = artist == null ? MediaStore.UNKNOWN_STRING : artist;
            album = album == null ? MediaStore.UNKNOWN_STRING : album;
            db.execSQL("INSERT OR IGNORE INTO artists (artist) VALUES (?)", new Object[]{artist});
            long artistId = DatabaseUtils.longForQuery(db, "SELECT _id FROM artists WHERE artist = ?", new String[]{artist});
            db.execSQL("INSERT OR IGNORE INTO albums (album, artist_id) VALUES (?, ?)", new Object[]{album, artistId});
            long albumId = DatabaseUtils.longForQuery(db, "SELECT _id FROM albums WHERE album = ? AND artist_id = ?",
                    new String[]{album, String.valueOf(artistId)});
            row.put(MediaStore.Audio.Media.ARTIST, artist);
            row.put(MediaStore.Audio.Media.ARTIST_ID, artistId);
            row.put(MediaStore.Audio.Media.ALBUM, album);
            row.put(MediaStore.Audio.Media.ALBUM_ID, albumId);
        } else if (match != PLAYLISTS && match != MEMBERS) {
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        // The path's value goes in too: a song's volume, a member's playlist.
        if (target[1] != null) {
            row.put(target[1], target[2]);
        }
        // As on a device, a row that can't be added, such as a second row for one path, answers null.
        long id = db.insert(target[0], null, row);
        return id == -1 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String[] target = target(uri, true);
        return helper.getWritableDatabase().update(target[0], values, where(target, selection), args(target, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] target = target(uri, true);
        return helper.getWritableDatabase().delete(target[0], where(target, selection), args(target, selectionArgs));
    }

    /**
     * No caller asks for a type: under Robolectric, RingtoneManager stores a default tone's URI as it is.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }
}
