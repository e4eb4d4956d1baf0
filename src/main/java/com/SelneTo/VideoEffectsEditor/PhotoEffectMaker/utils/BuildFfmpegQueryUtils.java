package com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.utils;

/**
 * The bundled effect list and the ffmpeg arguments that key an effect clip over a picture.
 */
public class BuildFfmpegQueryUtils {

    /**
     * JSON array of the bundled effects, read by Gson into List&lt;TKNDataEntity&gt;. Each clip is
     * res/raw/&lt;link&gt;.mp4 and each thumb an asset path.
     */
    public static String effectJson() {
        return "["
                + effect(1, "effect_heart", "00ff00") + ","
                + effect(2, "effect_snow", "0000ff") + ","
                + effect(3, "effect_star", "ff00ff")
                + "]";
    }

    private static String effect(int id, String link, String colorKey) {
        return "{\"id\":" + id
                + ",\"name\":\"" + link + ".mp4\""
                + ",\"thumb\":\"effect/thumb/" + link + ".png\""
                + ",\"link\":\"" + link + "\""
                + ",\"colorkey\":\"" + colorKey + "\""
                + ",\"similarity\":\"0.3\""
                + ",\"blend\":\"0.1\""
                + ",\"accuracy\":\"0.8\"}";
    }

    /**
     * Arguments (without "ffmpeg") that loop the still picture, scale it and the effect clip to
     * size ("W:H"), key colorKey (hex, with or without '#') out of the clip and overlay it on the
     * picture. The output is H.264 yuv420p without audio and lasts as long as the clip.
     */
    public static String[] getQueryApplyEffect(String imagePath, String effectPath, String size, String colorKey,
                                               String similarity, String blend, String outPath) {
        String hex = colorKey.startsWith("#") ? colorKey.substring(1) : colorKey;
        String filter = "[0:v]scale=" + size + ",setsar=1[bg];"
                + "[1:v]scale=" + size + ",setsar=1,colorkey=0x" + hex + ":" + similarity + ":" + blend + "[fg];"
                + "[bg][fg]overlay=shortest=1[out]";
        return new String[]{
                "-y",
                "-loop", "1",
                "-i", imagePath,
                "-i", effectPath,
                "-filter_complex", filter,
                "-map", "[out]",
                "-an",
                "-c:v", "libx264",
                "-preset", "ultrafast",
                "-pix_fmt", "yuv420p",
                outPath
        };
    }
}
