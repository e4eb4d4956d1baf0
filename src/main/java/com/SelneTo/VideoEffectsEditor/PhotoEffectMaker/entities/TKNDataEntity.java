package com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.entities;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * One effect of the effect list, read from JSON by Gson. pathOnDevice is set once the clip is
 * stored on the device.
 */
public class TKNDataEntity {
    private int id;
    private String name;
    private String thumb;
    private String link;
    private String colorkey;
    private String similarity;
    private String blend;
    private String accuracy;
    private String pathOnDevice;

    /**
     * Sets pathOnDevice on each entity whose id (as a String) is a key of idToPath.
     */
    public static void checkFileDownload(List<TKNDataEntity> list, JSONObject idToPath) throws JSONException {
        for (TKNDataEntity entity : list) {
            String key = String.valueOf(entity.getId());
            if (idToPath.has(key)) {
                entity.setPathOnDevice(idToPath.getString(key));
            }
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }

    public String getLink() {
        return link;
    }

    public String getColorkey() {
        return colorkey;
    }

    public String getSimilarity() {
        return similarity;
    }

    public String getBlend() {
        return blend;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public String getPathOnDevice() {
        return pathOnDevice;
    }

    public void setPathOnDevice(String pathOnDevice) {
        this.pathOnDevice = pathOnDevice;
    }
}
