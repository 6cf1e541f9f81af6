package com.cytevia.musicplayersky.model;

/**
 * Artist row as read from the media store: id, name, number of albums and an artwork URI.
 */
public class ArtistsModel {
	int artistID;
	String artistName;
	int noOfAlbums;
	String artistArt;

	public ArtistsModel(int artistID, String artistName, int noOfAlbums, String artistArt) {
		this.artistID = artistID;
		this.artistName = artistName;
		this.noOfAlbums = noOfAlbums;
		this.artistArt = artistArt;
	}

	public int getArtistID() {
		return artistID;
	}

	public String getArtistName() {
		return artistName;
	}

	public int getNoOFAlbums() {
		return noOfAlbums;
	}
}
