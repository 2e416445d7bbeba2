/*
 * Reads the scan behaviour settings straight from Chest by fixed key. Only the bad focus threshold
 * is parsed here; every other getter returns the stored text as is, so its caller does any
 * parsing.
 */
package com.vellaria.transflonowplus.util;

import com.vellaria.transflonowplus.data.Chest;

/**
 * The scan behaviour settings, each kept in Chest under its own key; null where none is set.
 */
public final class BehaviorHelper {

    private BehaviorHelper() {
    }

    /** 0 where none is set. */
    public static float getBadFocusThreshold() {
        String value = Chest.getString("bad_focus_threshold");
        // Stored as text: "0.5" gives 0.5f, while text that is not a number makes Float.parseFloat
        // throw NumberFormatException.
        return value == null ? 0f : Float.parseFloat(value);
    }

    public static String getMinimumMpThreshold() {
        // Minimum and maximum are returned as separate strings; nothing here compares them.
        return Chest.getString("minimum_mp_threshold");
    }

    public static String getMaximumMpThreshold() {
        return Chest.getString("maximum_mp_threshold");
    }

    public static String getViewerUri() {
        return Chest.getString("viewer_uri");
    }

    public static String getPhotoSizeMpRaw() {
        return Chest.getString("photo_size_mp");
    }

    public static String getPhotoJpegCompressionRaw() {
        return Chest.getString("photo_jpeg_compression");
    }

    public static String getColoredDocSizeMP() {
        return Chest.getString("colored_doc_size_mp");
    }

    public static String getColoredDocJpegCompression() {
        return Chest.getString("colored_doc_jpeg_compression");
    }

    public static String getGrayscaleDocSizeMP() {
        return Chest.getString("grayscale_doc_size_mp");
    }

    public static String getGrayScaleDocJpegCompression() {
        return Chest.getString("grayscale_doc_jpeg_compression");
    }
}
