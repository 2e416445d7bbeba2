/* Stand-in for the document-scan SDK (see README): only the members the app calls. */
package com.vellaria.transflodocscan.zrefactor.c_model.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** The scan's behaviour settings, by key. */
public class Behavior implements Serializable {

    public static final Key BAD_FOCUS_THRESHOLD = new Key("badFocusThreshold");
    public static final Key MIN_MP_THRESHOLD = new Key("minMpThreshold");
    public static final Key MAX_MP_THRESHOLD = new Key("maxMpThreshold");
    public static final Key VIEWER_URI = new Key("viewerUri");
    public static final Key PHOTO_MP = new Key("photoMp");
    public static final Key PHOTO_JPEG_COMPRESSION = new Key("photoJpegCompression");
    public static final Key DOC_COLORED_MP = new Key("docColoredMp");
    public static final Key DOC_COLORED_JPEG_COMPRESSION = new Key("docColoredJpegCompression");
    public static final Key DOC_GRAY_MP = new Key("docGrayMp");
    public static final Key DOC_GRAY_JPEG_COMPRESSION = new Key("docGrayJpegCompression");

    public final Map<String, String> values;

    public Behavior(Map<String, String> values) {
        this.values = new HashMap<>(values);
    }

    public static final class Key implements Serializable {
        public final String key;

        Key(String key) {
            this.key = key;
        }
    }
}
