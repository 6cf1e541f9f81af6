/*
 * Reads and writes the MediaStore audio tables through the ContentResolver: songs, favorites,
 * artists, albums, playlists and playlist members. The song, favorite, artist and album readers
 * query the external volume only when Constant.isSDAvailable reports it mounted. They then always
 * query the internal volume and append its rows, so each list is two name-sorted blocks. Playlist
 * writers work on the per-playlist Members URI and keep play_order increasing by first reading the
 * current highest value. writePlaylist resolves a name to an id through getPlaylistId before
 * deciding whether to create the playlist, while the other playlist methods take the id directly.
 */
package com.cytevia.musicplayersky.utils;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.loader.content.CursorLoader;

import com.cytevia.musicplayersky.db.DatabaseHelper;
import com.cytevia.musicplayersky.model.AlbumsModel;
import com.cytevia.musicplayersky.model.ArtistsModel;
import com.cytevia.musicplayersky.model.PlaylistModel;
import com.cytevia.musicplayersky.model.SongModel;

import java.util.ArrayList;

public class PlayerUtils {

    /**
     * Looks up a playlist's _id by exact name on the external volume. It returns -1 when nothing
     * matches and the first row's id when several playlists share the name.
     */
    private static int getPlaylistId(Context context, String playListName) throws Exception {
        int playListId = -1;
        String[] projection = new String[]{MediaStore.Audio.Playlists._ID
                , MediaStore.Audio.Playlists.NAME};
        // The name is pasted into the SQL text, so each single quote is doubled to keep it inside
        // the literal; for example, Rock'n Roll becomes NAME= 'Rock''n Roll'.
        String selection = MediaStore.Audio.Playlists.NAME + "= '"
                + playListName.replace("'", "''") + "'";

        CursorLoader loader = new CursorLoader(context, MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, projection, selection, null, null);
        // Calling loadInBackground directly runs the query synchronously on the current thread.
        Cursor cursor = loader.loadInBackground();

        // If moveToFirst is false, no playlist has that name and the result stays -1.
        if (cursor.moveToFirst()) {
            playListId = cursor.getInt(0);
        }
        cursor.close();
        return playListId;
    }


    public static boolean deletePlaylist(Context context, int playlistId) throws Exception {
        ContentResolver resolver = context.getContentResolver();
        // The member rows are removed first, then the playlist row itself.
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        resolver.delete(uri, null, null);
        // The result reflects only the playlist row: true when at least one row with that _id was
        // deleted.
        return resolver.delete(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, MediaStore.Audio.Playlists._ID + "=" + playlistId, null) > 0;
    }

    public static String renamePlaylist(Context context, int playlistId, String newName) throws Exception {
        ContentResolver resolver = context.getContentResolver();
        // Only NAME is changed; the row is selected by its _id.
        ContentValues values = new ContentValues(1);
        values.put(MediaStore.Audio.Playlists.NAME, newName);
        // Returns newName when at least one row was updated, and null when no playlist has that
        // _id.
        if (resolver.update(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values, MediaStore.Audio.Playlists._ID + "=" + playlistId, null) > 0) {
            return newName;
        }
        return null;
    }


