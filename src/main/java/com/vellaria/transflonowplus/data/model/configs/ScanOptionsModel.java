/*
 * Holds five capture flags that Gson fills from an upload's scanningOptions object; a flag missing
 * from the JSON stays false, and the object cannot be changed once parsed.
 */
package com.vellaria.transflonowplus.data.model.configs;

import java.io.Serializable;

/** What an upload lets the driver capture, as the recipient's upload configuration gives it. */
public class ScanOptionsModel implements Serializable {

    private boolean documents;
    private boolean photos;
    private boolean data;
    private boolean signatures;
    private boolean viewAndSign;

    public boolean isDocuments() {
        return documents;
    }

    public boolean isPhotos() {
        return photos;
    }

    public boolean isData() {
        return data;
    }

    public boolean isSignatures() {
        return signatures;
    }

    public boolean viewAndSign() {
        return viewAndSign;
    }
}
