package com.cytevia.musicplayersky.model;

/**
 * Album row as read from the media store: id, title, artist, artwork URI and the number of songs.
 */
public class AlbumsModel {
	int albumID;
	String albumName;
	String albumArtist;
	String albumArt;
	int noOfSongs;

	public AlbumsModel(int albumID, String albumName, String albumArtist, String albumArt, int noOfSongs) {
		this.albumID = albumID;
		this.albumName = albumName;
		this.albumArtist = albumArtist;
		this.albumArt = albumArt;
		this.noOfSongs = noOfSongs;
	}

	public int getAlbumID() {
		return albumID;
	}

	public String getAlbumName() {
		return albumName;
	}

	public String getAlbumArtist() {
		return albumArtist;
	}

	public int getNoOfSongs() {
		return noOfSongs;
	}
}