    /**
     * Appends the given song ids to the playlist named playListName, first creating that playlist
     * on the external volume if getPlaylistId finds none.
     */
    public static void writePlaylist(Context context, String playListName, ArrayList<String> audioIDs) throws Exception {
        ContentResolver resolver = context.getContentResolver();

        Uri dbUri;
        int playlistID = getPlaylistId(context, playListName);
        // A new playlist numbers its songs from 1; for an existing playlist this is replaced by
        // its highest order plus one.
        int playOrder = 1;

        // A result of -1 from getPlaylistId is the signal to create the playlist.
        if (playlistID == -1) {

            ContentValues values = new ContentValues(1);
            values.put(MediaStore.Audio.Playlists.NAME, playListName);
            // insert returns the URI of the new playlist row, and parseId below reads the trailing
            // id from it.
            dbUri = resolver
                    .insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                            values);
            // The songs go to the new playlist's members, not to its own row.
            dbUri = MediaStore.Audio.Playlists.Members.getContentUri(
                    "external", ContentUris.parseId(dbUri));
        } else {
            // The existing playlist's members are read sorted by play_order descending, so the
            // first row carries the highest order.
            dbUri = MediaStore.Audio.Playlists.Members.getContentUri(
                    "external", playlistID);
            Cursor cursor = resolver.query(
                    dbUri,
                    new String[]{MediaStore.Audio.Playlists.Members.PLAY_ORDER},
                    null, null, "play_order DESC ");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // For example, members ordered 1 to 4 make the appended songs take 5, 6, 7 and
                    // so on, while an empty playlist keeps 1.
                    playOrder = cursor.getInt(0) + 1;
                }
                cursor.close();
            }
        }

        Log.d("PLAYLIST ACTIVITY", String.format("Writing playlist %s", dbUri));
        // A null list leaves the playlist created or found but adds nothing to it.
        if (audioIDs != null) {
            // The values array is sized to the list; each entry is built and inserted inside the
            // loop.
            int size = audioIDs.size();
            ContentValues[] valuesArray = new ContentValues[size];
            ContentProviderClient provider = resolver.acquireContentProviderClient(dbUri);
            try {
                // Each id is inserted on its own, in list order and with the next play_order, so
                // the list order becomes the playback order.
                for (int i = 0; i < size; i++) {
                    valuesArray[i] = new ContentValues();
                    valuesArray[i].put(MediaStore.Audio.Playlists.Members.AUDIO_ID,
                            audioIDs.get(i));
                    valuesArray[i].put(MediaStore.Audio.Playlists.Members.PLAY_ORDER,
                            playOrder++);
                    resolver.insert(dbUri, valuesArray[i]);
                }
            } finally {
                // The acquired provider client is released in finally, even if an insert throws.
                provider.release();
            }
        }
    }


    /**
     * Lists music files, from every album when albumId is -1 or from that one album otherwise,
     * reading the external volume first and the internal volume after.
     */
    public static ArrayList<SongModel> getAllSongList(Context context, int albumId) throws Exception {
        ArrayList<SongModel> songModelList = new ArrayList<>();
        try {
            String[] projection = {
                    MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.ALBUM_ID,
                    MediaStore.Audio.Media.ALBUM,
                    MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.DATA};

            // Keeps only the rows that MediaStore flags as music.
            String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
            String[] selectionArgs = null;
            if (albumId != -1) {
                // The album id is bound as a ? argument rather than pasted into the SQL.
                selection += " AND " + MediaStore.Audio.Media.ALBUM_ID + "=?";
                selectionArgs = new String[]{
                        String.valueOf(albumId)
                };
            }
            Cursor mAllSongCursor = null;
            // The external volume is queried only when storage is mounted. The internal query
            // below runs in either case, because the else covers only the log line.
            if (Constant.isSDAvailable()) {
                System.out.println("Sd Card is available");
                mAllSongCursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, MediaStore.Audio.Media.DISPLAY_NAME + " ASC");

                System.out.println("Songs List " + mAllSongCursor.getCount() + "External Storage");
                while (mAllSongCursor.moveToNext()) {
                    // Columns are looked up by name with getColumnIndexOrThrow, so a missing
                    // column throws and ends the whole read through the catch.
                    String mSongTitle = mAllSongCursor.getString(mAllSongCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DISPLAY_NAME));
                    long mSongId = mAllSongCursor.getLong(mAllSongCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns._ID));
                    System.out.println(mSongId);
                    long mAlbaumID = mAllSongCursor.getLong(mAllSongCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM_ID));
                    System.out.println("Albums Id External ..." + mAlbaumID);
                    String mArtist = mAllSongCursor.getString(mAllSongCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST));
                    String mSongPath = mAllSongCursor.getString(mAllSongCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA)); // file path
                    Uri albumArtworkUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), mAlbaumID);
                    // Strips the last extension only when the dot is not the first character:
                    // "song.mp3" becomes "song", "a.b.mp3" becomes "a.b", and ".mp3" is kept as it
                    // is.
                    int dot = mSongTitle.lastIndexOf('.');
                    mSongTitle = dot > 0 ? mSongTitle.substring(0, dot) : mSongTitle;
                    //------------ Set data to ModelData
                    SongModel mSongModel = new SongModel((int) mSongId, mSongTitle, mArtist, mSongPath, String.valueOf(albumArtworkUri), false);
                    // Songs are added in DISPLAY_NAME order within each volume, and that order was
                    // taken before the extension was stripped.
                    songModelList.add(mSongModel);
                }
                mAllSongCursor.close();

            } else
                System.out.println("Sd card is not available");
            // The internal volume uses the same projection, filter and sort order, and its rows
            // are appended after the external ones.
            mAllSongCursor = context.getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, projection, selection, selectionArgs, MediaStore.Audio.Media.DISPLAY_NAME + " ASC");
            System.out.println("Songs List " + mAllSongCursor.getCount() + "External Storage");
            while (mAllSongCursor.moveToNext()) {
                String mSongTitle = mAllSongCursor.getString(mAllSongCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DISPLAY_NAME));
                long mSongId = mAllSongCursor.getLong(mAllSongCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns._ID));
                System.out.println(mSongId);
                long mAlbaumID = mAllSongCursor.getLong(mAllSongCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM_ID));
                System.out.println("Albums Id internal ..." + mAlbaumID);
                String mArtist = mAllSongCursor.getString(mAllSongCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST));
                String mSongPath = mAllSongCursor.getString(mAllSongCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA)); // file path
                // Artwork for internal songs points at the internal volume's albumart path.
                Uri albumArtworkUri = ContentUris.withAppendedId(Uri.parse("content://media/internal/audio/albumart"), mAlbaumID);
                int dot = mSongTitle.lastIndexOf('.');
                mSongTitle = dot > 0 ? mSongTitle.substring(0, dot) : mSongTitle;
                //------------ Set data to ModelData
                SongModel mSongModel = new SongModel((int) mSongId, mSongTitle, mArtist, mSongPath, String.valueOf(albumArtworkUri), false);

                songModelList.add(mSongModel);
            }
            mAllSongCursor.close();
        } catch (Exception e) {

        }
        // Any exception stops the reading and is discarded, so the caller gets whatever was
        // collected up to that point, possibly an empty list.
        return songModelList;
    }


    /**
     * Follows the same two-volume walk as getAllSongList, without an album filter. A song is kept
     * only when mDatabaseHelper reports its id as a favorite, so a null helper yields an empty
     * list.
     */
    public static ArrayList<SongModel> getAllFavoriteSongList(Context context, DatabaseHelper mDatabaseHelper) throws Exception {
        ArrayList<SongModel> songModelList = new ArrayList<>();
        try {
            String[] projection = {
                    MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.ALBUM_ID,
                    MediaStore.Audio.Media.ALBUM,
                    MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.DATA};
            String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
            Cursor mAllSongCursor = null;
            if (Constant.isSDAvailable()) {
                System.out.println("Sd Card is available");
                mAllSongCursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, null, MediaStore.Audio.Media.DISPLAY_NAME + " ASC");

                System.out.println("Songs List " + mAllSongCursor.getCount() + "External Storage");
                while (mAllSongCursor.moveToNext()) {
                    String mSongTitle = mAllSongCursor.getString(mAllSongCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DISPLAY_NAME));
                    long mSongId = mAllSongCursor.getLong(mAllSongCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns._ID));
                    System.out.println(mSongId);
                    long mAlbaumID = mAllSongCursor.getLong(mAllSongCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM_ID));
                    System.out.println("Albums Id External ..." + mAlbaumID);
                    String mArtist = mAllSongCursor.getString(mAllSongCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST));
                    String mSongPath = mAllSongCursor.getString(mAllSongCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA)); // file path
                    Uri albumArtworkUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), mAlbaumID);
                    int dot = mSongTitle.lastIndexOf('.');
                    mSongTitle = dot > 0 ? mSongTitle.substring(0, dot) : mSongTitle;
                    //------------ Set data to ModelData
                    SongModel mSongModel = new SongModel((int) mSongId, mSongTitle, mArtist, mSongPath, String.valueOf(albumArtworkUri), false);
                    // isFavorite is asked once per song row, so the number of calls grows with the
                    // whole library rather than with the number of favorites.
                    if (mDatabaseHelper != null && mDatabaseHelper.isFavorite(mSongModel.getSongId())) {
                        songModelList.add(mSongModel);
                    }
                }
                mAllSongCursor.close();

            } else
                System.out.println("Sd card is not available");
            // The internal volume is read regardless of storage state, with the same favorite
            // filter.
            mAllSongCursor = context.getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, projection, selection, null, MediaStore.Audio.Media.DISPLAY_NAME + " ASC");
            System.out.println("Songs List " + mAllSongCursor.getCount() + "External Storage");
            while (mAllSongCursor.moveToNext()) {
                String mSongTitle = mAllSongCursor.getString(mAllSongCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DISPLAY_NAME));
                long mSongId = mAllSongCursor.getLong(mAllSongCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns._ID));
                System.out.println(mSongId);
                long mAlbaumID = mAllSongCursor.getLong(mAllSongCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM_ID));
                System.out.println("Albums Id internal ..." + mAlbaumID);
                String mArtist = mAllSongCursor.getString(mAllSongCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST));
                String mSongPath = mAllSongCursor.getString(mAllSongCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA)); // file path
                Uri albumArtworkUri = ContentUris.withAppendedId(Uri.parse("content://media/internal/audio/albumart"), mAlbaumID);
                int dot = mSongTitle.lastIndexOf('.');
                mSongTitle = dot > 0 ? mSongTitle.substring(0, dot) : mSongTitle;
                //------------ Set data to ModelData
                SongModel mSongModel = new SongModel((int) mSongId, mSongTitle, mArtist, mSongPath, String.valueOf(albumArtworkUri), false);

                if (mDatabaseHelper != null && mDatabaseHelper.isFavorite(mSongModel.getSongId())) {
                    songModelList.add(mSongModel);
                }
            }
            mAllSongCursor.close();
        } catch (Exception e) {

        }
        // As in getAllSongList, exceptions are swallowed and the partial list is returned.
        return songModelList;
    }


    /**
     * Lists artists with their album counts, external volume first when it is mounted and internal
     * after, each block sorted by artist name.
     */
    public static ArrayList<ArtistsModel> getArtistList(Context context) throws Exception {
        ArrayList<ArtistsModel> artists = new ArrayList<>();
        try {
            String[] projection = {MediaStore.Audio.Artists._ID, MediaStore.Audio.ArtistColumns.ARTIST, MediaStore.Audio.ArtistColumns.NUMBER_OF_ALBUMS};
            if (Constant.isSDAvailable()) {
                // No selection is given, so every artist row on the volume is read.
                Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Audio.ArtistColumns.ARTIST + " ASC");
                System.out.println("Artist List " + cursor.getCount());

                while (cursor.moveToNext()) {
                    String aName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.ArtistColumns.ARTIST));
                    // Albums._ID names the same _id column, so this reads the artist's own id.
                    long aId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums._ID));
                    // No id is appended here, so every artist gets the bare albumart URI of its
                    // volume.
                    Uri artUri = Uri.parse("content://media/external/audio/albumart");
                    int mNoOfAlbum = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.ArtistColumns.NUMBER_OF_ALBUMS));
                    ArtistsModel artistsModel = new ArtistsModel((int) aId, aName, mNoOfAlbum, String.valueOf(artUri));
                    artists.add(artistsModel);

                }
                cursor.close();


            } else
                System.out.println("Sd card is not available");

            // The internal artists follow the external ones, giving two sorted blocks rather than
            // one merged order.
            Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Artists.INTERNAL_CONTENT_URI, projection, null, null, MediaStore.Audio.ArtistColumns.ARTIST + " ASC");

            System.out.println("Artist List " + cursor.getCount());

            while (cursor.moveToNext()) {

                String aName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.ArtistColumns.ARTIST));
                long aId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums._ID));
                Uri artUri = Uri.parse("content://media/internal/audio/albumart");
                int mNoOfAlbum = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.ArtistColumns.NUMBER_OF_ALBUMS));
                ArtistsModel artistsModel = new ArtistsModel((int) aId, aName, mNoOfAlbum, String.valueOf(artUri));
                artists.add(artistsModel);

            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Returning from finally means the list is always returned and no exception reaches
            // the caller, despite the throws clause; errors are only printed.
            return artists;
        }
    }

    /**
     * Lists albums with artist name, art URI and song count. An artistId of -1 lists all albums;
     * any other value lists only that artist's albums.
     */
    public static ArrayList<AlbumsModel> getAlbumsList(Context context, int artistId) throws Exception {
        ArrayList<AlbumsModel> albumsModels = new ArrayList<>();
        try {
            String[] projection = {MediaStore.Audio.Albums._ID, MediaStore.Audio.AlbumColumns.ALBUM, MediaStore.Audio.AlbumColumns.ARTIST, MediaStore.Audio.AlbumColumns.ALBUM_ART, MediaStore.Audio.AlbumColumns.NUMBER_OF_SONGS};

            String selection = null;
            String[] selectionArgs = null;
            if (artistId != -1) {
                selectionArgs = new String[]{
                        String.valueOf(artistId)
                };
                // ARTIST_ID is matched through a bound argument: artistId 7, for example, gives
                // the selection ARTIST_ID=? with the argument "7".
                selection = MediaStore.Audio.Albums.ARTIST_ID + "=?";
            }
            if (Constant.isSDAvailable()) {
                Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, MediaStore.Audio.AlbumColumns.ALBUM + " ASC");
                System.out.println("Albume List " + cursor.getCount());

                while (cursor.moveToNext()) {

                    String aName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AlbumColumns.ALBUM));
                    long aId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums._ID));
                    String mArtistName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AlbumColumns.ARTIST));
                    int mTotalSong = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.AlbumColumns.NUMBER_OF_SONGS));
                    // Album art is addressed by the album's own id on the external volume.
                    Uri albumArtworkUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), aId);
                    System.out.println("Albums Id " + aId + " Albums Name " + aName);
                    AlbumsModel albumsModel = new AlbumsModel((int) aId, aName, mArtistName, String.valueOf(albumArtworkUri), mTotalSong);
                    albumsModels.add(albumsModel);
                }
                cursor.close();
            } else {
                System.out.println("Sd card is not available");
            }
            // Runs whether or not the external query did, and appends the internal albums after
            // the external ones.
            Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Albums.INTERNAL_CONTENT_URI, projection, selection, selectionArgs, MediaStore.Audio.AlbumColumns.ALBUM + " ASC");

            System.out.println("Albume List " + cursor.getCount());
            while (cursor.moveToNext()) {
                String aName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AlbumColumns.ALBUM));
                long aId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums._ID));
                String mArtistName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AlbumColumns.ARTIST));

                int mTotalSong = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.AlbumColumns.NUMBER_OF_SONGS));
                Uri albumArtworkUri = ContentUris.withAppendedId(Uri.parse("content://media/internal/audio/albumart"), aId);
                System.out.println("Albums Id " + aId + " Albums Name " + aName);
                AlbumsModel albumsModel = new AlbumsModel((int) aId, aName, mArtistName, String.valueOf(albumArtworkUri), mTotalSong);
                albumsModels.add(albumsModel);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // As in getArtistList, this return in finally hands back a partial or empty list on
            // error.
            return albumsModels;
        }
    }


    /**
     * Reads every playlist's id and name from the external volume only, with no sort order given;
     * the count passed to PlaylistModel is always 0 here.
     */
    public static ArrayList<PlaylistModel> getPlaylist(Context context) {
        ArrayList<PlaylistModel> models = new ArrayList<>();
        try {

            String[] projection = {MediaStore.Audio.Playlists._ID, MediaStore.Audio.PlaylistsColumns.NAME};
            Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, projection, null, null, null);
            System.out.println("Count Play list " + cursor.getCount() + "................");

            while (cursor.moveToNext()) {
                String aName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.PlaylistsColumns.NAME));
                long aId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists._ID));
                // The numeric id is stored as text.
                PlaylistModel playlistModel = new PlaylistModel(String.valueOf(aId), aName, 0);
                models.add(playlistModel);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return models;
        }
    }

    /**
     * Returns the songs of one external playlist in play_order, and -1 short-circuits to an empty
     * list. Unlike the list readers above, this method lets query errors propagate to the caller.
     */
    public static ArrayList<SongModel> getPlaylistSongs(Context context, long playlistId) throws Exception {
        if (playlistId == -1) return new ArrayList<>();
        ArrayList<SongModel> songModelList = new ArrayList<>();
        String[] projection = {
                MediaStore.Audio.Playlists.Members.AUDIO_ID,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DATA};
        String sortOrder = MediaStore.Audio.Playlists.Members.PLAY_ORDER;

        // The Members URI joins member rows with the audio table, which is why song columns such
        // as DISPLAY_NAME and DATA can be projected here.
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);

        String selection = null;

        Cursor mAllSongCursor;
        // Sorting by PLAY_ORDER returns the songs in playback order.
        mAllSongCursor = context.getContentResolver().query(uri, projection, selection, null, sortOrder);

        System.out.println("Songs List " + mAllSongCursor.getCount() + "External Storage");
        while (mAllSongCursor.moveToNext()) {
            String mSongTitle = mAllSongCursor.getString(mAllSongCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DISPLAY_NAME));
            // A member row's own _id is not the song's id; AUDIO_ID is.
            long mSongId = mAllSongCursor.getLong(mAllSongCursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.Members.AUDIO_ID));
            System.out.println(mSongId);
            long mAlbaumID = mAllSongCursor.getLong(mAllSongCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM_ID));
            String mArtist = mAllSongCursor.getString(mAllSongCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST));
            String mSongPath = mAllSongCursor.getString(mAllSongCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA)); // file path
            // Playlist art always uses the external albumart path, matching the external-only
            // Members URI.
            Uri albumArtworkUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), mAlbaumID);
            System.out.println("Album Art Uri" + albumArtworkUri);
            // Strips the extension the same way as the library readers.
            int dot = mSongTitle.lastIndexOf('.');
            mSongTitle = dot > 0 ? mSongTitle.substring(0, dot) : mSongTitle;
            //------------ Set data to ModelData
            SongModel mSongModel = new SongModel((int) mSongId, mSongTitle, mArtist, mSongPath, String.valueOf(albumArtworkUri), false);
            songModelList.add(mSongModel);
        }
        mAllSongCursor.close();
        return songModelList;
    }

    /**
     * Appends one song after the current last member, at the highest play_order plus one: 5 after
     * 4, for example, or 0 when the playlist is empty or the query returns null.
     */
    public static void addToPlaylist(Context context, int playlistId, String audioId) throws Exception {
        int playOrder = 0;
        ContentResolver resolver = context.getContentResolver();

        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);

        // Sorted descending, so the first row holds the highest play_order.
        Cursor cursor = resolver.query(uri,new String[]{MediaStore.Audio.Playlists.Members.PLAY_ORDER},null,null,"play_order DESC ");

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                playOrder = cursor.getInt(0) + 1;
            }
            cursor.close();
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, audioId);
        contentValues.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, playOrder);
        // The URI returned for the inserted row is not used.
        resolver.insert(uri, contentValues);

    }
}
