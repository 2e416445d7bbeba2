/* Stand-in for the document-scan SDK (see README): only the members the app calls. */
package com.vellaria.transflodocscan.zrefactor.c_model._components.storage;

import com.vellaria.transflodocscan.api.PTCClient;

import java.io.File;

/** The SDK's folders under the initialised client's cache folder. */
public class FileManager {

    private final File photoDir = new File(PTCClient.getInstance().getContext().getCacheDir(), "ptc_photos");

    /** Makes the photo folder and its cache folder. */
    public void createPhotoDir() {
        getDirCached().mkdirs();
    }

    public File getDirCached() {
        return new File(photoDir, "cached");
    }
}
