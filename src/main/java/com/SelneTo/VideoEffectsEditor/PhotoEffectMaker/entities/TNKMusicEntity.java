/*
 * Plain data holder for one track, filled either by the four-argument constructor for a bundled
 * sound or by the empty one plus setters. Only name, path and dutation have setters, so nameFile,
 * thumbString and rawFile change after construction only through cloneObject.
 */
package com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.entities;

/**
 * A music track: a bundled raw resource (rawFile, nameFile) or a file on the device (path).
 */
public class TNKMusicEntity {
    private String name;
    private String nameFile;
    private String thumbString;
    private int rawFile;
    private String path;
    /**
     * Duration in milliseconds.
     */
    private long dutation;

    /**
     * Leaves the strings null and rawFile and dutation at 0.
     */
    public TNKMusicEntity() {
    }

    /**
     * Path stays null and dutation 0 until their setters are called.
     */
    public TNKMusicEntity(String name, String nameFile, String thumbString, int rawFile) {
        this.name = name;
        this.nameFile = nameFile;
        this.thumbString = thumbString;
        this.rawFile = rawFile;
    }

    /**
     * Copies every field of from into to.
     */
    public void cloneObject(TNKMusicEntity to, TNKMusicEntity from) {
        // The instance this is called on is neither read nor changed; only the two arguments
        // matter, and a null argument throws.
        to.name = from.name;
        to.nameFile = from.nameFile;
        to.thumbString = from.thumbString;
        to.rawFile = from.rawFile;
        to.path = from.path;
        to.dutation = from.dutation;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameFile() {
        return nameFile;
    }

    public String getThumbString() {
        return thumbString;
    }

    public int getRawFile() {
        return rawFile;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDutation() {
        return dutation;
    }

    public void setDutation(long dutation) {
        this.dutation = dutation;
    }
}
