/*
 * Holds a playlist's string id, its name and a song count.
 */
package com.cytevia.musicplayersky.model;

public class PlaylistModel {
	/**
	 * These fields are package-visible, so classes in the same package can reach them without the
	 * accessors.
	 */
	String playlistID;
	String playlistName;
	/**
	 * The count is stored exactly as given and is never recomputed here.
	 */
	int noOfSongs;

	public int getNoOfSongs() {
		return noOfSongs;
	}

	public void setNoOfSongs(int noOfSongs) {
		this.noOfSongs = noOfSongs;
	}

	public PlaylistModel(String playlistID, String playlistName, int noOfSongs) {
		this.playlistID = playlistID;
		this.playlistName = playlistName;
		this.noOfSongs = noOfSongs;
	}

	public void setPlaylistId(String id) {
		playlistID = id;
	}

	public void setPlaylistName(String name) {
		playlistName = name;
	}

	public String getPlaylistId() {
		return playlistID;
	}

	public String getPlaylistName() {
		return playlistName;
	}
}
