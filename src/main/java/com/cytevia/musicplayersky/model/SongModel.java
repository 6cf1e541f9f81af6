/*
 * Describes one song by an int id, a name, an artist, an audio location and an art location, plus
 * a flag for whether it is in a list. The fields are public, and the getters and setters reach
 * them under different names, for example setSongUrl writes audioUURL.
 */
package com.cytevia.musicplayersky.model;

public class SongModel {

    public int audioID;

    /**
     * Each text field starts as an empty string, so an object built with the no-argument
     * constructor has no null text until a setter stores one.
     */
    public String audioName = "", artistName = "", audioUURL = "", audioArt = "";

    public boolean isInList;

    public SongModel() {
    }

    public SongModel(int id, String songName, String SongArtistName, String songURL, String imageUrl, boolean isinlist) {
        this.audioID = id;
        this.audioName = songName;
        this.artistName = SongArtistName;

        audioUURL = songURL;
        audioArt = imageUrl;
        this.isInList = isinlist;

    }

    /**
     * Copies the id and the four strings but not isInList, so the copy always starts with the flag
     * false.
     */
    public SongModel(SongModel model) {
        audioID = model.audioID;
        audioName = model.audioName;
        artistName = model.artistName;
        audioUURL = model.audioUURL;
        audioArt = model.audioArt;
    }

    public void setSongId(int id) {
        audioID = id;
    }

    public void setSongName(String songName) {
        audioName = songName;
    }

    public void setSongArtistName(String songArtistName) {
        artistName = songArtistName;
    }

    public void setSongUrl(String songUrl) {
        audioUURL = songUrl;
    }

    public void setImageUrl(String imageUrl) {
        audioArt = imageUrl;
    }

    public void setInList(boolean isInList) {
        this.isInList = isInList;
    }

    public int getSongId() {
        return audioID;
    }

    public String getSongName() {
        return audioName;
    }

    public String getSongArtistName() {
        return artistName;
    }

    public String getSongUrl() {
        return audioUURL;
    }

    public String getImageUrl() {
        return audioArt;
    }

    public boolean getIsInList() {
        return isInList;
    }
}
