package com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.entities;

import java.io.Serializable;

/**
 * An audio file found on the device; passed back from the audio picker as an intent extra.
 */
public class TKNFileEntity implements Serializable {
    private String path;
    private String title;
    private String artist;
    /**
     * Duration as display text.
     */
    private String time;
    /**
     * Duration in milliseconds.
     */
    private long duration;

    public TKNFileEntity(String path, String title) {
        this.path = path;
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
